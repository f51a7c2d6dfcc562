package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import android.content.DialogInterface;

import lib.pdfeditor.AlertInfo;
import pdfsupport.BackgroundTask;

/** The PDF script alert dismissed without a button: no button counts as pressed. */
public final class AlertCancelListener implements DialogInterface.OnCancelListener {
    public final BackgroundTask task;
    public final AlertInfo alert;

    public AlertCancelListener(BackgroundTask task, AlertInfo alert) {
        this.task = task;
        this.alert = alert;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        alert.buttonPressed = AlertInfo.ButtonType.None;
    }
}
