/*
 * Room adapter that picks its SQL and binding from a kind fixed at construction. Kind 0 deletes a
 * FavoriteFileModel row from t_ffm by id, and every other kind rewrites all columns of a
 * RecentFileModel row in t_rfm. Room prepares the statement from createQuery and calls bind for
 * each entity. The placeholder positions below must follow the column order in the SQL.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.file.model.FavoriteFileModel;
import app.file.model.RecentFileModel;

import androidx.room.EntityDeletionOrUpdateAdapter;

public final class RecentFileUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    /**
     * Read by both switches. 0 selects the delete, and any other value selects the update.
     */
    public final int kind;

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `t_ffm` WHERE `id` = ?";
            default:
                // Twelve placeholders: eleven SET values, then the WHERE id. OR ABORT undoes only
                // this statement if a constraint fails.
                return "UPDATE OR ABORT `t_rfm` SET `id` = ?,`favoriteTimestamp` = ?,`recentOpenTimestamp` = ?,`modifiedTimestamp` = ?,`fileName` = ?,`filePath` = ?,`fileLength` = ?,`bl_1` = ?,`bl_2` = ?,`bs_1` = ?,`bs_2` = ? WHERE `id` = ?";
        }
    }

    public RecentFileUpdateAdapter(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.kind = i;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        switch (this.kind) {
            case 0:
                // obj must be a FavoriteFileModel for kind 0, or this throws ClassCastException.
                statement.bindLong(1, ((FavoriteFileModel) obj).id);
                return;
            default:
                RecentFileModel recentFileModel = (RecentFileModel) obj;
                statement.bindLong(1, recentFileModel.id);
                statement.bindLong(2, recentFileModel.favoriteTimestamp);
                statement.bindLong(3, recentFileModel.recentOpenTimestamp);
                statement.bindLong(4, recentFileModel.modifiedTimestamp);
                String fileName = recentFileModel.fileName;
                // The framework bindString rejects null, so a null name is bound as SQL NULL.
                if (fileName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, fileName);
                }
                String filePath = recentFileModel.filePath;
                if (filePath == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, filePath);
                }
                statement.bindLong(7, recentFileModel.fileLength);
                statement.bindLong(8, recentFileModel.bl_1);
                statement.bindLong(9, recentFileModel.bl_2);
                String bs1 = recentFileModel.bs_1;
                if (bs1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, bs1);
                }
                String bs2 = recentFileModel.bs_2;
                if (bs2 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, bs2);
                }
                // The WHERE id repeats placeholder 1: a model with id 5 updates row 5 and keeps
                // its id at 5. An id with no row updates nothing.
                statement.bindLong(12, recentFileModel.id);
                return;
        }
    }
}
