/*
 * Sends a load error to a confirm dialog's ErrorNotifier: run formats "tag:onError, errorCode: N
 * message" from the dialog's tag and the stored values, wraps it in an AdError for the notifier
 * when present, and logs the text through AppHelper regardless.
 */
package app.tasks;

import android.content.Context;

import helpers.AppHelper;

import callbacks.ErrorNotifier;

import adconfig.AdError;

public final class ErrorNotifyTask implements Runnable {
    public final ConfirmDialog loadDialog;
    public final Context context;
    public final int errorCode;
    public final String message;

    public ErrorNotifyTask(ConfirmDialog loadDialog, Context context, int errorCode, String message) {
        this.loadDialog = loadDialog;
        this.context = context;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        ConfirmDialog loadDialog = this.loadDialog;
        ErrorNotifier notifier = loadDialog.notifier;
        String message = this.message;
        int errorCode = this.errorCode;
        String tag = loadDialog.tag;
        if (notifier != null) {
            // With tag "Load", code 0 and message "no fill" the notifier receives "Load:onError,
            // errorCode: 0 no fill".
            AdError error = new AdError(tag + ":onError, errorCode: " + errorCode + " " + message, 4);
            notifier.notifyError(this.context, error);
        }
        AppHelper appHelper = AppHelper.getInstance();
        String logMessage = tag + ":onError, errorCode: " + errorCode + " " + message;
        appHelper.getClass();
        AppHelper.logToCrashlytics(logMessage);
    }
}
