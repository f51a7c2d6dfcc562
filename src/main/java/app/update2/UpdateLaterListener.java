/*
 * Negative-button handler that stores update_later_count as 1 in ConfigStore preferences, then
 * dismisses the dialog.
 */
package app.update2;

import android.app.Activity;
import android.content.DialogInterface;

import config.ConfigStore;

public final class UpdateLaterListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public UpdateLaterListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The count is overwritten with 1, not incremented.
        ConfigStore.getPreferences(this.activity).edit().putInt("update_later_count", 1).apply();
        dialogInterface.dismiss();
    }
}
