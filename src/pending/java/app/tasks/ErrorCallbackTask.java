/*
 * Reports an ad slot error: run builds the text "tag:onError, errorCode: N message" from the
 * slot's tag and the stored code and message, and passes it as an AdError to the slot's ViewBinder
 * when one is set.
 */
package app.tasks;

import android.content.Context;

import helpers.AppHelper;

import callbacks.ViewBinder;

import adconfig.AdError;

public final class ErrorCallbackTask implements Runnable {
    public final AdSlotHolder slot;
    public final Context context;
    public final int errorCode;
    public final String message;

    public ErrorCallbackTask(AdSlotHolder slot, Context context, final int errorCode, final String message) {
        this.slot = slot;
        this.context = context;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        AdSlotHolder slot = this.slot;
        ViewBinder binder = slot.binder;
        String message = this.message;
        int errorCode = this.errorCode;
        String tag = slot.tag;
        if (binder != null) {
            // For tag "Home", code 3 and message "timeout" the text is "Home:onError, errorCode: 3
            // timeout"; a null message prints as "null".
            AdError error = new AdError(tag + ":onError, errorCode: " + errorCode + " " + message, 4);
            binder.showError(this.context, error);
        }
        AppHelper appHelper = AppHelper.getInstance();
        String logMessage = tag + ":onError, errorCode: " + errorCode + " " + message;
        appHelper.getClass();
        // The same text is logged through AppHelper even when no binder is set.
        AppHelper.logToCrashlytics(logMessage);
    }
}
