/*
 * Runs text search inside an open PDF by tying a query box, clear/prev/next/cancel buttons, a
 * result panel and a progress overlay to a SearchTask bound to the PDF core. searchFrom and
 * searchNext read the typed query and the displayed page and start the task. The task's progress
 * and result callbacks update the overlay, and they publish matches into shared static state
 * (SearchResults.current, SearchStore.pageBoxes and currentPage), which the PDFReaderView reads
 * when refreshed. showLoading shows the overlay only after 200 ms, and finishLoading normally
 * keeps it up for at least 500 ms. The view fields must be assigned before attach, because attach
 * registers listeners on them.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.helper;

import app.core2.AppHelper;
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker;
import all.documentreader.filereader.office.viewer.view.ToastHelper;
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.InterceptBackEventEditText;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;

import lib.pdfeditor.PDFReaderView;
import lib.pdfeditor.SearchTask;
import lib.pdfeditor.ZjPDFCore;

import helpers.SearchStore;

import pdfcore.SearchResults;

import utils.ViewClickUtils;


import store.SearchStateStore;

public class ZjPdfSearchHelper {
    public static final int zero;

    static {
        zero = 0;
        AppHelper.decodeString("", "");
    }

    /**
     * Owning screen, used for system services, string resources, its window and its
     * actionTextView, which is locked together with the search controls.
     */
    public JaldeTro2Activity activity;

    public View resultPanel;
    public PDFReaderView pdfView;
    public AppCompatTextView resultCountText;
    public AppCompatImageView cancelButton;
    public InterceptBackEventEditText searchInput;
    public AppCompatImageView clearButton;
    public View searchBar;
    public SearchTask searchTask;
    public AppCompatImageView prevButton;
    public AppCompatImageView nextButton;

    /**
     * Bound to the main looper, so the delayed overlay tasks run on the UI thread, where they
     * touch views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Navigation flags read by onSearchResult to place the highlighted box and to pick the
     * not-found message; reset clears both.
     */
    public boolean nextPending = false;
    public boolean prevPending = false;

    public boolean textEdited = false;

    /**
     * Index of the highlighted match box within the current result; it is pushed to pdfView
     * through setCurrentSearchBoxIdx, and restoreIndex applies it again.
     */
    public long currentIndex = 0L;

    public ViewGroup progressContainer;
    /**
     * Set when showLoadingTask makes the overlay visible; finishLoading and onSearchResult measure
     * elapsed time from here against getDelayMs.
     */
    public long overlayShownAt = 0L;
    /**
     * Deferred not-found report posted by onSearchResult; it is kept so that dismissSearch and
     * reset can remove it from the handler.
     */
    public Runnable pendingRunnable = null;
    public LottieAnimationView loadingView;
    public long searchStartTime;
    /**
     * Suffix appended to the progress percentage; it is fetched on first use and cached here.
     */
    public String number;
    public StringBuilder textBuilder;
    public long tickCount = 0L;

    public ZjPdfSearchHelper(JaldeTro2Activity activity1) {
        activity = activity1;
    }

    /**
     * Acts only while the progress overlay is visible: it cancels the running search, hides the
     * overlay and drops any deferred report. It returns true when it handled the dismissal and
     * false otherwise, so a caller can fall back to its own handling.
     */
    public boolean dismissSearch() {
        if (progressContainer != null && progressContainer.getVisibility() == 0) {

            if (searchTask != null) searchTask.cancelSearch();


            hideSearchBar();

            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }

            ViewClickUtils.report(AppHelper.decodeString("", ""));

            return true;
        }
        return false;
    }

    /**
     * Passes an empty value to SearchStateStore.sync, while the reads below pass null and get back
     * a stored stage array; this runs after a next/prev result is placed and when search closes.
     */
    public final void clearIndexState() {
        SearchStateStore.sync(activity, "");
    }

    /**
     * Hides the progress overlay and enables again every control that showLoadingTask disabled;
     * nothing happens if the overlay is not visible.
     */
    public final void hideSearchBar() {
        if (progressContainer != null && progressContainer.getVisibility() == 0) {
            progressContainer.setVisibility(View.GONE);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            searchInput.setEnabled(true);
            clearButton.setEnabled(true);
            if (activity.actionTextView != null) activity.actionTextView.setEnabled(true);
        }
    }

    public final void showLoading() {
        DebugTracker.tracker.track(activity);
        // The 200 ms delay means a search that ends sooner never flashes the overlay, because
        // finishLoading removes this callback first.
        handler.postDelayed(showLoadingTask, 200L);
    }

    /**
     * With position true the overlay hides at once. With false it stays up for at least
     * getDelayMs: for example, shown 120 ms ago, the hide is posted for 380 ms later. If the
     * overlay never became visible, cancelling the scheduled show is enough.
     */
    public final void finishLoading(boolean position) {
        if (handler != null) handler.removeCallbacks(showLoadingTask);
        if (progressContainer == null || progressContainer.getVisibility() != View.VISIBLE)
            return;

        // abs keeps the elapsed time non-negative if the wall clock moves backwards.
        long visibleMs = Math.abs(System.currentTimeMillis() - overlayShownAt);
        if (!position && visibleMs < getDelayMs()) {
            handler.postDelayed(new SearchDelayTask(this, 0), getDelayMs() - visibleMs);
        } else {
            hideSearchBar();
        }
    }

    public final long getDelayMs() {
        DebugTracker.tracker.track(activity);
        return 500L;
    }

    /**
     * Hides the soft keyboard through the decor view's window token, then hides the navigation bar
     * so it returns only on a swipe. Any failure is printed and swallowed, so callers can go on
     * with the search.
     */
    public final void hideKeyboardAndSystemUi() {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(AppHelper.decodeString("", ""));
            if (imm != null)
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

            Activity activity = this.activity;

            try {
                // API 30 and up use WindowInsetsController; older releases fall back to the system
                // UI visibility flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsController controller = activity.getWindow().getDecorView().getWindowInsetsController();
                    if (controller != null) {
                        controller.hide(WindowInsets.Type.navigationBars());
                        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    }
                } else {
                    View decorView = activity.getWindow().getDecorView();
                    int flags = decorView.getSystemUiVisibility();
                    flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    decorView.setSystemUiVisibility(flags);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the SearchTask whose callbacks drive the UI, then attaches the click, back-key, text
     * and editor listeners. searchInput and all four buttons must be non-null here.
     */
    public void attach(ZjPDFCore pdfCore, PDFReaderView docView) {
        this.pdfView = docView;
        this.searchTask = new SearchTask(activity, pdfCore) {
            @Override
            public void onSearchProgress(int currentPageIdx, int totalPage, boolean isSearchFromIndexN) {
                if (resultCountText == null || progressContainer == null) {
                    return;
                }
                // Ignores reports with a negative page or no pages, which would give a meaningless
                // or divide-by-zero percentage.
                if (currentPageIdx < 0 || totalPage <= 0)
                    return;

                // When isSearchFromIndexN is true, page 3 of 10 gives 30; otherwise it gives
                // (10-3)/10*100 = 70, so a search running toward lower pages still shows rising
                // progress.
                float percentage = isSearchFromIndexN
                        ? currentPageIdx * 1.0f / totalPage * 100
                        : (totalPage - currentPageIdx) * 1.0f / totalPage * 100;
                // The cast to int truncates, so 33.3 shows as 33.
                String totalNum = ((int) percentage) + (number == null ? (number = AppHelper.decodeString("", "")) : number);
                if (progressContainer.getVisibility() == View.VISIBLE) {
                    resultCountText.setText(activity.getString(2131886178, totalNum));
                }
            }

            @Override
            public void onSearchResult(SearchResults seachResult, boolean isSearchFromIndexN) {
                AppHelper.decodeString("", "");
                int zero = ZjPdfSearchHelper.zero;
                // The panel stays visible when this call found nothing but highlight boxes from
                // earlier pages remain.
                setResultPanelVisible((seachResult != null || SearchStore.pageBoxes.size() != 0), true);

                // Passing false honours the minimum overlay time instead of hiding at once.
                finishLoading(false);

                if (seachResult == null) {
                    // A miss from an index-N search is dropped silently, without a message.
                    if (isSearchFromIndexN) return;

                    if (progressContainer != null && progressContainer.getVisibility() == View.VISIBLE) {
                        long visibleMs = Math.abs(System.currentTimeMillis() - overlayShownAt);
                        long delayMs = getDelayMs();
                        if (visibleMs < delayMs) {
                            // keep the loading overlay visible for a minimum time before reporting
                            pendingRunnable = new SearchDelayTask(ZjPdfSearchHelper.this, 3);
                            if (handler != null) {
                                handler.postDelayed(pendingRunnable, delayMs - visibleMs);
                            }
                            return;
                        }
                        // The message differs by whether a next/prev step was pending, as opposed
                        // to a fresh query.
                        showResultMessage(nextPending | prevPending);
                    } else {
                        showResultMessage(nextPending | prevPending);
                    }
                    return;
                }

                // Published globally; afterTextChanged compares its query with the text being
                // typed.
                SearchResults.current = seachResult;
                AppHelper.decodeString("", "");
                AppHelper.decodeString("", "");

                // For a fresh search with no step pending, the highlight restarts at the first
                // box. The view jumps to the result page unless the stored stage (three elements,
                // page first) already points there.
                if (!isSearchFromIndexN) {
                    if (!nextPending && !prevPending) {
                        currentIndex = 0L;
                        SearchStore.currentPage = seachResult.page;
                        pdfView.setCurrentSearchBoxIdx(0L);
                    }

                    long[] stage = SearchStateStore.sync(activity, null);
                    int searchPage = -1;
                    if (stage != null && stage.length == 3) {
                        searchPage = (int) stage[0];
                    }
                    if (-1 == searchPage || searchPage != seachResult.page) {
                        pdfView.setDisplayedViewIndex(seachResult.page);
                    }
                }

                if (pdfView != null) pdfView.refreshViews();

                // A pending next with index 0 and no stored stage selects the last box on the
                // result page; for example, 4 rects give index 3.
                if (nextPending && currentIndex == 0 && !isSearchFromIndexN) {
                    long[] stage = SearchStateStore.sync(activity, null);
                    if (stage != null && stage.length == 3) {
                        AppHelper.decodeString("", "");
                    } else {
                        currentIndex = ((RectF[]) seachResult.rects).length - 1;
                        AppHelper.decodeString("", "");
                    }
                    SearchStore.currentPage = seachResult.page;
                    pdfView.setCurrentSearchBoxIdx(currentIndex);
                } else if (prevPending && currentIndex >= 0 && !isSearchFromIndexN) {
                    long[] stage = SearchStateStore.sync(activity, null);
                    if (stage != null && stage.length == 3) {
                        AppHelper.decodeString("", "");
                    } else {
                        currentIndex = 0L;
                        AppHelper.decodeString("", "");
                    }
                    SearchStore.currentPage = seachResult.page;
                    pdfView.setCurrentSearchBoxIdx(currentIndex);
                }

                // Once a next/prev result has been placed, the stored stage is cleared so the next
                // result is not matched against it.
                if (!isSearchFromIndexN && (nextPending || prevPending)) {
                    AppHelper.decodeString("", "");
                    clearIndexState();
                }
            }
        };
        searchInput.setOnClickListener(new ButtonClickListener(this, 1));
        searchInput.setOnBackKeyClickListener(new BackKeyListener(this));

        // Works only while the search bar is visible. If the text no longer matches the query of
        // the current result, the old highlights are dropped. The watcher then shows the clear
        // button only for non-blank text, hides the result panel and resets both edit flags.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (searchBar != null && searchBar.getVisibility() == View.VISIBLE) {
                    if (SearchResults.current != null && searchInput.getText() != null) {
                        String oldQuery = (String) SearchResults.current.query;
                        String currentQuery = searchInput.getText().toString();
                        if (!TextUtils.equals(currentQuery, oldQuery)) {
                            // query changed: drop the previous highlights
                            SearchResults.current = null;
                            SearchStore.pageBoxes.clear();
                            pdfView.refreshViews();
                        }
                    }

                    boolean hasText = !TextUtils.isEmpty(editable.toString().trim());
                    clearButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                    setResultPanelVisible(false, false);
                    textEdited = false;
                    SearchState.dirty = false;
                }
            }
        });

        searchInput.setOnEditorActionListener(new EditorActionListener(this));
        clearButton.setOnClickListener(new ButtonClickListener(this, 2));
        prevButton.setOnClickListener(new ButtonClickListener(this, 3));
        nextButton.setOnClickListener(new ButtonClickListener(this, 4));
        cancelButton.setOnClickListener(new ButtonClickListener(this, 5));
    }

    /**
     * Returns the search to idle: it hides the panel, clears both step flags, cancels the task,
     * forces the overlay away without the minimum delay and removes any deferred report.
     */
    public void reset() {
        if (resultPanel != null) {
            resultPanel.setVisibility(View.GONE);
        }
        nextPending = false;
        prevPending = false;
        if (searchTask != null) {
            searchTask.cancelSearch();
        }
        finishLoading(true);
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    /**
     * Clears all shared results and highlights. Setting the current page and box to -1 leaves no
     * match selected.
     */
    public void closeSearch() {
        hideKeyboardAndSystemUi();

        if (pdfView != null) {
            SearchResults.current = null;
            SearchStore.pageBoxes.clear();
            pdfView.refreshViews();
        }

        clearIndexState();

        if (pdfView != null) {
            SearchStore.currentPage = -1;
            pdfView.setCurrentSearchBoxIdx(-1L);
        }
    }

    public final void restoreIndex() {
        if (pdfView != null) {
            pdfView.setCurrentSearchBoxIdx(currentIndex);
        }
    }

    /**
     * The search starts on the displayed page; searchPage is the page of the last result, or -1 if
     * there is none. direction and isSearchFromBack are passed on to the task unchanged.
     */
    public final void searchFrom(int direction, boolean isSearchFromBack) {
        AppHelper.decodeString("", "");
        hideKeyboardAndSystemUi();
        if (pdfView == null) return;
        int startPage = pdfView.getDisplayedViewIndex();
        int searchPage = -1;
        if (SearchResults.current != null) {
            searchPage = SearchResults.current.page;
        }
        if (SearchResults.current != null) {
            AppHelper.decodeString("", "");
            AppHelper.decodeString("", "");
            AppHelper.decodeString("", "");
            int pageIdx = SearchResults.current.page;
        }
        String query = searchInput.getText().toString();
        searchTask.startSearch(query, direction, startPage, searchPage, isSearchFromBack);
    }

    public final void searchNext() {
        hideKeyboardAndSystemUi();
        if (pdfView == null) return;
        int startPage = pdfView.getDisplayedViewIndex();
        AppHelper.decodeString("", "");
        String query = searchInput.getText().toString();
        // Always searches forward from the displayed page, with no previous result page (-1).
        searchTask.startSearch(query, 1, startPage, -1, false);
    }

    /**
     * Chooses one of two string resources by the flag and shows it as a toast.
     */
    public final void showResultMessage(boolean isNext) {
        if (isNext) {
            showToast(activity.getString(2131886478));
        } else {
            showToast(activity.getString(2131886481));
        }
    }

    /**
     * The panel is visible only when both arguments are true, so passing false for either one
     * hides it.
     */
    public final void setResultPanelVisible(boolean isValid, boolean boo) {
        boolean visible = isValid && boo;

        if (resultPanel != null) {
            resultPanel.setVisibility(!visible ? View.GONE : View.VISIBLE);
        }
    }

    // Shows the progress overlay and locks the search controls while a search runs
    public Runnable showLoadingTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing before progressContainer is assigned. The time recorded below is what
            // finishLoading uses to enforce the minimum display time.
            if (progressContainer != null) {
                progressContainer.setVisibility(View.VISIBLE);

                loadingView.playAnimation();

                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                searchInput.setEnabled(false);
                clearButton.setEnabled(false);

                if (activity.actionTextView != null) activity.actionTextView.setEnabled(false);
                overlayShownAt = System.currentTimeMillis();

                ViewClickUtils.report(AppHelper.decodeString("", ""));
            }
        }
    };

    /**
     * Skipped when no activity is attached.
     */
    public void showToast(String message) {
        if (activity != null) {
            ToastHelper.instance.show(activity, message);
        }
    }

    /**
     * Static, so it is shared by every helper instance; dirty is cleared on each edit of the
     * query, and index starts at -1.
     */
    public static class SearchState {
        public static long index = -1L;
        public static boolean dirty;
    }
}
