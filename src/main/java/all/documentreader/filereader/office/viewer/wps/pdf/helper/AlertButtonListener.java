package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import android.content.DialogInterface;

import lib.pdfeditor.AlertInfo;
import pdfsupport.BackgroundTask;

/**
 * A button of the PDF script alert: records on the alert the button type that the dialog's
 * positive (0), negative (1) or neutral (2) slot stands for.
 */
public final class AlertButtonListener implements DialogInterface.OnClickListener {
    public final BackgroundTask task;
    public final AlertInfo alert;
    public final AlertInfo.ButtonType[] pressed;

    public AlertButtonListener(BackgroundTask task, AlertInfo alert, AlertInfo.ButtonType[] pressed) {
        this.task = task;
        this.alert = alert;
        this.pressed = pressed;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int slot = which == DialogInterface.BUTTON_POSITIVE ? 0
                : which == DialogInterface.BUTTON_NEGATIVE ? 1 : 2;
        alert.buttonPressed = pressed[slot];
    }
}
