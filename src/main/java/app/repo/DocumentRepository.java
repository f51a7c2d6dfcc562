package app.repo;

import android.content.Context;

import java.io.File;

import androidx.appcompat.app.b.DBDataRepo;
import app.model.DocumentItem;

/** Adds documents to the app's list of added files (DBDataRepo). */
public final class DocumentRepository {
    public static final Provider Companion = new Provider();

    private final Context context;

    private DocumentRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Records [file] as an added document and gives it back as a list item. */
    public DocumentItem addFile(File file) {
        DocumentItem item = new DocumentItem(file);
        DBDataRepo.Companion.getInstance(context).addOrUpdateCacheAddedFile(item);
        return item;
    }

    public static final class Provider {
        private Provider() {
        }

        public DocumentRepository getInstance(Context context) {
            return new DocumentRepository(context);
        }
    }
}
