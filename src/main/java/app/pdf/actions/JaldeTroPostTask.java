package app.pdf.actions;

import android.app.Dialog;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

/** Main-thread steps after the PDF screen's background work. Kind 5: the reload ended: its saving state ends and the loading dialog closes. */
public final class JaldeTroPostTask implements Runnable {
    public final JaldeTro2Activity activity;
    public final int kind;

    public JaldeTroPostTask(JaldeTro2Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 5) {
            return;
        }
        activity.setSaving(false);
        Dialog dialog = activity.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
