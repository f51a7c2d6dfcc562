package helpers;

import android.os.AsyncTask;

import lib.pdfeditor.CancellableTask;

/**
 * Runs a cancellable core task on a background thread. cancel stops the thread's task and aborts the
 * core call through the task's cookie; the hooks run on the main thread.
 */
@SuppressWarnings("unchecked")
public class CancellableJob<Params, Result> {
    public final CancellableTask<Params, Result> definition;
    public final AsyncTask<Params, Void, Result> task;

    public CancellableJob(final CancellableTask<Params, Result> definition) {
        this.definition = definition;
        this.task = new AsyncTask<Params, Void, Result>() {
            @Override
            protected Result doInBackground(Params... params) {
                return (Result) definition.runTask(definition.cookie, params);
            }

            @Override
            protected void onPreExecute() {
                CancellableJob.this.onPreExecute();
            }

            @Override
            protected void onPostExecute(Result result) {
                CancellableJob.this.onPostExecute(result);
            }

            @Override
            protected void onCancelled(Result result) {
                CancellableJob.this.onCancelled(result);
            }
        };
    }

    public void cancel() {
        task.cancel(true);
        definition.cancel();
    }

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public void onCancelled(Result result) {
    }
}
