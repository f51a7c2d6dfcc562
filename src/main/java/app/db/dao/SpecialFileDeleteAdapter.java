/*
 * Room calls createQuery to prepare the DELETE and calls bind for each entity. Both switches must
 * branch on kind the same way, and each statement has a single placeholder, the id.
 */
package app.db.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.file.model.CacheFileModel;
import app.file.model.SavePageFileModel;

import androidx.room.EntityDeletionOrUpdateAdapter;

/**
 * Kind 0 deletes from t_cfm by CacheFileModel id. Any other kind deletes from t_spfm by
 * SavePageFileModel id. A wrong obj type throws ClassCastException.
 */
public final class SpecialFileDeleteAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    /**
     * Final and set in the constructor, so one adapter instance always targets the same table.
     */
    public final int kind;

    @Override
    public final String createQuery() {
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

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        switch (this.kind) {
            case 0:
                // Only the id is bound. An id with no matching row deletes nothing.
                statement.bindLong(1, ((CacheFileModel) obj).id);
                return;
            default:
                statement.bindLong(1, ((SavePageFileModel) obj).id);
                return;
        }
    }
}
