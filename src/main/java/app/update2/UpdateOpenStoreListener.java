/*
 * Positive-button handler that records the offered version under update_version, opens storeUrl
 * and then resets update_later_count to 0.
 */
package app.update2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import config.ConfigStore;

public final class UpdateOpenStoreListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int updateVersion;
    public final String storeUrl;

    public UpdateOpenStoreListener(int i, Activity activity, String str) {
        this.activity = activity;
        this.updateVersion = i;
        this.storeUrl = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        ConfigStore.getPreferences(activity).edit().putInt("update_version", this.updateVersion).apply();
        String str = this.storeUrl;
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            intent.setFlags(268435456);
            // The intent is limited to the com.android.vending package; if starting it throws, the
            // catch retries without a package so any app handling the URL can open it.
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(str));
            intent2.setFlags(268435456);
            // If this fallback also throws, the exception propagates and update_later_count is not
            // reset.
            activity.startActivity(intent2);
        }
        ConfigStore.getPreferences(activity).edit().putInt("update_later_count", 0).apply();
    }
}
