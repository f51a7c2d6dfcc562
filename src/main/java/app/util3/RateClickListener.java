/*
 * Positive-button handler of the rate dialog. It opens url in a VIEW activity and then, unless
 * keepAppAlive is set, finishes the activity and kills the process, the same way ExitClickListener
 * does.
 */
package app.util3;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import app.base.EdgeToEdgeActivity;

public final class RateClickListener implements DialogInterface.OnClickListener {
    public final String url;
    public final EdgeToEdgeActivity activity;
    public final boolean keepAppAlive;

    public RateClickListener(EdgeToEdgeActivity activity, String str, boolean z) {
        this.url = str;
        this.activity = activity;
        this.keepAppAlive = z;
    }

    // Opens the url, preferring the Play Store app when installed, then exits unless kept alive
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // A null or empty url skips opening anything, but the exit step below still runs.
        if (!TextUtils.isEmpty(this.url)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(this.url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageInfo packageInfo = null;
                try {
                    // A failed lookup leaves packageInfo null, so the intent is not bound to a
                    // package and the system picks the handler.
                    packageInfo = this.activity.getPackageManager().getPackageInfo("com.android.vending", 8192);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    intent.setPackage("com.android.vending");
                }
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
        if (!this.keepAppAlive) {
            this.activity.finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }
}
