package app.tasks;

import android.app.Dialog;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import app.model.DocumentItem;

/**
 * Runs on the main thread once a document item is ready. Kind 3: the PDF screen saved a copy
 * (JaldeTroTask): its saving state ends, the loading dialog closes and the copy's path is shown.
 */
public final class ItemActionTask implements Runnable {
    public final int kind;
    public final JaldeTro2Activity activity;
    public final DocumentItem item;

    public ItemActionTask(int kind, JaldeTro2Activity activity, DocumentItem item) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        if (kind != 3 || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.setSaving(false);
        Dialog dialog = activity.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        activity.showMessage(item.path);
    }
}
