/*
 * Callback contract with one method, onAttach, which receives a ViewContext holding an Android
 * Context and a DocumentModel.
 */
package app.view.callback;

import app.model.DocumentModel;

import android.content.Context;

public interface ViewCallback {

    /**
     * Arguments passed to {@link #onAttach}.
     */
    final class ViewContext {
        public final Context context;
        public final DocumentModel document;

        public ViewContext(Context context, DocumentModel document) {
            this.context  = context;
            this.document = document;
        }
    }

    void onAttach(ViewContext viewContext);
}
