/*
 * Delivers an ad error for a splash dialog host: the host's tag, the stored code and the message
 * form "tag:onError, errorCode: N message", which goes to the host's ErrorListener as an AdError
 * if one exists and is logged through AppHelper in every case.
 */
package app.tasks;

import android.content.Context;

import helpers.AppHelper;

import callbacks.ErrorListener;

import adconfig.AdError;

public final class ErrorDispatchTask implements Runnable {
    public final SplashDialogHost splashDialogHost;
    public final Context context;
    public final int errorCode;
    public final String message;

    public ErrorDispatchTask(SplashDialogHost splashDialogHost, Context context, int errorCode, String message) {
        this.splashDialogHost = splashDialogHost;
        this.context = context;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        SplashDialogHost splashDialogHost = this.splashDialogHost;
        ErrorListener errorListener = splashDialogHost.listener;
        String message = this.message;
        int errorCode = this.errorCode;
        // The tag and listener are read from the host when run executes, not when the task is
        // built, so changes made in between are picked up.
        String tag = splashDialogHost.tag;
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
