/*
 * Hosts the PDF reader view and keeps the document core, the app callback, the scroll handle and
 * the text-selection state together. initReaderView builds a PdfCallbackReaderView from pdfCore,
 * pdfViewCallback and scrollHandle as they stand at that moment, so those fields should be set
 * first. dispatchDraw paints the two selection drag handles above the page children, using the
 * rectangles in pageParam mapped into this layout's coordinates. Per-page word counts arrive
 * through onBroadcastReceived and are cached in pageWordCounts, which jumpToPage reads before it
 * asks the page view for a count. Most bulk helpers walk readerView.childViews and act only on
 * entries whose key is marked found. onDetachCleanup cancels posted work and unregisters the
 * receiver.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view;

import app.dispatch.DispatchTask;

import app.core2.AppHelper;
import app.pdf.actions.PdfActionRunnable;
import actions.PdfViewCallback;
import actions.EditorCallback;

import app.editor.task.TextEditorHelper;
import app.editor.task.EditMode;

import all.documentreader.filereader.office.viewer.wps.pdf.scroll.ZjScrollHandle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import reader.AllFilesFragment;
import reader.PageParam;

import app.jaldetro.AnnotationItem;
import app.jaldetro.SelectionState;

import app.tools.ToolsRegistry;

import app.adapters.CallbackAdapter;

import touch.ScrollHandleTouchListener;

import util.AppExecutors;
import util.OwnerBroadcastReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.Map;

import lib.pdfeditor.PDFPageAdapter;
import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.PDFReaderView;
import lib.zj.pdfeditor.PageView;
import lib.pdfeditor.ReaderView;
import lib.pdfeditor.ZjPDFCore;
import lib.pdfeditor.PageViewControl;
import lib.zj.pdfeditor.text.PDFFreeTextEditView;

public class PdfViewWrapper extends RelativeLayout implements AllFilesFragment, OwnerBroadcastReceiver.Callback {
    public ZjPDFCore pdfCore;
    public PdfCallbackReaderView readerView;
    public PdfViewCallback pdfViewCallback;
    public ZjScrollHandle scrollHandle;
    /**
     * Maps page index to word count. It is created lazily by the first broadcast and stays null
     * until then; -1 is read back as unknown.
     */
    public SparseIntArray pageWordCounts;
    /**
     * Posts to the UI thread. The delayed retries from jumpToPage are posted here, so
     * onDetachCleanup can cancel them all in one call.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public OwnerBroadcastReceiver<PdfViewWrapper> eventReceiver;
    public PageParam pageParam;
    /**
     * Last computed selection start and end in layout pixels, overwritten on each draw.
     */
    public float highlightLeft = 0;
    public float highlightTop = 0;
    public float highlightRight = 0;
    public float highlightBottom = 0;
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path leftHandlePath = new Path();
    public final Path rightHandlePath = new Path();
    public boolean leftHandleHidden = false;
    public boolean rightHandleHidden = false;
    /**
     * One rectangle reused for both handle sticks, so drawing allocates nothing new.
     */
    public final RectF handleRect = new RectF();
    public boolean statusFlag = false;
    public static final int defaultIndex = 0;

    static {
        AppHelper.decodeString("", "");
    }

    public PdfViewWrapper(final Context context) {
        super(context);
        initPaint();
    }

    public PdfViewWrapper(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PdfViewWrapper(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
        initPaint();
    }

    public void setPageParam(PageParam pageParam) {
        this.pageParam = pageParam;
    }

    // 在页面之上绘制文本选择的左右拖动手柄
    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Handles are drawn after super, so they sit on top of the page views.
        super.dispatchDraw(canvas);

        if (pageParam == null || pageParam.startRect == null || pageParam.endRect == null) {
            return;
        }
        // An all-zero rectangle on either end means no selection, so neither handle is drawn.
        if ((pageParam.startRect.left == 0 && pageParam.startRect.right == 0 && pageParam.startRect.top == 0 && pageParam.startRect.bottom == 0)
            || (pageParam.endRect.left == 0 && pageParam.endRect.right == 0 && pageParam.endRect.top == 0 && pageParam.endRect.bottom == 0)) {
            return;
        }

        // 参数计算使用已当前页坐标为基准的值
        this.highlightLeft = computeLeftX(pageParam.startRect.left, pageParam.pageView);
        // The x helper maps the x values and the y helper maps the y values. The end rectangle
        // supplies right/bottom, so the right handle marks the lower-right corner of the last
        // selected glyph.
        this.highlightTop = computeTopY(pageParam.startRect.top, pageParam.pageView);
        this.highlightRight = computeLeftX(pageParam.endRect.right, pageParam.pageView);
        this.highlightBottom = computeTopY(pageParam.endRect.bottom, pageParam.pageView);
        leftHandleHidden = pageParam.startHandleHidden;
        rightHandleHidden = pageParam.endHandleHidden;
        float teardropGap = pageParam.teardropGap;
        float circleDiameter = pageParam.circleDiameter;
        // Line heights are cut to whole pixels both before and after scaling. For example, a
        // height of 12.7 at scale 1.5 becomes 12, then 18.
        float heightLeftFloat = (int) pageParam.startRect.height();
        float currentScaleLeft = pageParam.pageView != null ? pageParam.pageView.getScale() : 1.0f;
        float heightLeft = (int) (heightLeftFloat * currentScaleLeft);
        float heightRightFloat = (int) pageParam.endRect.height();
        float currentScaleRight = pageParam.pageView != null ? pageParam.pageView.getScale() : 1.0f;
        float heightRight = (int) (heightRightFloat * currentScaleRight);
        float handleStickWidth = pageParam.stickWidth;
        float handleStickHeight = pageParam.stickHeight;
        float handleStickCorner = pageParam.stickCorner;
        // Each handle is drawn only when its anchor lies strictly inside this layout's measured
        // bounds and it is not flagged hidden. An anchor at x equal to 0 counts as off-screen.
        boolean hasHighlight = this.highlightLeft != 0 || this.highlightRight != 0 || this.highlightTop != 0 || this.highlightBottom != 0;
        final Paint paint = this.highlightPaint;
        final RectF stick = this.handleRect;
        // 左侧手柄：圆点在选区起点上方
        if (hasHighlight && this.highlightLeft > 0
            && this.highlightTop > 0 && this.highlightLeft < getMeasuredWidth()
            && this.highlightTop < getMeasuredHeight() && !leftHandleHidden) {
            leftHandlePath.reset();
            // The left circle's center sits teardropGap minus one radius above the selection top.
            // The stick runs from stickHeight above the top down to one line height below it.
            leftHandlePath.addCircle(this.highlightLeft, this.highlightTop - teardropGap + circleDiameter / 2.f, circleDiameter / 2.f, Path.Direction.CW);
            stick.set(this.highlightLeft - handleStickWidth / 2.f, this.highlightTop - handleStickHeight, this.highlightLeft + handleStickWidth / 2.f, this.highlightTop + heightLeft);
            leftHandlePath.addRoundRect(stick, handleStickCorner, handleStickCorner, Path.Direction.CW);
            canvas.drawPath(leftHandlePath, paint);
        }
        // 右侧手柄：圆点在选区终点下方
        if (hasHighlight && this.highlightRight > 0
            && this.highlightBottom > 0 && this.highlightRight < getMeasuredWidth()
            && this.highlightBottom < getMeasuredHeight() && !rightHandleHidden) {
            rightHandlePath.reset();
            // This mirrors the left handle downward. The circle's center sits teardropGap minus
            // one radius below the selection bottom, and the stick spans from one line height
            // above the bottom to stickHeight below it.
            rightHandlePath.addCircle(this.highlightRight, this.highlightBottom + teardropGap - circleDiameter / 2.f, circleDiameter / 2.f, Path.Direction.CW);
            stick.set(this.highlightRight - handleStickWidth / 2.f, this.highlightBottom - heightRight, this.highlightRight + handleStickWidth / 2.f, this.highlightBottom + handleStickHeight);
            rightHandlePath.addRoundRect(stick, handleStickCorner, handleStickCorner, Path.Direction.CW);
            canvas.drawPath(rightHandlePath, paint);
        }
    }

    /**
     * Sets up the fill paint shared by both handles. Every constructor calls this, so the paint is
     * ready before the first draw.
     */
    public void initPaint() {
        final int highlightColor = ContextCompat.getColor(getContext(), 2131034168);
        highlightPaint.setColor(highlightColor);
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Converts a page-space x to a layout x: scale by the page's zoom, then add the page view's
     * left offset. For example, 100 at scale 1.5 with the page at x 20 gives 170. With no page the
     * value comes back unscaled. This requires pageParam to be set, because the scale is read from
     * it.
     */
    public Float computeLeftX(final Float pdfX, final PageView page) {
        float scale = pageParam.pageView != null ? pageParam.pageView.getScale() : 1;
        if (page != null) {
            final float start = (pdfX * scale) + page.getX();
            return start;
        }
        return pdfX;
    }

    /**
     * The vertical twin of computeLeftX: y times the zoom plus the page view's top offset.
     */
    public Float computeTopY(final Float pdfY, final PageView page) {
        float scale = pageParam.pageView != null ? pageParam.pageView.getScale() : 1;
        if (page != null) {
            final float start = (pdfY * scale) + page.getY();
            return start;
        }
        return pdfY;
    }

    public PageView getAddTextOperatePageView() {
        return readerView == null ? null : readerView.getCurrentAddTextPageView();
    }

    public void setAddTextOperatePageView(final PageView pageView) {
        if (readerView == null) {
            return;
        }
        readerView.setCurrentAddTextPageView(pageView);
    }

    public int getCurrentPage() {
        // Returns 0 when no reader view exists yet, which is the same value as the first page.
        return readerView != null ? readerView.getDisplayedViewIndex() : 0;
    }

    // 获取当前页视图
    public PageView getPageView() {
        return readerView == null ? null : (PageView) readerView.getFocusView();
    }

    public PageView getLastPageView() {
        return readerView == null ? null : (PageView) readerView.getLastPageView();
    }

    public int getCurrentPageWordCount() {
        int page = getCurrentPage();
        if (pageWordCounts != null) {
            // -1 means the count for this page has not arrived yet.
            return pageWordCounts.get(page, -1);
        }
        return -1;
    }

    public int getPageCount() {
        // Returns 0 until a document core is set.
        return pdfCore != null ? pdfCore.countPages() : 0;
    }

    public ZjPDFCore getPdfCore() {
        return pdfCore;
    }

    public void setPdfViewCallback(final PdfViewCallback callback) {
        this.pdfViewCallback = callback;
    }

    public PDFReaderView getReaderView() {
        return readerView;
    }

    // 创建阅读视图并挂上适配器和滚动条
    public void initReaderView() {
        // The callback hears of the new view before the adapter is attached, so it can configure
        // the view before any page loads.
        readerView = new PdfCallbackReaderView(this, getContext());
        if (pdfViewCallback != null) {
            pdfViewCallback.onReaderViewCreated(readerView);
        }
        readerView.setAdapter(new PDFPageAdapter(getContext(), this, pdfCore));
        readerView.setDoubleClickListener(new EditorCallback(this));
        // The scroll handle is wired up only if setScrollHandle ran before this call; a handle set
        // later gets no touch listener.
        if (scrollHandle != null) {
            scrollHandle.setOnTouchListener(new ScrollHandleTouchListener(this));
            readerView.scrollHandle = scrollHandle;
        }
        // Any earlier reader view is dropped, so calling this again replaces the view rather than
        // stacking a second one.
        removeAllViews();
        addView(readerView);
        if (pdfViewCallback != null) {
            pdfViewCallback.onReaderViewAdded();
        }
    }

    // 退出文本编辑模式并刷新
    public void exitEditMode() {
        if (readerView != null) {
            TextEditorHelper helper = readerView.textEditor;
            if (helper != null) {
                // Editing is switched off first. The selection is cleared next and then the focus
                // state, and the edit view is refreshed after each step.
                helper.setEditMode(EditMode.NONE, false);
                TextEditorHelper selectionHelper = readerView.textEditor;
                selectionHelper.clearSelection();
                selectionHelper.editView.refreshDisplay();
                TextEditorHelper focusHelper = readerView.textEditor;
                focusHelper.clearFocusState();
                focusHelper.editView.refreshDisplay();
            }
        }
    }

    // 已缓存该页字数时直接回调，否则向页面请求，页面未就绪则稍后重试
    public void jumpToPage(final int pageNum) {
        // A cached value of 0 or more is reported at once. The -1 default means the count has to
        // be fetched.
        if (pageWordCounts != null && pageWordCounts.get(pageNum, -1) >= 0) {
            final int wordCount = pageWordCounts.get(pageNum, -1);
            if (pdfViewCallback != null) {
                pdfViewCallback.onPageWordCount(pageNum, wordCount);
            }
            return;
        }
        final PageView pv = getPageView();
        if (pv != null && pageNum >= 0) {
            AppHelper.decodeString("", "");
            AppHelper.decodeString("", "");
            // The count is stored when onBroadcastReceived handles a matching action.
            pv.requestWordCount(pageNum, getContext());
        } else {
            AppHelper.decodeString("", "");
            // Runs when no focused page view exists yet, or when pageNum is negative. The runnable
            // gets pageNum and is posted 150 ms later on the main handler.
            mainHandler.postDelayed(new PdfActionRunnable(this, pageNum, 1), 150);
        }
    }

    /**
     * Empties each found page's annotation list but does not redraw. Compare deselectAll, which
     * redraws the pages it changes.
     */
    public void clearAnnotations() {
        if (readerView != null) {
            for (Map.Entry<SelectionState, View> entry : readerView.childViews.entrySet()) {
                // 根据类型转换对应的视图，然后操作文字高亮的数据源
                if (entry.getKey().found) {
                    View view = entry.getValue();
                    if (view instanceof PDFPageView) {
                        ((PDFPageView) view).annotationItems.clear();
                    }
                }
            }
        }
    }


    public void deselectAll() {
        if (readerView != null) {
            for (Map.Entry<SelectionState, View> entry : readerView.childViews.entrySet()) {
                // 根据类型转换对应的视图，然后操作文字高亮的数据源
                if (entry.getKey().found) {
                    View view = entry.getValue();
                    if (view instanceof PDFPageView) {
                        final PDFPageView page = (PDFPageView) view;
                        // Pages with no annotations are skipped, so they get no redraw.
                        if (!page.annotationItems.isEmpty()) {
                            for (final AnnotationItem item : page.annotationItems) {
                                item.selected = false;
                            }
                            page.redrawAnnotations(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only sets the flag on found pages. Nothing is redrawn here.
     */
    public void markPagesDirty() {
        if (readerView != null) {
            for (Map.Entry<SelectionState, View> entry : readerView.childViews.entrySet()) {
                if (entry.getKey().found) {
                    View view = entry.getValue();
                    if (view instanceof PDFPageView) {
                        ((PDFPageView) view).dirty = true;
                    }
                }
            }
        }
    }

    public void setSlideForceHide(final boolean b) {
        if (scrollHandle != null) {
            scrollHandle.setForceHide(b);
        }
    }

    /**
     * The argument must not be null, because it is dereferenced at once. Call this before
     * initReaderView so the reader gets the handle and its touch listener.
     */
    public void setScrollHandle(final ZjScrollHandle scrollHandle) {
        this.scrollHandle = scrollHandle;
        this.scrollHandle.setScrollChangeListener(new CallbackAdapter(this, 5));
        this.scrollHandle.setHideShowListener(new EditorCallback(this));
    }

    @Override
    public void onBroadcastReceived(Intent intent, String action) {
        // Reads two int extras, a word count and a page index. Both default to 0 when missing, so
        // a bare broadcast records 0 words for page 0.
        if (AppHelper.decodeString("", "").equals(action)) {
            // 处理字数统计广播
            final int wordCount = intent.getIntExtra(AppHelper.decodeString("", ""), defaultIndex);  // 获取字数统计结果
            AppHelper.decodeString("", "");
            final int pageIndex = intent.getIntExtra(AppHelper.decodeString("", ""), defaultIndex);  // 获取页码索引
            if (pageWordCounts == null) {
                pageWordCounts = new SparseIntArray(); // 初始化单页列表
            }
            // 更新 SparseIntArray 中的单页字数
            pageWordCounts.put(pageIndex, wordCount);
            if (pdfViewCallback != null) {
                pdfViewCallback.onPageWordCount(pageIndex, wordCount);
            }
        }
    }

    public void setSkipLoad(final boolean skipLoad) {
        if (readerView != null) {
            readerView.setSkipLoad(skipLoad);
        }
    }

    public void removeFreeTextViews() {
        if (readerView != null) {
            for (Map.Entry<SelectionState, View> entry : readerView.childViews.entrySet()) {
                // 根据类型转换对应的视图，然后操作自由文本的数据源
                if (entry.getKey().found) {
                    View view = entry.getValue();
                    if (view instanceof PDFPageView) {
                        final PDFPageView page = (PDFPageView) view;
                        // The tools registry is reset once for each found page view.
                        ToolsRegistry.Holder.INSTANCE.reset();
                        Iterator<?> iterator = page.freeTextViews.iterator();
                        // Each view is taken out of the layout and, through the iterator, out of
                        // the list, so the list can be emptied while it is walked.
                        while (iterator.hasNext()) {
                            page.removeView((PDFFreeTextEditView) iterator.next());
                            iterator.remove();
                        }
                        page.refreshFreeTextState();
                        // Cleared after the refresh, so no freed view stays referenced as the
                        // current one.
                        page.currentFreeText = null;
                    }
                }
            }
        }
    }

    /**
     * 释放资源：移除待执行回调、注销广播，并在后台执行收尾任务
     */
    public void onDetachCleanup() {
        // Passing null cancels every pending runnable and message, including any queued jumpToPage
        // retry.
        mainHandler.removeCallbacksAndMessages(null);
        if (eventReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(eventReceiver);
        }
        if (readerView != null) {
            for (Map.Entry<SelectionState, View> entry : readerView.childViews.entrySet()) {
                if (entry.getKey().found) {
                    View v = entry.getValue();
                    ((PageViewControl) v).invalidateAnnotations();
                }
            }
        }
        if (pdfCore != null) {
            // Teardown of the core runs on the application-wide executor, off the UI thread, and
            // only when a core was set.
            AppExecutors.getInstance(getContext().getApplicationContext()).executor.execute(new DispatchTask(this, 13));
        }
    }

    public boolean isScrollEnabled() {
        // scrollLocked is static on ReaderView, so one lock blocks scrolling in every reader.
        return readerView != null && !ReaderView.scrollLocked;
    }

    public boolean isReaderBusy() {
        return readerView != null && readerView.isInEditMode();
    }

    // 非编辑状态且多于一页时才显示滚动条
    public void updateScrollHandleVisibility() {
        if (readerView == null || scrollHandle == null) {
            return;
        }
        final boolean editing = readerView.isInEditMode();
        // A document of one page has no scroll handle. For example, getCount() of 1 makes
        // hasContent false and hides the handle.
        boolean hasContent = readerView.adapter != null && readerView.adapter.getCount() > 1;
        setScrollHandleVisible(!editing && hasContent);
    }

    public void setScrollHandleVisible(final boolean visible) {
        if (scrollHandle == null) {
            return;
        }
        if (visible) {
            // Any pending auto-hide is cancelled first, so each show restarts the full 3-second
            // timer.
            scrollHandle.handler.removeCallbacks(scrollHandle.hideTask);
            if (!scrollHandle.forceHide) {
                scrollHandle.setVisibility(VISIBLE);
            }
            // If forceHide kept the handle hidden, no timer is scheduled and the listener is not
            // told.
            if (scrollHandle.getVisibility() == VISIBLE) {
                // 显示后延时自动隐藏
                scrollHandle.handler.postDelayed(scrollHandle.hideTask, 3000L);
                if (scrollHandle.hideShowListener != null) {
                    // The listener is cast to EditorCallback, which is the type setScrollHandle
                    // installs.
                    final PdfViewCallback callback = ((EditorCallback) scrollHandle.hideShowListener).wrapper.pdfViewCallback;
                            if (callback != null) {
                                callback.onScrollHandleShown(true);
                            }
                }
            }
        } else {
            scrollHandle.hide();
        }
    }
}
