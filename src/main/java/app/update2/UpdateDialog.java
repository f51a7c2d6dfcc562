/*
 * Shows an update prompt that cannot be closed by an outside touch. It uses title str2, or a
 * string resource when str2 is null or empty, and message str3. The positive button opens store
 * URL str and records version i; the negative button records a deferral. Any exception while
 * building or showing the dialog is passed to AppHelper.recordError instead of propagating.
 */
package app.update2;

import app.helpers.AppHelper;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

public final class UpdateDialog {
    public static void show(Activity activity, String str, String str2, String str3, int i) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131820549);
            if (TextUtils.isEmpty(str2)) {
                builder.setTitle(activity.getText(2131755051));
            } else {
                builder.setTitle(str2);
            }
            builder.setMessage(str3);
            UpdateOpenStoreListener updateOpenStoreListener = new UpdateOpenStoreListener(i, activity, str);
            builder.setPositiveButton(activity.getText(2131755052), updateOpenStoreListener);
            UpdateLaterListener updateLaterListener = new UpdateLaterListener(activity);
            builder.setNegativeButton(activity.getText(2131755048), updateLaterListener);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            AppHelper.getInstance().getClass();
            AppHelper.recordError(e);
        }
    }
}
