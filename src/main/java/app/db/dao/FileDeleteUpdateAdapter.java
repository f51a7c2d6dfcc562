/*
 * Room adapter with three behaviours chosen by a fixed kind. Kind 0 deletes an AddedFileModel row
 * from t_adfm, kind 1 deletes a RecycleBinFileModel row from t_rcfm, and any other kind updates
 * every column of a SavePageFileModel row in t_spfm. createQuery supplies the SQL, and bind fills
 * its placeholders for each entity, so each kind's SQL and cast must line up.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.file.model.AddedFileModel;
import app.file.model.RecycleBinFileModel;
import app.file.model.SavePageFileModel;

import androidx.room.EntityDeletionOrUpdateAdapter;

public final class FileDeleteUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    /**
     * Read by both createQuery and bind. Every value other than 0 and 1 takes the update path.
     */
    public final int kind;

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `t_adfm` WHERE `id` = ?";
            case 1:
                return "DELETE FROM `t_rcfm` WHERE `id` = ?";
            default:
                // Nine placeholders: eight SET values, then the WHERE id at position 9. OR ABORT
                // undoes only this statement on a constraint failure.
                return "UPDATE OR ABORT `t_spfm` SET `id` = ?,`filePath` = ?,`currentPage` = ?,`updateTimestamp` = ?,`bl_1` = ?,`bl_2` = ?,`bs_1` = ?,`bs_2` = ? WHERE `id` = ?";
        }
    }

    public FileDeleteUpdateAdapter(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.kind = i;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        switch (this.kind) {
            case 0:
                AddedFileModel addedFileModel = (AddedFileModel) obj;
                statement.bindLong(1, addedFileModel.id);
                return;
            case 1:
                RecycleBinFileModel recycleBinFileModel = (RecycleBinFileModel) obj;
                statement.bindLong(1, recycleBinFileModel.id);
                return;
            default:
                // obj must be a SavePageFileModel here, or the cast throws ClassCastException.
                SavePageFileModel savePageFileModel = (SavePageFileModel) obj;
                statement.bindLong(1, savePageFileModel.id);
                String filePath = savePageFileModel.filePath;
                // The framework bindString rejects null, so a null path is bound as SQL NULL
                // instead.
                if (filePath == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, filePath);
                }
                long currentPage = savePageFileModel.currentPage;
                statement.bindLong(3, currentPage);
                long updateTimestamp = savePageFileModel.updateTimestamp;
                statement.bindLong(4, updateTimestamp);
                long bl1 = savePageFileModel.bl_1;
                statement.bindLong(5, bl1);
                long bl2 = savePageFileModel.bl_2;
                statement.bindLong(6, bl2);
                String bs1 = savePageFileModel.bs_1;
                if (bs1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, bs1);
                }
                String bs2 = savePageFileModel.bs_2;
                if (bs2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, bs2);
                }
                // Position 9 binds the same id as position 1, so the WHERE matches the row being
                // rewritten and its key stays the same.
                statement.bindLong(9, savePageFileModel.id);
                return;
        }
    }
}
