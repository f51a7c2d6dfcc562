/*
 * Forwards an ad error to a dialog's ErrorListener as an AdError with the text "tag:onError,
 * errorCode: N message", using the dialog's tag, then logs the same text through AppHelper whether
 * or not a listener was set.
 */
package app.tasks;

import android.content.Context;

import helpers.AppHelper;

import callbacks.ErrorListener;

import adconfig.AdError;

public final class ErrorListenerTask implements Runnable {
    public final BaseDialog dialog;
    public final Context context;
    public final int errorCode;
    public final String message;

    public ErrorListenerTask(BaseDialog dialog, Context context, int errorCode, String message) {
        this.dialog = dialog;
        this.context = context;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        // A null dialog makes run throw NullPointerException at the first field read, before
        // anything is logged.
        BaseDialog owner = this.dialog;
        ErrorListener errorListener = owner.errorListener;
        String message = this.message;
        int errorCode = this.errorCode;
        String tag = owner.tag;
        if (errorListener != null) {
            AdError error = new AdError(tag + ":onError, errorCode: " + errorCode + " " + message, 4);
            errorListener.onError(this.context, error);
        }
        AppHelper appHelper = AppHelper.getInstance();
        String logMessage = tag + ":onError, errorCode: " + errorCode + " " + message;
        appHelper.getClass();
        AppHelper.logToCrashlytics(logMessage);
    }
}
