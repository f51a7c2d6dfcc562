/*
 * Room insertion adapter that writes either an AddedFileModel into t_adfm (kind 0) or a
 * RecycleBinFileModel into t_rcfm (any other kind). Room builds the statement from createQuery and
 * calls bind for each entity. The column list in each SQL string and the bind order below must
 * match position by position. Both inserts use OR REPLACE and map an id of 0 to NULL, so one
 * adapter both adds new rows and overwrites rows whose id already exists.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.file.model.AddedFileModel;
import app.file.model.RecycleBinFileModel;

import androidx.room.EntityInsertionAdapter;

public final class FileInsertAdapter extends EntityInsertionAdapter<Object> {
    public final int kind;

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // nullif(?, 0) turns id 0 into NULL. A model with id 0 is inserted with a NULL id,
                // which lets SQLite pick a rowid if id is an INTEGER PRIMARY KEY. An id of 7 is
                // kept as 7, and OR REPLACE first removes any row already holding 7 or clashing on
                // another unique column.
                return "INSERT OR REPLACE INTO `t_adfm` (`id`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`addedTime`,`isNewAdded`,`unRead`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            default:
                // Sixteen columns, bound in this order by the default branch of bind.
                return "INSERT OR REPLACE INTO `t_rcfm` (`id`,`modifiedTimestamp`,`fileName`,`filePath`,`fileLength`,`recentOpenTimestamp`,`favoriteTimestamp`,`pwdState`,`recycleTimestamp`,`recyclePath`,`bi_1`,`bi_2`,`bl_1`,`bl_2`,`bs_1`,`bs_2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
    }

    public FileInsertAdapter(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.kind = i;
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        switch (this.kind) {
            // Twelve placeholders, 1 to 12, in the order of the t_adfm column list.
            case 0: {
                AddedFileModel addedFileModel = (AddedFileModel) obj;
                // The raw id is bound even when it is 0. The SQL's nullif does the 0-to-NULL step.
                statement.bindLong(1, addedFileModel.id);
                statement.bindLong(2, addedFileModel.modifiedTimestamp);
                String fileName = addedFileModel.fileName;
                // The framework bindString rejects null, so null strings are bound explicitly as
                // SQL NULL.
                if (fileName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, fileName);
                }
                String filePath = addedFileModel.filePath;
                if (filePath == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, filePath);
                }
                statement.bindLong(5, addedFileModel.fileLength);
                statement.bindLong(6, addedFileModel.addedTime);
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false.
                statement.bindLong(7, addedFileModel.isNewAdded ? 1L : 0L);
                statement.bindLong(8, addedFileModel.unRead ? 1L : 0L);
                statement.bindLong(9, addedFileModel.bl_1);
                statement.bindLong(10, addedFileModel.bl_2);
                String bs1 = addedFileModel.bs_1;
                if (bs1 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, bs1);
                }
                String bs2 = addedFileModel.bs_2;
                // Last placeholder for this kind, so both branches return here.
                if (bs2 == null) {
                    statement.bindNull(12);
                    return;
                } else {
                    statement.bindString(12, bs2);
                    return;
                }
            }
            default: {
                // Any kind other than 0 needs a RecycleBinFileModel, or the cast throws
                // ClassCastException.
                RecycleBinFileModel recycleBinFileModel = (RecycleBinFileModel) obj;
                statement.bindLong(1, recycleBinFileModel.id);
                statement.bindLong(2, recycleBinFileModel.modifiedTimestamp);
                String fileName = recycleBinFileModel.fileName;
                if (fileName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, fileName);
                }
                String filePath = recycleBinFileModel.filePath;
                if (filePath == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, filePath);
                }
                long fileLength = recycleBinFileModel.fileLength;
                statement.bindLong(5, fileLength);
                long recentOpenTimestamp = recycleBinFileModel.recentOpenTimestamp;
                statement.bindLong(6, recentOpenTimestamp);
                long favoriteTimestamp = recycleBinFileModel.favoriteTimestamp;
                statement.bindLong(7, favoriteTimestamp);
                long pwdState = recycleBinFileModel.pwdState;
                statement.bindLong(8, pwdState);
                long recycleTimestamp = recycleBinFileModel.recycleTimestamp;
                statement.bindLong(9, recycleTimestamp);
                String recyclePath = recycleBinFileModel.recyclePath;
                // recyclePath may be null and is then stored as SQL NULL, like the other strings.
                if (recyclePath == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, recyclePath);
                }
                long bi1 = recycleBinFileModel.bi_1;
                statement.bindLong(11, bi1);
                long bi2 = recycleBinFileModel.bi_2;
                statement.bindLong(12, bi2);
                long bl1 = recycleBinFileModel.bl_1;
                statement.bindLong(13, bl1);
                long bl2 = recycleBinFileModel.bl_2;
                statement.bindLong(14, bl2);
                String bs1 = recycleBinFileModel.bs_1;
                if (bs1 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, bs1);
                }
                String bs2 = recycleBinFileModel.bs_2;
                // Position 16 is bs_2, the last column in the t_rcfm list, so both branches end
                // the method.
                if (bs2 == null) {
                    statement.bindNull(16);
                    return;
                } else {
                    statement.bindString(16, bs2);
                    return;
                }
            }
        }
    }
}
