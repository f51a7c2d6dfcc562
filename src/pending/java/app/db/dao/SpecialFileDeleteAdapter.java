package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.CacheFileModel;
import app.db.entity.ShortcutFileModel;

import f4.d_2;

/**
 * Kind 0 deletes from t_cfm by CacheFileModel id. Any other kind deletes from t_spfm by
 * ShortcutFileModel id. A wrong obj type throws ClassCastException.
 */
public final class SpecialFileDeleteAdapter extends d_2 {
    public final int kind;

    @Override // f4.d_2
    public final String c() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `t_cfm` WHERE `id` = ?";
            default:
                return "DELETE FROM `t_spfm` WHERE `id` = ?";
        }
    }

    public SpecialFileDeleteAdapter(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.kind = i;
    }

    @Override // f4.d_2
    public final void e(SupportSQLiteStatement statement, Object obj) {
        switch (this.kind) {
            case 0:
                statement.bindLong(1, ((CacheFileModel) obj).id);
                return;
            default:
                statement.bindLong(1, ((ShortcutFileModel) obj).id);
                return;
        }
    }
}
