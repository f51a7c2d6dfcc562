/*
 * Turns drags on a RecyclerView into range selection, and auto-scrolls the list while the finger
 * is held in a zone at the top or bottom edge. While enabled is set, onInterceptTouchEvent claims
 * the events and sizes the zones; onTouchEvent then reports newly covered items through
 * updateSelection. It also sets a signed scrollSpeed and starts ScrollRunnable, which scrolls each
 * animation frame and re-checks the item under the last finger point. An OverScroller animation
 * serves only as the keep-running flag for that loop. stopScrolling ends a drag, reports the last
 * position and resets all state to -1 or Float.MIN_VALUE.
 */
package app.recycler;

import app.core2.AppHelper;
import app.dispatch.FlingScroller;
import app.runner.AdChoicesParser;
import app.runner.ImageQueue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

/**
 * FastScroller — RecyclerView.OnItemTouchListener that adds drag auto-scrolling
 * and a range-selection callback.
 */
public final class FastScroller implements RecyclerView.OnItemTouchListener {

    static {
        AppHelper.decodeString("", "");
    }

    /**
     * Largest number of pixels scrolled in one frame in either direction; it also sets the full
     * speed of the zones.
     */
    private static final int SCROLL_SPEED = 16;
    public int topThreshold;               // top of the bottom auto-scroll zone in px
    public int bottomThreshold;            // bottom of the bottom auto-scroll zone in px
    public int bottomPadding;      // size of each auto-scroll zone in px

    // ── Int fields ────────────────────────────────────────────────────────────
    public int scrollSpeed;    // current auto-scroll velocity (negative = up)
    public int height;             // height of the top auto-scroll zone
    /**
     * Adapter position where the drag began; -1 means none, and updateSelection reports nothing
     * while it is -1.
     */
    public int startPosition;
    /**
     * Adapter position last found under the finger; updateSelection returns early when the item
     * has not changed.
     */
    public int currentPosition;
    /**
     * Bounds of the range last reported to the listener, so that later calls report only the
     * difference; -1 means nothing has been reported yet.
     */
    public int rangeStart;
    public int rangeEnd;

    // ── Drag state (boolean fields) ───────────────────────────────────────────
    public boolean enabled;        // selection mode active
    public boolean topDragging;
    public boolean bottomDragging;
    public boolean allowTopOverscroll;    // allow edge drag at top
    public boolean allowBottomOverscroll; // allow edge drag at bottom

    // ── Float drag coords (Float.MIN_VALUE = not dragging) ───────────────────
    public float downX;
    public float downY;

    // ── Object fields ────────────────────────────────────────────────────────
    public RecyclerView recyclerView;
    public RangeSelectListener listener;                   // range callback
    public FlingScroller scroller;                     // OverScroller wrapper
    public ScrollRunnable scrollRunnable; // auto-scroll Runnable

    // ── Auto-scroll Runnable ─────────────────────────────────────────────────

    /**
     * Runnable that continuously scrolls the RecyclerView while the user
     * holds a drag to a screen edge, posting itself until the FlingScroller
     * finishes its scroll animation.
     */
    public static final class ScrollRunnable implements Runnable {
        public final FastScroller owner;

        public ScrollRunnable(FastScroller owner) {
            this.owner = owner;
        }

        /**
         * Each frame scrolls by scrollSpeed clamped to ±16, so -10 stays -10 and 30 becomes 16. It
         * then reposts itself. The loop ends once the scroller is missing or its animation is
         * finished or aborted.
         */
        @Override
        public final void run() {
            FastScroller fastScroller = owner;
            FlingScroller flingScroller = fastScroller.scroller;
            if (flingScroller == null || !flingScroller.overScroller.computeScrollOffset()) {
                return;
            }
            int s = fastScroller.scrollSpeed;
            int delta = s > 0 ? Math.min(s, FastScroller.SCROLL_SPEED) : Math.max(s, -FastScroller.SCROLL_SPEED);
            fastScroller.recyclerView.scrollBy(0, delta);
            // The list moved under a still finger, so the item under the saved point is looked up
            // again to extend the selection.
            if (fastScroller.downX != Float.MIN_VALUE && fastScroller.downY != Float.MIN_VALUE) {
                RecyclerView rv = fastScroller.recyclerView;
                fastScroller.updateSelection(rv, fastScroller.downX, fastScroller.downY);
            }
            RecyclerView rv2 = fastScroller.recyclerView;
            ScrollRunnable r = fastScroller.scrollRunnable;
            WeakHashMap<View, AdChoicesParser> map = ImageQueue.viewMap;
            ImageQueue.Compat.postOnAnimation(rv2, r);
        }
    }

    // ── Callback interface ───────────────────────────────────────────────────

    /** Range-selection events. */
    public interface ScrollListener {
        /** Fired when the drag ends (passes last position). */
        void onRangeEnd(int position);

        void onRangeStart(int position);
    }

    // ── OnItemTouchListener ───────────────────────────────────────────────────

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // Returning true claims every event of the gesture, so the RecyclerView's own scrolling
        // does not see it.
        if (!enabled || rv.getAdapter().getItemCount() == 0) return false;
        int action = event.getActionMasked();
        // A new down ends any earlier drag; stopScrolling also clears enabled, so later
        // onTouchEvent calls return early until enabled is set again.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            stopScrolling();
        }
        recyclerView = rv;
        // Both zones are bottomPadding tall. With a height of 1000 and bottomPadding of 100, the
        // top zone is 0..100 and the bottom zone is 900..1000.
        int rvHeight = rv.getHeight();
        height          = bottomPadding;
        topThreshold    = rvHeight - height;
        bottomThreshold = rvHeight;
        return true;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent event) {
        if (!enabled) return;
        // Only moves go on; up, cancel and pointer-up end the drag, and downs and other actions
        // are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                stopScrolling();
                return;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            default:
                return;

            case MotionEvent.ACTION_MOVE:
                break;
        }

        // While auto-scrolling, ScrollRunnable updates the selection from the saved point, so it
        // is done here only when no edge drag is active.
        if (!topDragging && !bottomDragging) {
            updateSelection(rv, event.getX(), event.getY());
        }

        int y = (int) event.getY();
        // Speed grows toward the edge. With a height of 100, y = 25 gives 16 × 0.75 × -1 = -12, y
        // = 0 gives -16, and y = 100 gives 0. Because this branch is tested first, it wins where
        // the zones overlap on a short list.
        if (y >= 0 && y <= height) {
            // ── Top auto-scroll zone ──────────────────────────────────────────
            float offset = y - (float) 0;
            downX = event.getX();
            downY = event.getY();
            scrollSpeed = (int) (16 * ((((float) height) - offset) / ((float) height)) * -1.0f);
            if (!topDragging) { topDragging = true; startAutoScroll(); }

        } else if (allowTopOverscroll && y < 0) {
            // ── Drag above top edge ───────────────────────────────────────────
            downX = event.getX();
            downY = event.getY();
            scrollSpeed = -16;
            if (!topDragging) { topDragging = true; startAutoScroll(); }

        } else if (y >= topThreshold && y <= bottomThreshold) {
            // ── Bottom auto-scroll zone ───────────────────────────────────────
            downX = event.getX();
            downY = event.getY();
            float offset = y - (float) topThreshold;
            scrollSpeed = (int) (16 * (offset / (float) (bottomThreshold - topThreshold)));
            if (!bottomDragging) { bottomDragging = true; startAutoScroll(); }

        } else if (allowBottomOverscroll && y > bottomThreshold) {
            // ── Drag below bottom edge ────────────────────────────────────────
            downX = event.getX();
            downY = event.getY();
            scrollSpeed = 16;
            if (!topDragging) { topDragging = true; startAutoScroll(); }

        } else {
            // ── Normal touch — stop auto-scroll ───────────────────────────────
            bottomDragging = false;
            topDragging    = false;
            downX          = Float.MIN_VALUE;
            downY          = Float.MIN_VALUE;
            FlingScroller sc = scroller;
            if (sc != null && !sc.overScroller.isFinished()) {
                recyclerView.removeCallbacks(scrollRunnable);
                scroller.overScroller.abortAnimation();
            }
        }
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {}

    // ── Helpers ───────────────────────────────────────────────────────────────

    /**
     * Stops auto-scroll, fires onRangeEnd, resets all drag state.
     */
    public final void stopScrolling() {
        enabled = false;
        ScrollListener l = listener;
        // The listener receives the last position under the finger before it is reset, or -1 if no
        // item was reached.
        if (l != null) l.onRangeEnd(currentPosition);
        startPosition  = -1;
        currentPosition      = -1;
        rangeStart     = -1;
        rangeEnd       = -1;
        topDragging    = false;
        bottomDragging = false;
        downX          = Float.MIN_VALUE;
        downY          = Float.MIN_VALUE;
        FlingScroller sc = scroller;
        if (sc != null && !sc.overScroller.isFinished()) {
            recyclerView.removeCallbacks(scrollRunnable);
            scroller.overScroller.abortAnimation();
        }
    }

    /**
     * Starts the continuous auto-scroll Runnable via FlingScroller.
     */
    public final void startAutoScroll() {
        View rv = recyclerView;
        if (rv == null) return;
        Context ctx = rv.getContext();
        // The scroller is created once, with a linear interpolator, and is reused for later drags.
        if (scroller == null) {
            LinearInterpolator interp = new LinearInterpolator();
            FlingScroller fs = new FlingScroller();
            fs.overScroller = new OverScroller(ctx, interp);
            scroller = fs;
        }
        // A running animation is left alone, since ScrollRunnable reads scrollSpeed fresh each
        // frame. Removing callbacks first keeps only one copy of the runnable posted.
        if (scroller.overScroller.isFinished()) {
            recyclerView.removeCallbacks(scrollRunnable);
            FlingScroller fs2 = scroller;
            int currY = fs2.overScroller.getCurrY();
            // The runnable uses only whether this 5000 px scroll over 100 seconds is still
            // running, not its position, so it keeps the loop alive that long; the real step is
            // scrollSpeed.
            fs2.overScroller.startScroll(0, currY, 0, 5000, 100000);
            RecyclerView rv2 = recyclerView;
            ScrollRunnable r = scrollRunnable;
            WeakHashMap<View, AdChoicesParser> map = ImageQueue.viewMap;
            ImageQueue.Compat.postOnAnimation(rv2, r);
        }
    }

    /**
     * Figures out which item the {x,y} point is over,
     * then notifies the listener of the items whose selection changed.
     */
    public final void updateSelection(RecyclerView rv, float x, float y) {
        // Points not over a child, and items without an adapter position, are ignored.
        View child = rv.findChildViewUnder(x, y);
        if (child == null) return;
        int position = rv.getChildAdapterPosition(child);
        if (position == -1 || currentPosition == position) return;
        currentPosition = position;
        RangeSelectListener l = listener;
        if (l == null) return;
        int pos2 = startPosition;
        if (pos2 == -1 || position == -1) return;
        // `start`..`end` is the range between the drag's first item and the current one
        int start = Math.min(pos2, position);
        int end   = Math.max(startPosition, currentPosition);
        int oldStart = rangeStart;
        if (oldStart != -1 && rangeEnd != -1) {
            if (start > oldStart)      l.onSelectChange(oldStart, start - 1, false);
            else if (start < oldStart) l.onSelectChange(start, oldStart - 1, true);
            int oldEnd = rangeEnd;
            if (end > oldEnd)          l.onSelectChange(oldEnd + 1, end, true);
            else if (end < oldEnd)     l.onSelectChange(end + 1, oldEnd, false);
        } else if (end - start == 1) {
            l.onSelectChange(start, start, true);
        } else {
            l.onSelectChange(start, end, true);
        }
        rangeStart = start;
        rangeEnd   = end;
    }
}
