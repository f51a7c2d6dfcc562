/*
 * Shows a dialog for a pending PDF core alert. showAlert cancels any earlier background task and
 * open dialog, then starts a task that blocks in waitForAlert off the UI thread. When an alert
 * arrives, the task builds a dialog on the UI thread whose buttons match the alert type. It hands
 * the button listener a three-slot array that records which button type sits in each slot. The
 * fields hold the state shared across calls, so only the most recent task and dialog are kept.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import all.documentreader.filereader.office.viewer.R;
import lib.pdfeditor.AlertInfo;
import lib.pdfeditor.ZjPDFCore;
import pdfsupport.BackgroundTask;

public final class PdfAlertHelper {
    public BackgroundTask alertTask;
    public ZjPDFCore core;
    public Context context;
    public AlertDialog.Builder alertBuilder;
    public AlertDialog alertDialog;
    public boolean cancelled;

    /**
     * Callers must set core, context and alertBuilder first, since onPostExecute calls create() on
     * alertBuilder and showAlert reads context without a null check.
     */
    public final void showAlert() {
        // The flag is set before the task starts because doInBackground waits for an alert only
        // while it is true.
        cancelled = true;
        // Cancelling the old task and dialog first keeps at most one alert wait and one visible
        // alert dialog owned by this helper.
        BackgroundTask oldTask = alertTask;
        if (oldTask != null) {
            oldTask.cancel();
            alertTask = null;
        }
        Dialog oldDialog = alertDialog;
        if (oldDialog != null) {
            oldDialog.cancel();
            alertDialog = null;
        }

        alertTask = new BackgroundTask() {
            @Override
            public Object doInBackground(Object[] params) {
                // With a null core, or with the flag cleared, the task returns null, and
                // onPostExecute then shows nothing.
                if (cancelled && core != null) {
                    return core.waitForAlert();
                } else {
                    return null;
                }
            }

            @Override
            public void onPostExecute(Object result) {
                final AlertInfo alert = (AlertInfo) result;
                if (alert == null) {
                    return;
                }
                // Slot 0 pairs with the positive button, slot 1 with the negative and slot 2 with
                // the neutral. Each slot starts as None, so a slot that gets no button reads None.
                // For an ok/cancel alert the result is [Ok, Cancel, None].
                final AlertInfo.ButtonType[] pressed = new AlertInfo.ButtonType[3];
                for (int i = 0; i < pressed.length; i++) {
                    pressed[i] = AlertInfo.ButtonType.None;
                }

                // The listener receives the same array that the switch below fills. Because
                // entries are written after the listener is created, it sees the final values when
                // a button is clicked.
                DialogInterface.OnClickListener alertButtonListener = new AlertButtonListener(
                        this, alert, pressed
                );

                alertDialog = alertBuilder.create();
                alertDialog.setTitle(alert.title);
                alertDialog.setMessage(alert.message);
                Context ctx = context;
                // Button layout by alert type: 0 ok, 1 ok/cancel, 2 yes/no, 3 yes/no/cancel
                switch (alert.type.ordinal()) {
                    case 0:
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                ctx.getString(R.string.ok), alertButtonListener);
                        pressed[0] = AlertInfo.ButtonType.Ok;
                        break;
                    case 1:
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                ctx.getString(R.string.cancel), alertButtonListener);
                        pressed[1] = AlertInfo.ButtonType.Cancel;
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                ctx.getString(R.string.ok), alertButtonListener);
                        pressed[0] = AlertInfo.ButtonType.Ok;
                        break;
                    case 2:
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                ctx.getString(R.string.yes), alertButtonListener);
                        pressed[0] = AlertInfo.ButtonType.Yes;
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                ctx.getString(R.string.no), alertButtonListener);
                        pressed[1] = AlertInfo.ButtonType.No;
                        break;
                    case 3:
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                ctx.getString(R.string.yes), alertButtonListener);
                        pressed[0] = AlertInfo.ButtonType.Yes;
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                ctx.getString(R.string.no), alertButtonListener);
                        pressed[1] = AlertInfo.ButtonType.No;
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                                ctx.getString(R.string.cancel), alertButtonListener);
                        pressed[2] = AlertInfo.ButtonType.Cancel;
                        break;
                }
                // Cancelling the dialog, for example with the back key, goes to a separate
                // listener that receives the alert but not the button array.
                alertDialog.setOnCancelListener(new AlertCancelListener(
                        this, alert
                ));
                alertDialog.show();
            }
        };
        AlertParams params = new AlertParams();
        // The task receives the application context rather than the activity-level context held in
        // the field.
        params.context = context.getApplicationContext();
        alertTask.execute(params, new Void[0]);
    }

}
