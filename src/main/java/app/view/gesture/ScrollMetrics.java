/*
 * Plain mutable holder for gesture timing, counts, drag state, view size and scroll limits, with
 * no methods, so callers set and read every field directly.
 */
package app.view.gesture;

public final class ScrollMetrics {

    public long lastTimeMs;
    public long firstTimeMs;
    public int pointerCount;
    public int eventCount;
    public long scrollStartTime;
    public long scrollEndTime;
    public long flingStartTime;
    public long flingEndTime;
    public int tapCount;
    public boolean dragging;
    public int viewWidth;
    public int viewHeight;
    public int maxX;
    public int maxY;
}
