/*
 * Implements a draggable page-scroll handle that sits in a FrameLayout beside a PDF reader view
 * and keeps the handle and the reader's page position in step. Dragging turns the handle's place
 * along the parent into a fractional page position passed to the reader's moveToPagePosition,
 * while setScroll and scrollToPage move the handle the other way. Two values carry position
 * between calls: scrollPosition, an offset inside the handle's own height or width, and
 * relativePosition, the handle's Y as a fraction of the parent height, which the global layout
 * listener uses to put the handle back when the parent is resized. setupLayout must supply the
 * reader view first; until isReady holds, touches go to the superclass and setScroll only stores
 * an offset. The handle's Y is moved only in vertical-scroll mode.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.scroll;

import app.viewer.base.ActionRunnable;



import actions.EditorCallback;
import actions.PdfViewCallback;

import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import all.documentreader.filereader.office.viewer.R;

import app.adapters.CallbackAdapter;

import app.jaldetro.SelectionState;

import touch.ScrollHandleTouchListener;
import events.AllFilesFragment;

import app.tasks2.DelayedPostRunnable;


import java.util.Map;

import lib.pdfeditor.PDFReaderView;
import lib.zj.pdfeditor.PageView;
import lib.pdfeditor.PageViewControl;

public class ZjScrollHandle extends FrameLayout implements AllFilesFragment {
    public static final int DEFAULT_STATE = 0;
    /**
     * Runs hideTask on the UI thread; the same instance is used to cancel it on touch down and to
     * post it again on release.
     */
    public final Handler handler;

    public boolean configChanged;

    public String pageNumberText;

    public CallbackAdapter scrollChangeListener;

    public HideShowListener hideShowListener;
    public final Runnable hideTask;
    public boolean fullScreen,forceHide;
    /**
     * touchOffset is the distance from the touch point to the handle's edge at touch down, so a
     * drag keeps the same grip point; scrollPosition is kept within 0 and the handle's size along
     * the scroll axis.
     */
    public float touchOffset, scrollPosition;
    public Context context;
    /**
     * Boxes around the touch-down point: moves inside touchArea are ignored as jitter, and
     * expandedTouchArea limits how often a drag is handled as real movement.
     */
    public final RectF touchArea,expandedTouchArea;
    public int baseInset;
    public int expandedInset;
    public PDFReaderView readerView;
    public boolean pageChanged;
    public ScrollHandleTouchListener touchListener;
    public Boolean lastOrientation;


    public ZjScrollHandle(Context context) {
        super(context);
        touchArea = new RectF();
        expandedTouchArea = new RectF();
        baseInset = 5;
        expandedInset = 20;
        pageNumberText = app.core2.AppHelper.decodeString("", "");
        scrollPosition = 0f;
        pageChanged = false;
        handler = new Handler();
        hideTask = new ActionRunnable(this,12);
        fullScreen = false;
        forceHide = false;
        configChanged = false;
        lastParentHeight = 0;
        relativePosition = 0f;
    }

    public ZjScrollHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchArea = new RectF();
        expandedTouchArea = new RectF();
        baseInset = 5;
        expandedInset = 20;
        pageNumberText = app.core2.AppHelper.decodeString("", "");
        scrollPosition = 0f;
        pageChanged = false;
        handler = new Handler();
        hideTask = new ActionRunnable(this,12);
        fullScreen = false;
        forceHide = false;
        configChanged = false;
        lastParentHeight = 0;
        relativePosition = 0f;
        initFromAttributes(context,attrs,DEFAULT_STATE);
    }

    public ZjScrollHandle(Context context, AttributeSet attrs, int defStyleArg) {
        super(context, attrs, defStyleArg);
        touchArea = new RectF();
        expandedTouchArea = new RectF();
        baseInset = 5;
        expandedInset = 20;
        pageNumberText = app.core2.AppHelper.decodeString("", "");
        scrollPosition = 0f;
        pageChanged = false;
        handler = new Handler();
        hideTask = new ActionRunnable(this,12);
        fullScreen = false;
        forceHide = false;
        configChanged = false;
        lastParentHeight = 0;
        relativePosition = 0f;
        initFromAttributes(context,attrs,defStyleArg);
    }

    private int getCurrentPage(){
        return readerView != null ? readerView.getDisplayedViewIndex() : 0;
    }

    private int getParentHeight(){
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            return parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
        }
        return 0;
    }

    private int getParentWidth(){
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            return parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
        }
        return 0;
    }

    /**
     * Handle Y divided by parent height, set only by setPosition in vertical mode; 0 until the
     * first vertical move.
     */
    public float relativePosition;

    /**
     * Parent height last seen by the layout listener; it changes only when that listener actually
     * moves the handle.
     */
    public int lastParentHeight = 0;

    /**
     * Clamps pos to the parent's length along the scroll axis, then lowers the handle by its own
     * proportional share so it stays inside the parent. Example: parent 1000, handle 100, pos 500
     * gives scrollPosition 50, Y 450 and relativePosition 0.45; pos 1000 gives Y 900, so the
     * handle's bottom meets the parent's bottom. In horizontal mode only scrollPosition changes.
     */
    private void setPosition(float pos) {
        if (Float.isInfinite(pos) || Float.isNaN(pos)) {
            return;
        }

        float parentMaj = readerView.verticalScroll ? getParentHeight() : getParentWidth() ;

        if (pos < 0) {
            pos = 0;
        } else if (pos > parentMaj) {
            pos = parentMaj;
        }

        float maxSize = readerView.verticalScroll ? getHeight() : getWidth();
        scrollPosition = pos / parentMaj * maxSize;
        pos = pos - scrollPosition;
        if (readerView.verticalScroll) {
            relativePosition = pos / getParentHeight();
            setY(pos);
        }

        invalidate();
    }

    /**
     * rawY minus touchOffset is the new handle Y, and adding scrollPosition undoes the offset
     * setPosition takes away, giving a parent coordinate again. The page position is
     * scrollPosition as a share of the handle height times page count: 50 of 100 with 20 pages
     * gives 10.0. pageChanged is set when its floor differs from the displayed page index.
     */
    private void setSelfScroll(MotionEvent event) {
        if (readerView != null) {
            if (readerView.verticalScroll) {
                int maxSize = getHeight();
                setPosition(event.getRawY() - touchOffset + scrollPosition);
                float pagePosition = (scrollPosition / maxSize) * readerView.getPageCount();
                readerView.moveToPagePosition(pagePosition, false);

                if ((int) Math.floor(pagePosition) != getCurrentPage()) {
                    pageChanged = true;
                }
            }
        }
    }
    /**
     * Registered on the parent's tree observer; when the parent height changes it moves the handle
     * to the same fraction of the new height. The strict 0 to 1 check skips a handle still at the
     * top, and lastParentHeight is not updated in that case.
     */
    private final class ViewOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        ViewOnGlobalLayoutListener() {
        }

        @Override
        public final void onGlobalLayout() {
            if (lastParentHeight != parentHeightOf(ZjScrollHandle.this)) {
                if (relativePosition > 0 && relativePosition < 1) {
                    lastParentHeight = parentHeightOf(ZjScrollHandle.this);
                    setY(parentHeightOf(ZjScrollHandle.this) * relativePosition);
                }
            }
        }
    }

    public static int parentHeightOf(ZjScrollHandle pdfScrollHandle) {
        return pdfScrollHandle.getParentHeight();
    }

    /**
     * hideShowListener must be an EditorCallback, since it is cast to reach the wrapper's
     * callback, which is told the handle is now hidden.
     */
    public final void hide() {
        setVisibility(View.GONE);
        if (this.hideShowListener != null) {
            PdfViewCallback callback = ((EditorCallback) this.hideShowListener).wrapper.pdfViewCallback;
            if (callback != null) {
                callback.setHandleVisible(false);
            }
        }
    }

    /**
     * Touch insets are 2 dp rounded to pixels, with the expanded inset four times that: at density
     * 3, 6.5 truncates to 6 px and 24 px. The handle starts INVISIBLE, so it takes up layout space
     * but is not drawn.
     */
    public final void initFromAttributes(Context context, AttributeSet attrs, int defStyleArg) {
        this.context = context;
        TypedArray a =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.ZjScrollHandle, defStyleArg, 0);
        try {
            a.getDimensionPixelSize(1, 0);
            a.getDimensionPixelSize(0, 0);
        } catch (Exception e) {
        } finally {
            a.recycle();
        }
        Resources res = context.getResources();
        this.baseInset = (int) (2.0f * res.getDisplayMetrics().density + 0.5f);
        this.expandedInset = this.baseInset * 4;

        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Every size and the page count must be positive, because setPosition and the page formulas
     * divide by the parent and handle sizes.
     */
    public final boolean isReady() {
        return readerView != null && readerView.getPageCount() > 0 && getParentWidth() > 0 && getParentHeight() > 0 && getWidth() > 0 && getHeight() > 0;
    }

    /**
     * Acts only in vertical mode; a handle last seen in horizontal mode is first reset to X 0. The
     * new layout params keep the old width and height and pin the handle to the top end corner.
     */
    public final void updateAlignment() {
        if (readerView == null) {
            return;
        }

        if (readerView.verticalScroll) {
            if (isReady() && lastOrientation != null && !lastOrientation) {
                setX(0);
            }

            lastOrientation = readerView.verticalScroll;

            FrameLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
            setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height, Gravity.TOP | Gravity.END));
        }
    }

    /**
     * Maps a page index to a parent coordinate with the first page at 0 and the last at the full
     * length: with 11 pages and parent height 1000, page 5 gives 5 / 10 * 1000 = 500. An index
     * equal to pageCount also goes to the end; negative or larger indexes leave the handle where
     * it is.
     */
    public final void scrollToPage(int currentPage) {
        if (!isReady()) {
            return;
        }

        if (readerView != null) {
            int pageCount = readerView.getPageCount();
            int parentMaj = readerView.verticalScroll ? getParentHeight() : getParentWidth() ;

            if (currentPage == 0) {
                setPosition(0f);
            } else if (currentPage > 0 && currentPage < pageCount - 1) {
                setPosition((float) currentPage / (pageCount - 1) * parentMaj);
            } else if (currentPage == pageCount - 1 || currentPage == pageCount) {
                setPosition(parentMaj);
            }
        }
    }

    /**
     * Returns 0 when pageNumberText is not a valid integer.
     */
    public int getPageNumber() {
        int index = 0;
        try {
            index = Integer.parseInt(pageNumberText);
        } catch (Exception ignore) {
        }
        return index;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new listener is added on every attach, and the parent must be a View because of the
        // cast.
        ViewOnGlobalLayoutListener viewOnGlobalLayoutListener = new ViewOnGlobalLayoutListener();
        ((View) getParent()).getViewTreeObserver().addOnGlobalLayoutListener(viewOnGlobalLayoutListener);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a flag here; the next onLayout uses it once the new size is known.
        configChanged = true;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.configChanged && readerView != null) {
            configChanged = false;
            if (readerView.verticalScroll) {
                int newMeasuredHeight = bottom - top;
                if(newMeasuredHeight != 0) {
                    // Turns the stored offset back into a parent coordinate for the new size:
                    // scrollPosition 50, new height 100 and parent height 800 give
                    // setPosition(400).
                    setPosition(scrollPosition / newMeasuredHeight * getParentHeight());
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isReady() || event == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // On touch down the grip offset and both boxes are centred on the raw touch point,
            // edit page updates are paused for the drag, and any pending hideTask is cancelled.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (readerView.verticalScroll) {
                    touchOffset = event.getRawY() - getY();
                } else {
                    touchOffset = event.getRawX() - getX();
                }
                touchArea.set(event.getRawX(), event.getRawY(), event.getRawX(), event.getRawY());
                touchArea.inset(-baseInset, -baseInset);
                expandedTouchArea.set(event.getRawX(), event.getRawY(), event.getRawX(), event.getRawY());
                expandedTouchArea.inset(-expandedInset, -expandedInset);
                if(touchListener != null) {
                    PdfViewWrapper pdfViewWrapper = ((ScrollHandleTouchListener) touchListener).wrapper;
                    PDFReaderView pdfReaderView = pdfViewWrapper.readerView;
                    if (pdfReaderView != null) {
                        View currentView =pdfReaderView.getCurEditPage();
                        if (currentView instanceof PageView) {
                            PageView pageView = (PageView)currentView;
                            pageView.updateEnabled = false;
                            pageView.pauseUpdates();
                        }

                    }
                }
                handler.removeCallbacks(hideTask);
                // a touch down is handled like a move as well
            case MotionEvent.ACTION_MOVE:
                // Movement within baseInset of the touch-down point is ignored, so a tap does not
                // scroll.
                if (touchArea.contains(event.getRawX(), event.getRawY())) {
                    return true;
                }
                pageChanged = false;
                setSelfScroll(event);
                // A move that stays inside the expanded box without crossing a page boundary
                // consumes the event without moving the box; otherwise the box is recentred on the
                // current point.
                if (expandedTouchArea.contains(event.getRawX(), event.getRawY()) && !pageChanged) {
                    return true;
                }
                if(touchListener != null) {
                    expandedTouchArea.set(event.getRawX(), event.getRawY(), event.getRawX(), event.getRawY());
                    expandedTouchArea.inset(-expandedInset, -expandedInset);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (readerView != null) {
                    // Recomputes the page under the handle from scrollPosition; if it differs from
                    // the displayed page, one last scroll step runs at the release point.
                    float size = readerView.verticalScroll ? getHeight() : getWidth();

                    int pageNum = (int) Math.floor((scrollPosition / size) * readerView.getPageCount());


                    if (pageNum != getCurrentPage()) {
                        setSelfScroll(event);
                    }
                }

                // A release still inside the small box counts as a tap and fires a click.
                if (touchArea.contains(event.getRawX(), event.getRawY())) {
                    performClick();
                }
                if(touchListener != null) {
                    PdfViewWrapper pdfViewWrapper = ((ScrollHandleTouchListener) touchListener).wrapper;
                    PDFReaderView pdfReaderView = pdfViewWrapper.readerView;
                    if (pdfReaderView != null) {
                        // Child views whose SelectionState key has found set drop their
                        // annotations, then updates on the current edit page resume after being
                        // paused at touch down.
                        for (Map.Entry<SelectionState, View> entry : pdfReaderView.childViews.entrySet()) {
                            SelectionState selectionState = entry.getKey();
                            if (selectionState.found) {
                                View rawView =(View)entry.getValue();
                                PageViewControl editPageViewControl = (PageViewControl) rawView;

                                editPageViewControl.discardAnnotations();
                            }
                        }

                        View currentView =pdfReaderView.getCurEditPage();
                        if (currentView instanceof PageView) {
                            PageView pageView = (PageView)currentView;
                            pageView.updateEnabled = true;
                            pageView.resumeUpdates();
                        }

                    }
                }
                // Three seconds after any release or cancel, hideTask runs unless a new touch down
                // removes it first.
                handler.postDelayed(hideTask, 3000);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnTouchListener(ScrollHandleTouchListener listener) {
        this.touchListener = listener;
    }

    public void setScrollChangeListener(CallbackAdapter scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    /**
     * position is a fraction of the scroll length. Before the view is ready it is clamped to 0 to
     * 1 and kept only as an offset within the measured size, so 0.25 with a measured height of 200
     * stores 50. Once ready, the wrapper's callback gets the raw value and setPosition does the
     * clamping.
     */
    @Override
    public void setScroll(float position) {
        if (!isReady()) {
            if (readerView != null) {
                position = position > 1f ? 1f : position;
                position = position < 0f ? 0f : position;
                scrollPosition = position * (readerView.verticalScroll ? getMeasuredHeight() : getMeasuredWidth());
            }
            return;
        }
        if (readerView != null) {
            if (scrollChangeListener != null)  {
                PdfViewCallback callback = ((PdfViewWrapper)(((CallbackAdapter)scrollChangeListener).target)).pdfViewCallback;
                if (callback != null) {
                    callback.onScrollChanged(position);
                }
            }
            setPosition((readerView.verticalScroll ? getParentHeight() : getParentWidth()) * position);
        }
    }

    public void setMayNavigateToOtherPage(boolean mayNavigateToOtherPage) {
    }

    /**
     * Stores the page number as text, which getPageNumber later parses.
     */
    public void setPageNum(int pageNum) {
        try {
            pageNumberText = String.valueOf(pageNum);
        } catch (Exception e) {
            pageNumberText = app.core2.AppHelper.decodeString("", "");
            app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e);
        }
    }

    public void setForceHide(boolean force) {
        this.forceHide = force;
    }

    public void setHideShowListener(HideShowListener listener) {
        this.hideShowListener = listener;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
    }

    public interface HideShowListener {
     }

    // this interface bind scroll handler to pdf view
    @Override
    public void setupLayout(final PDFReaderView pdfView) {
        // The reader must be set before isReady can hold; the follow-up step is posted to the
        // view's message queue, so it runs after this call returns.
        this.readerView = pdfView;
        post(new DelayedPostRunnable(this,7));
    }
}
