/*
 * Room adapter whose SQL and binding depend on an int kind fixed at construction. Kind 0 deletes a
 * CacheFolderModel row from t_cfom by id, and every other kind rewrites all columns of a
 * FavoriteFileModel row in t_ffm. Room builds the statement from createQuery and then calls bind
 * to fill its placeholders for each entity. Both switches must therefore agree on the kind and on
 * the placeholder order.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.file.model.CacheFolderModel;
import app.file.model.FavoriteFileModel;

import androidx.room.EntityDeletionOrUpdateAdapter;

public final class FavoriteFileUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    /**
     * Set once by the caller. 0 picks the delete path, and any other value, negatives included,
     * takes the update path in both switches.
     */
    public final int kind;

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `t_cfom` WHERE `id` = ?";
            default:
                // OR ABORT makes a constraint failure undo only this statement and raise an error.
                // The id appears twice, once as a SET value (placeholder 1) and once in WHERE
                // (placeholder 12).
                return "UPDATE OR ABORT `t_ffm` SET `id` = ?,`favoriteTimestamp` = ?,`recentOpenTimestamp` = ?,`modifiedTimestamp` = ?,`fileName` = ?,`filePath` = ?,`fileLength` = ?,`bl_1` = ?,`bl_2` = ?,`bs_1` = ?,`bs_2` = ? WHERE `id` = ?";
        }
    }

    public FavoriteFileUpdateAdapter(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.kind = i;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        switch (this.kind) {
            case 0:
                // Throws ClassCastException if obj is not a CacheFolderModel.
                statement.bindLong(1, ((CacheFolderModel) obj).id);
                return;
            default:
                FavoriteFileModel favoriteFileModel = (FavoriteFileModel) obj;
                statement.bindLong(1, favoriteFileModel.id);
                statement.bindLong(2, favoriteFileModel.favoriteTimestamp);
                statement.bindLong(3, favoriteFileModel.recentOpenTimestamp);
                statement.bindLong(4, favoriteFileModel.modifiedTimestamp);
                String fileName = favoriteFileModel.fileName;
                // Null strings go through bindNull because the framework bindString rejects null,
                // so a missing name is stored as SQL NULL.
                if (fileName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, fileName);
                }
                String filePath = favoriteFileModel.filePath;
                if (filePath == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, filePath);
                }
                statement.bindLong(7, favoriteFileModel.fileLength);
                statement.bindLong(8, favoriteFileModel.bl_1);
                statement.bindLong(9, favoriteFileModel.bl_2);
                String bs1 = favoriteFileModel.bs_1;
                if (bs1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, bs1);
                }
                String bs2 = favoriteFileModel.bs_2;
                if (bs2 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, bs2);
                }
                // Placeholder 12 is the WHERE id. Binding the same id as placeholder 1 keeps the
                // row's key unchanged: id 42 updates row 42 and leaves its id at 42.
                statement.bindLong(12, favoriteFileModel.id);
                return;
        }
    }
}
