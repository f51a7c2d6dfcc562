/*
 * Lays page views out in one column centred across the width, or in one row when horizontal, with
 * PAGE_GAP around each, and scrolls over the laid-out extent kept in contentWidth and
 * contentHeight. Touch goes to the scale detector first and, when no pinch is under way, to the
 * gesture detector, which drags, flings through PageScroller or zooms on double tap. A zoom change
 * resizes every page's text and padding and requests layout: onMeasure sizes pages from the width
 * and zoom, and onLayout places them and then scrolls to pendingPage if one is set. Each scroll
 * recomputes currentIndex and reports progress to pageListener.
 */
package lib.android.wps.system.beans.pagelist;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.List;

import app.document.DocumentView;
import scrollhandle.ScrollHandleTarget;

/**
 * Stand-in for the office engine's page list: the pages of a document (see APageListItem) one
 * under another, or side by side in horizontal mode, with scrolling, flinging, pinch and
 * double-tap zoom, fit-width and fit-page. Page sizes follow an A4 sheet and grow with the text.
 */
public class APageListView extends ViewGroup
{
    /** Gap between pages and around them, in pixels. */
    public static final int PAGE_GAP = 20;
    /**
     * Height over width of a page: onMeasure gives each page at least its width times this, so a
     * 1000 px wide page is at least 1414 px tall; getFitZoom uses it too.
     */
    static final float PAGE_RATIO = 1.414f;
    /**
     * applyZoom clamps every zoom into MIN_ZOOM..MAX_ZOOM; getFitZoom never answers below
     * MIN_ZOOM.
     */
    static final float MIN_ZOOM = 0.5f;
    static final float MAX_ZOOM = 5f;

    public final PageAdapter pageAdapter = new PageAdapter();
    public final PageScroller pageScroller;
    /**
     * Gets the scroll fraction and the 1-based page number on each scroll change; null means
     * nobody is told.
     */
    public ScrollHandleTarget pageListener;
    /**
     * Told of each zoom that really changes, and on a layout whose own bounds changed, of the page
     * count.
     */
    public DocumentView loadDataListener;
    /** Set by callers before a fit or page change that must lay the pages out anew. */
    public boolean needsRelayout;
    /**
     * While true and pages exist, onLayout leaves the pages where they are and sets needsRelayout
     * instead.
     */
    private boolean skipLayout;
    public boolean jumpPending;
    public float currentZoom = 1f;
    public float defaultZoom = 1f;
    public float baseZoom = 1f;

    /**
     * The zoom actually applied, always within MIN_ZOOM..MAX_ZOOM; currentZoom is kept equal to it
     * by applyZoom.
     */
    private float zoom = 1f;
    /**
     * True: page width is the view width minus the gaps, times zoom; false: that width is further
     * scaled by getFitZoom(0) so the whole page fits.
     */
    private boolean fitWidth = true;
    private boolean horizontal;
    private boolean nightMode;
    /**
     * 0-based index of the current page, set by showPage, by onLayout after a pending jump and by
     * onScrollChanged.
     */
    private int currentIndex;
    /**
     * -1 when no jump waits; otherwise onLayout scrolls to this page after placing the pages and
     * resets it.
     */
    private int pendingPage = -1;
    /**
     * Extent of the laid-out pages plus the trailing gap; maxScrollX/maxScrollY and so every
     * scroll and fling are limited by it.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Wall-clock milliseconds of the last zoom that changed the value; a clamp that leaves it
     * equal does not update it.
     */
    private long lastZoomTimestamp;
    /**
     * Set by the first drag event and cleared on up or cancel; together with a finished scroller
     * it makes isScrollIdle true.
     */
    private boolean dragging;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public APageListView(final Context context) {
        super(context);
        pageScroller = new PageScroller(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(final MotionEvent e) {
                // A touch stops any running fling so the finger catches the pages.
                pageScroller.scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float dx, final float dy) {
                dragging = true;
                // The detector's distances are the old position minus the new one, so scrolling by
                // them moves the content with the finger; the scrollTo override keeps it in range.
                scrollBy(Math.round(dx), Math.round(dy));
                return true;
            }

            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float vx, final float vy) {
                // Velocities are negated because the scroll offset moves against the finger; the
                // 0..max bounds stop the fling at the edges, and posting pageScroller starts its
                // frame loop.
                pageScroller.scroller.fling(getScrollX(), getScrollY(), -Math.round(vx), -Math.round(vy),
                        0, maxScrollX(), 0, maxScrollY());
                post(pageScroller);
                return true;
            }

            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                // With getDoubleTapMaxZoom at 3 the step is 1.5: at zoom 1 or 0.7 a double tap
                // goes to 1.5, at 1.5 or more it goes back to 1.
                zoomTo(zoom < getDoubleTapMaxZoom() / 2 ? getDoubleTapMaxZoom() / 2 : 1f,
                        Math.round(e.getX()), Math.round(e.getY()));
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                // Each scale event multiplies the current zoom by its frame factor, so the factors
                // compound over the pinch, with the focus point held still.
                zoomTo(zoom * detector.getScaleFactor(), Math.round(detector.getFocusX()), Math.round(detector.getFocusY()));
                return true;
            }
        });
    }

    /** Shows these pages in place of the ones shown, from the first page. */
    public void setPages(final List<String> pages) {
        // Old pages go, and with them any search marks on them.
        removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            final APageListItem item = new APageListItem(getContext(), i, pages.get(i));
            // New pages take the zoom and night mode already set, so they match pages made before.
            item.applyZoom(zoom);
            item.applyNightMode(nightMode);
            addView(item);
        }
        currentIndex = 0;
        scrollTo(0, 0);
        requestLayout();
    }

    // ---- pages ----

    public int getPageCount() {
        return getChildCount();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(final int index) {
        showPage(index);
    }

    /** 1-based number of the page shown. */
    public int getCurrentPageNumber() {
        // 0 when there are no pages, so callers never see page 1 of an empty list.
        return getChildCount() == 0 ? 0 : currentIndex + 1;
    }

    public APageListItem getPageItem(final int index) {
        // Null for any index outside the pages rather than an exception.
        return index >= 0 && index < getChildCount() ? (APageListItem) getChildAt(index) : null;
    }

    public APageListItem getCurrentPageView() {
        return getPageItem(currentIndex);
    }

    public boolean isReady() {
        // Needs at least one page and a measured width.
        return getChildCount() > 0 && getWidth() > 0;
    }

    /** Scrolls so that the page with this 0-based index starts at the top (or left). */
    public void showPage(final int index) {
        if (getChildCount() == 0) return;
        // Out-of-range indexes are clamped: asking for 12 with 5 pages shows page 4.
        final int page = Math.max(0, Math.min(index, getChildCount() - 1));
        // Before a valid layout child positions are stale, so the page is parked for onLayout;
        // currentIndex is set now so getCurrentIndex already answers the target.
        if (getWidth() == 0 || isLayoutRequested() || needsRelayout) {
            pendingPage = page;
            currentIndex = page;
            requestLayout();
            return;
        }
        final View child = getChildAt(page);
        // Leaves the gap above (or left of) the page visible; scrollTo clamps, so the last pages
        // may stop short of the top.
        if (horizontal) scrollTo(child.getLeft() - PAGE_GAP, getScrollY());
        else scrollTo(getScrollX(), child.getTop() - PAGE_GAP);
        currentIndex = page;
    }

    public void jumpToPage(final int index) {
        showPage(index);
    }

    /** Marks search hits on a page: the starts of each hit and the start of the selected one (-1: none). */
    public void showHits(final int page, final int[] starts, final int length, final int selected) {
        final APageListItem item = getPageItem(page);
        // A page index with no page view is ignored.
        if (item != null) item.showHits(starts, length, selected);
    }

    // ---- modes ----

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(final boolean horizontal) {
        if (this.horizontal == horizontal) return;
        this.horizontal = horizontal;
        // refresh sets pendingPage to currentIndex, so the same page comes back after the pages
        // are laid out in the new direction.
        showPage(currentIndex);
        if (horizontal) refreshHorizontal(); else refreshVertical();
    }

    /** Lays the pages out anew, in the night mode now set. */
    public void refreshHorizontal() {
        // Takes the night mode from DocumentView.nightMode and re-lays out at the current page;
        // refreshVertical does exactly the same.
        setNightMode(DocumentView.nightMode);
        pendingPage = currentIndex;
        requestLayout();
    }

    public void refreshVertical() {
        setNightMode(DocumentView.nightMode);
        pendingPage = currentIndex;
        requestLayout();
    }

    public void setNightMode(final boolean night) {
        // Kept so pages made later by setPages get the same colours.
        nightMode = night;
        for (int i = 0; i < getChildCount(); i++) ((APageListItem) getChildAt(i)).applyNightMode(night);
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    public void layoutFitWidth() {
        // Both fit methods only switch the width rule used by onMeasure, then re-lay out keeping
        // the current page.
        fitWidth = true;
        refreshVertical();
    }

    public void layoutFitPage() {
        fitWidth = false;
        refreshVertical();
    }

    // ---- zoom ----

    public float getZoom() {
        return zoom;
    }

    public void setZoom(final float zoom) {
        applyZoom(zoom, true);
    }

    /** Zoom at which a page fits the width (mode 1: 1) or the whole page fits the view (mode 0). */
    public float getFitZoom(final int mode) {
        // Mode 1 or a view no bigger than the gaps gives 1; otherwise it is the available height
        // over the height of a page as wide as the available width. A 1080x1920 view gives
        // 1880/1.414/1040, about 1.28, capped to 1; a 1920x1080 view gives about 0.39, raised to
        // 0.5.
        if (mode == 1 || getWidth() <= 2 * PAGE_GAP || getHeight() <= 2 * PAGE_GAP) return 1f;
        final float pageFit = (getHeight() - 2 * PAGE_GAP) / PAGE_RATIO / (getWidth() - 2 * PAGE_GAP);
        return Math.max(MIN_ZOOM, Math.min(1f, pageFit));
    }

    public float computeFitZoom(final int mode) {
        return getFitZoom(mode);
    }

    public float getDoubleTapMaxZoom() {
        // Fixed at 3; double tap toggles to half of it.
        return 3f;
    }

    public long getLastZoomTimestamp() {
        return lastZoomTimestamp;
    }

    public void applyZoom(final float newZoom, final boolean keepPage) {
        // Asking for 7 gives 5; if the clamped value equals the zoom now set, nothing changes and
        // no listener is called.
        final float clamped = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        if (clamped == zoom) return;
        zoom = clamped;
        currentZoom = clamped;
        lastZoomTimestamp = System.currentTimeMillis();
        for (int i = 0; i < getChildCount(); i++) ((APageListItem) getChildAt(i)).applyZoom(clamped);
        // keepPage parks the current page so the layout scrolls back to its top; zoomTo passes
        // false because it sets the scroll itself.
        if (keepPage) pendingPage = currentIndex;
        requestLayout();
        if (loadDataListener != null) loadDataListener.setZoom(clamped);
    }

    /** Zooms keeping the content under the point (px, py) in place. */
    public void zoomTo(final float newZoom, final int px, final int py) {
        final float old = zoom;
        final int sx = getScrollX(), sy = getScrollY();
        applyZoom(newZoom, false);
        // f is the ratio of the zoom actually applied. The content point under (px, py) scales by
        // f, and subtracting the point puts it back under it: scroll 0, px 100, f 2 gives scroll
        // 100.
        final float f = zoom / old;
        // Measured and laid out at once because scrollTo clamps against contentWidth and
        // contentHeight, which only onLayout updates.
        measureAndLayout();
        scrollTo(Math.round((sx + px) * f - px), Math.round((sy + py) * f - py));
    }

    // ---- scrolling ----

    public boolean isScrollIdle() {
        return !dragging && pageScroller.scroller.isFinished();
    }

    public boolean isFlinging() {
        return !pageScroller.scroller.isFinished();
    }

    int maxScrollX() {
        // 0 when the content is no wider than the view.
        return Math.max(0, contentWidth - getWidth());
    }

    int maxScrollY() {
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public void scrollTo(final int x, final int y) {
        // Every scroll is clamped to 0..max here, including scrollBy, which goes through scrollTo.
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The current page is the first whose bottom (or right) plus the gap passes a third into
        // the view. Pages 1000 px tall: page 0 ends at 1020, page 1 at 2040; at scroll 600 in a
        // 1500 px view the probe is 1100, so page 1 is current.
        final int probe = horizontal ? l + getWidth() / 3 : t + getHeight() / 3;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if ((horizontal ? child.getRight() : child.getBottom()) + PAGE_GAP > probe) {
                currentIndex = i;
                break;
            }
        }
        if (pageListener != null) {
            final int max = horizontal ? maxScrollX() : maxScrollY();
            // The fraction runs 0..1 over the scroll range and is 0 when there is nothing to
            // scroll; the page number is 1-based.
            pageListener.onScrollChanged(max == 0 ? 0f : (float) (horizontal ? l : t) / max, currentIndex + 1);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch so that a two-finger zoom does not also
        // drag or fling.
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // Always consumes the event, so the whole gesture comes here.
        return true;
    }

    // ---- layout ----

    private void measureAndLayout() {
        // Measures at the view's current size and lays out in place, at once rather than on the
        // next frame.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        final int width = MeasureSpec.getSize(widthSpec);
        final int height = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width, height);
        final int fitWidthPage = Math.max(1, width - 2 * PAGE_GAP);
        // Width 1080 at zoom 1 in fit-width gives pages 1040 wide with a minimum height of 1471;
        // the width is never below 1.
        final int pageWidth = Math.max(1, Math.round(fitWidthPage * zoom * (fitWidth ? 1f : getFitZoom(0))));
        final int minHeight = Math.round(pageWidth * PAGE_RATIO);
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Measured first with free height so long text makes a page taller; a shorter page is
            // measured again at exactly the minimum height.
            child.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (child.getMeasuredHeight() < minHeight) {
                child.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    /** While set (the screen's bars slide in or out), the pages keep their places. */
    public void setSkipLayout(final boolean skip) {
        skipLayout = skip;
        // Ending the skip with a layout still owed requests it now.
        if (!skip && needsRelayout) requestLayout();
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // With no pages the layout still runs, so the content size is reset.
        if (skipLayout && getChildCount() > 0) {
            needsRelayout = true;
            return;
        }
        final int width = r - l;
        int x = PAGE_GAP, y = PAGE_GAP, maxW = 0, maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // In vertical mode a page is centred but starts at least one gap from the left, so
            // pages wider than the view scroll sideways; in horizontal mode they line up at x.
            final int left = horizontal ? x : Math.max(PAGE_GAP, (width - w) / 2);
            child.layout(left, y, left + w, y + h);
            maxW = Math.max(maxW, left + w);
            maxH = Math.max(maxH, y + h);
            if (horizontal) x += w + PAGE_GAP; else y += h + PAGE_GAP;
        }
        contentWidth = maxW + PAGE_GAP;
        contentHeight = maxH + PAGE_GAP;
        needsRelayout = false;
        if (pendingPage >= 0) {
            // The parked page is clamped to the last page; with no pages getChildAt gives null and
            // no scroll happens.
            final int page = Math.min(pendingPage, getChildCount() - 1);
            pendingPage = -1;
            final View child = getChildAt(page);
            if (child != null) {
                if (horizontal) scrollTo(child.getLeft() - PAGE_GAP, getScrollY());
                else scrollTo(getScrollX(), child.getTop() - PAGE_GAP);
                currentIndex = page;
            }
        } else {
            // Re-clamps the current scroll to the new content size, e.g. after zooming out shrank
            // it.
            scrollTo(getScrollX(), getScrollY());
        }
        // changed is true only when the view's own bounds changed.
        if (changed && loadDataListener != null) loadDataListener.loadData(getPageCount(), true);
    }

    public void setLoadDataListener(final DocumentView listener) {
        loadDataListener = listener;
    }

    /** The pages the list shows: its count is the page count. */
    public final class PageAdapter
    {
        public int getCount() {
            return getChildCount();
        }
    }

    /**
     * Runs a fling, or a scroll by scrollDistanceY that callers add up before posting it.
     */
    public static final class PageScroller implements Runnable
    {
        public final APageListView listView;
        public final OverScroller scroller;
        public int lastFlingX;
        public int lastFlingY;
        public int scrollDistanceY;

        PageScroller(final APageListView listView) {
            this.listView = listView;
            this.scroller = new OverScroller(listView.getContext());
        }

        @Override
        public void run() {
            // A summed scrollDistanceY is applied once and zeroed; a positive value lowers the
            // scroll offset.
            if (scrollDistanceY != 0) {
                listView.scrollBy(0, -scrollDistanceY);
                scrollDistanceY = 0;
            }
            // computeScrollOffset is true while a fling runs, so the runnable reposts itself each
            // frame until the fling ends.
            if (scroller.computeScrollOffset()) {
                listView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
                listView.post(this);
            }
        }
    }
}
