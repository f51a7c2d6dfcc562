package app.update2;

import app.helpers.AppHelper;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.d_2;

public final class UpdateDialog {
    /**
     * An empty str2 falls back to a string resource. The open-store listener gets version i and
     * URL str. Any exception while building or showing the dialog is recorded rather than thrown.
     */
    public static void show(Activity activity, String str, String str2, String str3, int i) {
        try {
            d_2.a_2 builder = new d_2.a_2(activity, 2131820549);
            AlertController.b_2 params = builder.a;
            if (TextUtils.isEmpty(str2)) {
                params.d = params.a.getText(2131755051);
            } else {
                params.d = str2;
            }
            params.f = str3;
            UpdateOpenStoreListener updateOpenStoreListener = new UpdateOpenStoreListener(i, activity, str);
            params.g = params.a.getText(2131755052);
            params.h = updateOpenStoreListener;
            UpdateLaterListener updateLaterListener = new UpdateLaterListener(activity);
            params.i = params.a.getText(2131755048);
            params.j = updateLaterListener;
            Dialog dialog = builder.a();
            // The dialog cannot be dismissed by a touch outside it, only through a button or back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            AppHelper.getInstance().getClass();
            AppHelper.recordError(e);
        }
    }
}
