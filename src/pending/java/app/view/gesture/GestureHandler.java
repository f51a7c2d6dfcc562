/*
 * Turns touch input on the host's view into document gestures. onTouch forwards each event to the
 * DocumentView with code 0, sends two-pointer events to handleZoom, and feeds the rest to a
 * GestureDetector and a VelocityTracker. Pinch zoom moves the zoom read from the host in 0.1 steps
 * and sends it back scaled by 10000 with the pinch midpoint. On lift, a fast enough release calls
 * the subclass's fling unless a zoom set zoomed. The scrolled, zoomed and singleTapUp flags carry
 * state between callbacks and decide which host messages follow.
 */
package app.view.gesture;

import app.control.ViewerControl;
import app.document.DocumentView;
import app.render.RenderConfig;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.Toast;

/**
 * Touch/fling gesture handler for the document view.
 * Manages pinch-zoom and fling scrolling with velocity-based animation.
 */
public abstract class GestureHandler
        implements View.OnTouchListener, GestureDetector.OnGestureListener,
                   GestureDetector.OnDoubleTapListener, View.OnClickListener {

    /**
     * Obtained lazily in onTouch, then recycled and nulled on ACTION_CANCEL or on an ACTION_UP
     * that was not a tap.
     */
    public VelocityTracker velocityTracker;
    public ViewerControl host;
    /**
     * Together with focusX, this is the pinch midpoint set on ACTION_POINTER_DOWN and sent with
     * each zoom step. Both reset to -1 on a non-tap ACTION_UP.
     */
    public int focusY;
    /**
     * abortScroll sets this when it stops a running scroller, and checkScrollFinished clears it.
     */
    public boolean animating;
    /**
     * Set by onScroll or by an accepted zoom step. On ACTION_UP it decides whether the
     * end-of-scroll messages are sent, and is then cleared.
     */
    public boolean scrolled;
    /**
     * Blocks fling on release. It is cleared on ACTION_UP only when host.getFlags() is not 0.
     */
    public boolean zoomed;
    /**
     * Half the distance between the two pointers at pointer-down or at the last accepted zoom
     * step.
     */
    public float pinchDistance;
    /**
     * Set by onSingleTapUp when no scroll came first, so the same ACTION_UP skips fling and
     * cleanup. It is always cleared at the end of ACTION_UP.
     */
    public boolean singleTapUp;
    public int focusX;
    public GestureDetector gestureDetector;
    public Scroller scroller;
    /**
     * -1 means no pointer is tracked.
     */
    public int activePointerId;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public Toast toast;

    /**
     * Because this object also implements OnDoubleTapListener, GestureDetector registers it for
     * double-tap callbacks as well.
     */
    public GestureHandler(Context context, ViewerControl host) {
        this.singleTapUp     = false;
        this.activePointerId = -1;
        this.pinchDistance   = 0.0f;
        this.toast           = null;
        this.host            = host;
        this.gestureDetector = new GestureDetector(context, this, null, true);
        this.scroller        = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.toast = Toast.makeText(context, "", 0);
    }

    /**
     * After an animation flagged by abortScroll has finished, this sends host messages 536870922
     * and 20 once. Further calls do nothing until animating is set again.
     */
    public void checkScrollFinished() {
        if (this.host == null) return;
        if (this.animating && this.scroller.isFinished()) {
            this.animating = false;
            this.host.sendMessage(536870922, null);
            this.host.sendMessage(20, null);
        }
    }

    /**
     * onTouch passes the negated tracker velocity, so a downward finger swipe arrives here with a
     * negative velocityY.
     */
    public abstract void fling(int velocityX, int velocityY);

    /**
     * Called on ACTION_DOWN. It sets animating, so a later checkScrollFinished reports the stopped
     * scroll.
     */
    public final void abortScroll() {
        Scroller scroller = this.scroller;
        if (scroller != null && !scroller.isFinished()) {
            this.animating = true;
            scroller.abortAnimation();
        }
    }

    /**
     * Acts only on ACTION_MOVE and ACTION_POINTER_DOWN and reads pointers 0 and 1, so callers must
     * pass two-pointer events. It returns true whenever the host and its UI callback exist.
     */
    public final boolean handleZoom(MotionEvent event) {
        if (this.host == null || this.host.getUiCallback() == null) return false;
        boolean zoomChanged = false;
        // 536870917 holds the current zoom, 536870918 the lower zoom bound
        float currentZoom = ((Float) this.host.getProperty(536870917)).floatValue();
        float lastZoom    = ((Float) this.host.getProperty(536870918)).floatValue();
        // The upper bound falls as screen width grows, e.g. a 1080 px width gives about 9.26.
        float maxZoom = 10000.0f / (RenderConfig.screenWidth * 1.0f);
        // Compares both zooms truncated to four decimals: 0.50004 and 0.5 both give 5000, so they
        // count as equal.
        boolean atMinZoom = ((int) (currentZoom * 10000.0f)) == ((int) (lastZoom * 10000.0f));
        boolean pointerDown = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float x1 = event.getX(0), y1 = event.getY(0);
                float x2 = event.getX(1), y2 = event.getY(1);
                float distance = (float)(Math.sqrt((double)((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2))) / 2.0);
                // Moves that change the half-distance by 8 or less are ignored, which filters
                // jitter.
                if (Math.abs(this.pinchDistance - distance) > 8.0f) {
                    boolean zoomIn = distance > this.pinchDistance;
                    // No step is taken when shrinking while already at the lower bound, or when
                    // growing while within 0.001 of maxZoom.
                    if (Math.abs(currentZoom - lastZoom) < 0.01 && !zoomIn && atMinZoom ||
                        Math.abs(currentZoom - maxZoom) < 0.001 && zoomIn) {
                        zoomChanged = false;
                    } else {
                        if (zoomIn) {
                            currentZoom += 0.1f;
                        } else {
                            currentZoom -= 0.1f;
                        }
                        // The step is clamped after it is applied. With a lower bound of 0.5, a
                        // maximum of 9.26 and a current zoom of 9.2, zooming in gives 9.3, which
                        // is clamped to 9.26.
                        if (currentZoom > maxZoom)
                            currentZoom = maxZoom;
                        else if (currentZoom < lastZoom)
                            currentZoom = lastZoom;
                        // When leaving the minimum, the zoom is cut to one decimal: from a bound
                        // of 0.55 it steps to 0.65 and truncates to 0.6.
                        if (zoomIn && atMinZoom)
                            currentZoom = (int)(10.0f * currentZoom) / 10.0f;
                        zoomChanged = true;
                    }
                    // The baseline moves only on an accepted step, so a rejected move is compared
                    // against the older distance next time.
                    if (zoomChanged)
                        this.pinchDistance = distance;
                    pointerDown = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float px0 = event.getX(0), py0 = event.getY(0);
                float px1 = event.getX(1), py1 = event.getY(1);
                // The smaller coordinate plus half the gap is the midpoint: pointers at x 100 and
                // 300 give 200.
                this.focusX = (int)(Math.min(px0, px1) + Math.abs(px0 - px1) / 2.0f);
                this.focusY = (int)(Math.min(py0, py1) + Math.abs(py0 - py1) / 2.0f);
                this.pinchDistance = (float)(Math.sqrt((double)((px0-px1)*(px0-px1) + (py0-py1)*(py0-py1))) / 2.0);
                pointerDown = true;
                break;
        }
        if (zoomChanged) {
            this.scrolled = true;
            this.zoomed = true;
            // The zoom is sent as an int scaled by 10000, so 1.5 becomes 15000, followed by the
            // focus point.
            this.host.sendMessage(536870917, new int[]{(int)(10000.0f * currentZoom), this.focusX, this.focusY});
            this.host.getView().postInvalidate();
            this.host.getUiCallback().setZoom(currentZoom);
        } else if (pointerDown) {
            this.host.getUiCallback().setZoom(currentZoom);
        }
        return true;
    }

    /**
     * Each callback below forwards to the host's UI callback, cast to DocumentView, with a fixed
     * code: 10 click, 8 double tap, 9 double-tap event, 1 down, 6 fling (first event only), 5 long
     * press, 4 scroll, 2 show press, 7 confirmed tap, 3 tap up. The boolean ones return false.
     */
    @Override
    public final void onClick(View view) {
        if (this.host == null || this.host.getUiCallback() == null) return;
        ((DocumentView) this.host.getUiCallback()).onGestureEvent(this.host.getView(), null, (byte) 10);
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (this.host == null || this.host.getUiCallback() == null) return false;
        ((DocumentView) this.host.getUiCallback()).onGestureEvent(this.host.getView(), event, (byte) 8);
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        if (this.host == null || this.host.getUiCallback() == null) return false;
        ((DocumentView) this.host.getUiCallback()).onGestureEvent(this.host.getView(), event, (byte) 9);
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        if (this.host == null || this.host.getUiCallback() == null) return false;
        ((DocumentView) this.host.getUiCallback()).onGestureEvent(this.host.getView(), event, (byte) 1);
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (this.host == null || this.host.getUiCallback() == null) return false;
        ((DocumentView) this.host.getUiCallback()).onGestureEvent(this.host.getView(), e1, (byte) 6);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (this.host == null || this.host.getUiCallback() == null) return;
        ((DocumentView) this.host.getUiCallback()).onGestureEvent(this.host.getView(), event, (byte) 5);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (this.host == null || this.host.getUiCallback() == null) return false;
        this.scrolled = true;
        ((DocumentView) this.host.getUiCallback()).onGestureEvent(this.host.getView(), e1, (byte) 4);
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
        if (this.host == null || this.host.getUiCallback() == null) return;
        ((DocumentView) this.host.getUiCallback()).onGestureEvent(this.host.getView(), event, (byte) 2);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        if (this.host == null || this.host.getUiCallback() == null) return false;
        ((DocumentView) this.host.getUiCallback()).onGestureEvent(this.host.getView(), event, (byte) 7);
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (this.host == null || this.host.getUiCallback() == null) return false;
        // A tap counts only if no scroll or zoom came first in this gesture.
        if (!this.scrolled) {
            this.singleTapUp = true;
        }
        ((DocumentView) this.host.getUiCallback()).onGestureEvent(this.host.getView(), event, (byte) 3);
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        if (this.host == null || this.host.getUiCallback() == null) return false;
        try {
            if (this.gestureDetector == null) return false;
            ((DocumentView) this.host.getUiCallback()).onGestureEvent(view, event, (byte) 0);
            // Two-pointer events go only to handleZoom, so the detector and the velocity tracker
            // never see them.
            if (event.getPointerCount() == 2) {
                return handleZoom(event);
            }
            this.gestureDetector.onTouchEvent(event);
            if (this.velocityTracker == null) {
                this.velocityTracker = VelocityTracker.obtain();
            }
            this.velocityTracker.addMovement(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    abortScroll();
                    this.activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                    // The detector call above has already run onSingleTapUp for this same
                    // ACTION_UP, so a recognised tap skips fling and cleanup here.
                    if (!this.singleTapUp) {
                        VelocityTracker tracker = this.velocityTracker;
                        // Velocity is in pixels per second, capped at maxFlingVelocity.
                        tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                        int velY = (int) tracker.getYVelocity(this.activePointerId);
                        int velX = (int) tracker.getXVelocity(this.activePointerId);
                        if (Math.abs(velY) > this.minFlingVelocity || Math.abs(velX) > this.minFlingVelocity) {
                            if (!this.scrolled) {
                                // A fling with no earlier scroll counts as scrolled only when
                                // host.getFlags() is 2.
                                this.scrolled = this.host.getFlags() == 2;
                            }
                            if (!this.zoomed) {
                                fling(-velX, -velY);
                            }
                            handled = true;
                        }
                        this.focusX = -1;
                        this.focusY = -1;
                        this.activePointerId = -1;
                        if (this.velocityTracker != null) {
                            this.velocityTracker.recycle();
                            this.velocityTracker = null;
                        }
                        this.toast.cancel();
                        // Message 536870922 is skipped only when the flags are 2 and the host is
                        // saving. Message 20 is always sent in this branch.
                        if (this.scrolled) {
                            this.scrolled = false;
                            if (this.host.getFlags() == 2) {
                                if (!this.host.isSaving()) {
                                    this.host.sendMessage(536870922, null);
                                }
                            } else {
                                this.host.sendMessage(536870922, null);
                            }
                            this.host.sendMessage(20, null);
                        }
                        if (this.host.getFlags() != 0) {
                            this.zoomed = false;
                        }
                    }
                    this.singleTapUp = false;
                    break;
                // Cancel resets the pointer and the tracker but leaves scrolled and zoomed as they
                // are.
                case MotionEvent.ACTION_CANCEL:
                    this.activePointerId = -1;
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    break;
            }
            return handled;
        } catch (Exception exception) {
            if (this.host != null
                    && this.host.getErrorHub() != null
                    && this.host.getErrorHub().getErrorListener() != null) {
                this.host.getErrorHub().getErrorListener().onError(false, exception);
            }
            return handled;
        }
    }
}
