/*
 * Dialog button handler that ends the app: unless keepAlive is set, it finishes the activity and
 * kills its own process. With keepAlive true, a click does nothing.
 */
package app.util3;

import android.content.DialogInterface;
import android.os.Process;

import app.base.EdgeToEdgeActivity;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final boolean keepAlive;
    public final EdgeToEdgeActivity activity;

    public ExitClickListener(boolean z, EdgeToEdgeActivity activity) {
        this.keepAlive = z;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (!this.keepAlive) {
            this.activity.finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }
}
