/*
 * Runs one of two deferred actions chosen by kind. Kind 0 reports an ad error for a list adapter,
 * sending "tag:onError, errorCode: N message" to its ViewBinder when present and logging it
 * through AppHelper. Every other kind resumes a transfer job: it queues a callback on the job's
 * session, then retries at once when a network is connected or queues a deferred retry otherwise,
 * and it always runs the completion Runnable at the end.
 */
package app.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

import callbacks.ViewBinder;

import helpers.AppHelper;

import transfer.TransferJob;
import app.transfer.TransferListener;

import adjust.CropPointChangeListener;

import app.convert.pdf.ImgToPdfCallback;

import adconfig.AdError;

import request.RetryRequest;

import session.Session;

import queue.QueueException;
import queue.TaskQueue;

public final class NetworkRetryTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final int code;
    public final Object extra;

    /**
     * kind is the last parameter though it is stored first; the other slots change meaning with
     * it, so code is an error code for kind 0 and an attempt count otherwise.
     */
    public NetworkRetryTask(Object target, Object argument, int code, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.code = code;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseListAdapter baseListAdapter = (BaseListAdapter) this.target;
                ViewBinder viewBinder = baseListAdapter.binder;
                String message = (String) this.extra;
                int errorCode = this.code;
                String tag = baseListAdapter.tag;
                if (viewBinder != null) {
                    AdError error = new AdError(tag + ":onError, errorCode: " + errorCode + " " + message, 4);
                    viewBinder.showError((Context) this.argument, error);
                }
                AppHelper appHelper = AppHelper.getInstance();
                String logMessage = tag + ":onError, errorCode: " + errorCode + " " + message;
                appHelper.getClass();
                AppHelper.logToCrashlytics(logMessage);
                return;
            default:
                RetryRequest retryRequest = (RetryRequest) this.argument;
                int attempt = this.code;
                Runnable runnable = (Runnable) this.extra;
                TransferJob transferJob = (TransferJob) this.target;
                TaskQueue taskQueue = transferJob.queue;
                try {
                    Session session = transferJob.session;
                    Objects.requireNonNull(session);
                    final int callbackType = 5;
                    taskQueue.add(new ImgToPdfCallback(session, callbackType));
                    // getActiveNetworkInfo returns null when no network is active, so both the
                    // null and the disconnected case fall through to the queued retry.
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) transferJob.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        transferJob.retry(retryRequest, attempt);
                        return;
                    }
                    taskQueue.add(new CropPointChangeListener(attempt, transferJob, retryRequest));
                    return;
                } catch (QueueException unused) {
                    TransferListener transferListener = transferJob.listener;
                    attempt++;
                    transferListener.onError(retryRequest, attempt);
                    return;
                } finally {
                    // Runs after an immediate retry, a queued retry, a QueueException, or any
                    // other exception, such as a null session rejected by requireNonNull.
                    runnable.run();
                }
        }
    }
}
