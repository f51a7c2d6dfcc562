/*
 * Searches the core's pages for a query on a background thread, moving from a start page by a
 * signed step until a page yields boxes, the page range runs out, or the thread is interrupted.
 * Progress reaches onSearchProgress through a handler, and the result or null reaches
 * onSearchResult on the UI thread, so subclasses supply both. For an AppCompatActivity context the
 * task follows its lifecycle and stops searching and drops queued messages on destroy. Each
 * startSearch first cancels the previous thread, and the new thread shares currentPage and
 * pageCount with the task.
 */
package lib.pdfeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import pdfcore.SearchResults;

import java.lang.ref.WeakReference;

public abstract class SearchTask implements LifecycleObserver {
    public final Context context;
    public ZjPDFCore core;
    public final SearchHandler handler;
    public int currentPage;
    public int pageCount;
    public SearchThread searchThread;

    public SearchTask(Context context, ZjPDFCore core) {
        this.context = context;
        this.core = core;
        // Handler's no-argument constructor binds to the calling thread's Looper, so the task must
        // be created on a thread that has one.
        this.handler = new SearchHandler(context);
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().addObserver(this);
        }
    }

    public final void startSearch(String query, int step, int fromPage, int startPage, boolean singlePage) {
        if (this.core == null) {
            return;
        }
        cancelSearch();
        // With startPage -1 the search begins at fromPage; otherwise it starts one step past
        // startPage, so startPage 4 with step -1 starts at page 3.
        this.currentPage = startPage == -1 ? fromPage : startPage + step;
        // pageCount is captured here and reported as the total, while the loop reads countPages
        // again on every pass.
        this.pageCount = this.core.countPages();
        this.searchThread = new SearchThread(query, singlePage, step);
        this.searchThread.start();
    }

    public final void cancelSearch() {
        if (this.searchThread != null) {
            try {
                // Interrupting only sets the thread's flag, which the search loop checks before
                // each page.
                this.searchThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void onSearchProgress(int page, int total, boolean forward);

    public abstract void onSearchResult(SearchResults searchResults, boolean singlePage);

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        cancelSearch();
        // A null token removes every queued callback and message, so no progress arrives after
        // destruction.
        this.handler.removeCallbacksAndMessages(null);
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).getLifecycle().removeObserver(this);
        }
    }

    public final class SearchHandler extends Handler {

        public final WeakReference<Context> contextRef;

        public SearchHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            // The weak reference lets messages be dropped once the context has been collected; a
            // null message is dropped too.
            Context context = message != null ? contextRef != null ? contextRef.get() : null : null;
            if (context == null) {
                return;
            }
            // 11 carries the progress: arg1 is the page, arg2 the search step
            if (message.what != 11) {
                return;
            }
            // arg2 above zero marks a forward search, so a step of -1 reports backward.
            onSearchProgress(message.arg1, pageCount, message.arg2 > 0);
        }

    }

    public final class SearchThread extends Thread {
        public final String query;
        public final boolean singlePage;
        public final int step;

        public SearchThread(String query, boolean singlePage, int step) {
            this.query = query;
            this.singlePage = singlePage;
            this.step = step;
        }

        @Override
        public final void run() {
            SearchResults results = null;
            String query = this.query;
            try {
                boolean hasMessages = handler.hasMessages(10);
                Handler handler = SearchTask.this.handler;
                if (hasMessages) {
                    handler.removeMessages(10);
                }
                handler.sendEmptyMessageDelayed(10, 200L);

                int currentIterator = currentPage;
                // With currentPage 3, step -1 and no hits, pages 3, 2, 1 and 0 are searched before
                // -1 ends the loop; the first page with boxes ends it sooner, as does singlePage
                // after one page.
                while (currentIterator >= 0 && currentIterator < core.countPages() && !Thread.currentThread().isInterrupted()) {
                    Message message = handler.obtainMessage();
                    message.what = 11;
                    message.arg1 = currentIterator;
                    message.arg2 = step;
                    message.sendToTarget();
                    RectF[] searchBoxes = core.searchPage(currentIterator, query);
                    if (searchBoxes != null && searchBoxes.length > 0) {
                        results = new SearchResults(query, currentIterator, searchBoxes);
                    }

                    if (results != null || singlePage) {
                        break;
                    }
                    currentIterator += step;
                }

                Context view = context;
                // The wrap-up runs only for an Activity context on a thread that was not
                // interrupted, so a cancelled search delivers no result.
                if (view != null && (view instanceof Activity) && !Thread.currentThread().isInterrupted()) {
                    if (handler.hasMessages(10)) {
                        handler.removeMessages(10);
                    }
                    handler.sendEmptyMessage(13);
                    // final progress report with the page count
                    Message message = handler.obtainMessage();
                    message.what = 11;
                    message.arg1 = pageCount;
                    message.arg2 = step;
                    message.sendToTarget();
                    final SearchResults finalHit = results;

                    ((Activity) view).runOnUiThread(new Runnable() {
                        public final void run() {
                            boolean z = singlePage;

                            SearchResults searchResults = finalHit;
                            if (searchResults != null) {
                                onSearchResult(searchResults, z);
                            } else {
                                onSearchResult(null, z);
                            }
                        }
                    });
                }

                if (handler.hasMessages(10)) {
                    handler.removeMessages(10);
                }
                if (handler.hasMessages(13)) {
                    handler.sendEmptyMessage(13);
                }
            } catch (Throwable th) {
                // Any failure, including one thrown by the core, still ends with a null result on
                // the UI thread when the context is an Activity.
                th.printStackTrace();
                Context view = context;
                if (!(view instanceof Activity)) {
                    return;
                }
                ((Activity) view).runOnUiThread(new Runnable() {
                    public final void run() {
                        onSearchResult(null, singlePage);
                    }
                });
            }
        }

    }
}
