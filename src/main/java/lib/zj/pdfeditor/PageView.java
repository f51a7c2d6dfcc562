/*
 * Shows one document page as a layered view group: a base image of the whole page, a patch image
 * that re-renders only the on-screen part at the view's current size, a selection overlay on top
 * and a loading spinner. setPage sizes the base render, starts background link and render jobs and
 * builds the overlay; updatePatch later renders the visible rectangle whenever it or the view size
 * changes. Subclasses supply the render tasks, links, text and annotation actions. Ink strokes and
 * search hits live in the shared InkStore and SearchStore maps keyed by page number, and the text
 * selection is kept in page units so the overlay can scale it at draw time. showPage, resetPage
 * and releaseBitmaps all start from resetRender, which cancels every pending job and clears
 * per-page state.
 */
package lib.zj.pdfeditor;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import helpers.CancellableJob;
import helpers.InkStore;
import helpers.PageImageView;
import helpers.SearchStore;
import lib.pdfeditor.Annotation;
import lib.pdfeditor.CancellableTask;
import lib.pdfeditor.LinkInfo;
import lib.pdfeditor.TextChar;
import helpers.TextLineVisitor;
import helpers.ZoomRunnable;
import listeners.PageOperateListener;
import listeners.UnReDoStateListener;
import models.InkStroke;
import models.PageInfo;

/**
 * Child order matters: pageImage is added first, patchImage after it, and the overlay is brought
 * to the front whenever patchImage is added, so highlights and ink always draw above both images.
 */
public abstract class PageView extends ViewGroup {
    /**
     * Milliseconds before the loading spinner becomes visible; a render that finishes sooner
     * removes the spinner first, so it never shows.
     */
    private static final int PROGRESS_DIALOG_DELAY = 200;
    public final Context context;
    public PageOperateListener pageOperateListener;
    /**
     * Page number currently shown; also the key into InkStore and SearchStore, so it must be set
     * before ink or search data is touched.
     */
    public int page;
    public Bitmap pageBitmap;
    /**
     * Size passed to setPage, in page units; the page-to-view scale is pageScale times view width
     * over pageSize.x.
     */
    public Point pageSize = screenSize;
    /**
     * Size of pageBitmap; equals pageSize unless computeRenderSize had to shrink it.
     */
    public Point renderSize;
    /**
     * True when renderSize was shrunk below pageSize; updatePatch then always renders a sharp
     * patch.
     */
    public boolean downscaled;
    public ImageView pageImage;
    public ProgressBar loadingBar;
    public boolean stopped;
    public LinkInfo[] links;
    public ImageView patchImage;
    public Bitmap patchBitmap;
    /**
     * View size at the time the current patch was applied; onLayout drops the patch when the view
     * size no longer matches.
     */
    public Point patchSize;
    /**
     * Visible rectangle, in this view's coordinates, covered by the patch now shown.
     */
    public Rect patchArea;
    /**
     * Visible rectangle of the newest patch request; a finished job whose area differs from it is
     * ignored.
     */
    public Rect patchRect;
    /**
     * Text of the page as lines of characters in page units, filled by selectText's background
     * task or by applyPageInfo.
     */
    public TextChar[][] textLines;
    public View overlayView;
    public float zoom = 1;
    public View copyView;
    public View actionView;
    public PopupWindow copyPopup;
    public PopupWindow actionPopup;
    public boolean linkHighlighting;
    public boolean dayMode = true;
    /**
     * Zoom passed to setPage; part of every page-to-view scale computed here and in the overlay.
     */
    public float pageScale;
    public CancellableJob<Void, Boolean> pageRenderJob;
    public CancellableJob<Void, Boolean> patchRenderJob;
    public AsyncTask<Void, Void, LinkInfo[]> linkTask;
    public AsyncTask<Void, Void, TextChar[][]> textTask;
    /**
     * Set only by applyPageInfo; the overlay draws search hits from SearchStore.pageBoxes instead.
     */
    public RectF[] searchBoxes;
    /**
     * Text selection in page units; after selectText top is never below bottom, but left may be
     * greater than right.
     */
    public RectF selectionRect = new RectF();
    public Annotation.Type annotationType = null;
    public RectF itemSelectBox;
    /**
     * Created on the constructing thread; used to show the spinner after the delay.
     */
    public final Handler handler = new Handler();
    public WeakReference<Context> hostContext;
    public Context parentContext;
    /**
     * Static, so every PageView shares one screen size and each new view overwrites it for all of
     * them.
     */
    public static Point screenSize = new Point();
    /**
     * Value 1 lets the overlay show the copy popup for selected text; -1 until set.
     */
    public int acceptMode = -1;
    public UnReDoStateListener unReDoListener;
    /**
     * Index of the current search hit on this page, compared with each box index by the overlay;
     * -1 means none.
     */
    public long currentSearchBoxIdx = -1;
    /**
     * undoInk never removes strokes once the page has this many or fewer.
     */
    public int undoLimit;
    public int paintMode = 0;
    /**
     * Filled by TextCopyVisitor during overlay drawing; the overlay shows the copy popup only when
     * it is not empty.
     */
    public final StringBuilder selectedText = new StringBuilder();

    /**
     * Null in day mode, so images draw unfiltered. In night mode the matrix maps each colour
     * channel c to 255 - c and keeps alpha, so white (255) becomes black (0) and a grey of 100
     * becomes 155.
     */
    private ColorFilter getColorFilter() {
        if (dayMode) {
            return null;
        } else {
            float[] mat = new float[]{
                    -1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
                    0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
                    0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f
            };
            ColorFilter filter = new ColorMatrixColorFilter(new ColorMatrix(mat));
            return filter;
        }
    }

    public PageView(Context c, Point parentSize) {
        super(c);
        context = c;
        hostContext = new WeakReference<>(c);
        // Every new view replaces the shared static size, which later sizing and patch code reads.
        screenSize = parentSize;
        applyDayModeBackground();
        // The first bitmap has the parent size, or 200 for any side that is not positive.
        pageBitmap = newPageBitmap(parentSize.x, parentSize.y);
        new Matrix();
    }

    /**
     * Returns the part of this view inside the screen, in this view's coordinates. Example: left
     * -300, right 1700, screen width 1080 gives left 300 and right 2000 - 620 = 1380, a visible
     * width of 1080.
     */
    private Rect getPatchArea() {
        int width = getWidth();
        int height = getHeight();
        int left = getLeft() < 0 ? -getLeft() : 0;
        int top = getTop() < 0 ? -getTop() : 0;
        int right = getRight() > screenSize.x ? width - (getRight() - screenSize.x) : width;
        int bottom = getBottom() > screenSize.y ? height - (getBottom() - screenSize.y) : height;
        Rect area = new Rect(left, top, right, bottom);
        return area;
    }

    public int getPage() {
        return this.page;
    }

    public final void applyDayModeBackground() {
        Log.e("readerView", " dayMode " + dayMode + " page " + this.page);
        if (dayMode) {
            this.setBackgroundColor(Color.WHITE);
        } else {
            this.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Restores saved page state; a null info does nothing. The selection is copied into the
     * existing rect, so the overlay keeps reading the same object.
     */
    public void applyPageInfo(PageInfo aInfo) {
        if (aInfo == null) {
            return;
        }
        acceptMode = aInfo.acceptMode;
        if (selectionRect == null) {
            selectionRect = new RectF();
        }
        selectionRect.set(aInfo.selection);
        textLines = aInfo.textLines;
        searchBoxes = aInfo.searchBoxes;
        currentSearchBoxIdx = aInfo.searchBoxIdx;
        invalidateOverlay();
    }

    /**
     * Any side that is zero or negative becomes 200, so (0, 1920) yields a 200x1920 ARGB_8888
     * bitmap.
     */
    public final Bitmap newPageBitmap(final int parentWidth, final int parentHeight) {
        int mx;
        int my;
        if (parentWidth <= 0) {
            mx = 200;
        } else {
            mx = parentWidth;
        }
        if (parentHeight <= 0) {
            my = 200;
        } else {
            my = parentHeight;
        }
        Bitmap bitmap = Bitmap.createBitmap(mx, my, Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * Cancels the page, patch, link and text jobs and clears per-page state; it leaves the spinner
     * and bitmaps in place.
     */
    public final void resetRender() {
        if (pageRenderJob != null) {
            pageRenderJob.cancel();
            pageRenderJob = null;
        }
        if (patchRenderJob != null) {
            patchRenderJob.cancel();
            patchRenderJob = null;
        }
        if (linkTask != null) {
            linkTask.cancel(true);
            linkTask = null;
        }
        if (textTask != null) {
            textTask.cancel(true);
            textTask = null;
        }
        // While stopped, the overlay skips search and link highlights; setPage clears the flag.
        stopped = true;
        page = 0;
        // If pageSize was cleared, it falls back to the shared screen size so measuring and
        // scaling keep a non-null size.
        currentSearchBoxIdx = -1;
        if (pageSize == null) {
            pageSize = screenSize;
        }
        renderSize = null;
        downscaled = false;
        if (pageImage != null) {
            pageImage.setImageBitmap(null);
            pageImage.invalidate();
        }
        if (patchImage != null) {
            patchImage.setImageBitmap(null);
            patchImage.invalidate();
        }
        patchSize = null;
        patchArea = null;
        patchRect = null;
        searchBoxes = null;
        links = null;
        textLines = null;
        itemSelectBox = null;
        annotationType = null;
        // The listener is dropped too, so it must be set again after each reset.
        pageOperateListener = null;
    }

    /** The viewer's name for resetPage, before the page layout mode changes. */
    public void resetState() {
        resetPage();
    }

    /**
     * Unlike resetRender alone, this also removes the spinner.
     */
    public void resetPage() {
        resetRender();
        if (loadingBar != null) {
            removeView(loadingBar);
            loadingBar = null;
        }
    }

    /**
     * After recycling, the fields are null; renderPage allocates a new bitmap when it finds none.
     */
    public void releaseBitmaps() {
        resetRender();
        if (pageBitmap != null) {
            pageBitmap.recycle();
        }
        pageBitmap = null;
        if (patchBitmap != null) {
            patchBitmap.recycle();
        }
        patchBitmap = null;
    }

    /**
     * Prepares the page number and the spinner without rendering; drawing starts only with
     * setPage.
     */
    public void showPage(int page) {
        resetRender();
        this.page = page;
        if (loadingBar == null) {
            loadingBar = new ProgressBar(this.context);
            loadingBar.setIndeterminate(true);
            loadingBar.setBackgroundColor(Color.TRANSPARENT);
            addView(loadingBar);
        }
        applyDayModeBackground();
    }

    /**
     * Only the earlier base render is cancelled here; a running patch job keeps going and its
     * result is checked against patchRect when it ends.
     */
    public void setPage(int page, PointF size, float zoom, boolean refresh) {
        if (pageRenderJob != null) {
            pageRenderJob.cancel();
            pageRenderJob = null;
        }
        // Lets the overlay draw search and link highlights again.
        stopped = false;
        invalidateOverlay();
        this.page = page;
        if (pageImage == null) {
            pageImage = new PageImageView(this.context);
            pageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageImage.setColorFilter(getColorFilter());
            addView(pageImage);
        }
        // Sets pageSize, pageScale, renderSize and downscaled before the bitmap below is sized
        // from renderSize.
        computeRenderSize(new Point((int) size.x, (int) size.y), zoom);
        pageBitmap = newPageBitmap(renderSize.x, renderSize.y);
        pageImage.setImageBitmap(null);
        pageImage.invalidate();
        // Links load in the background; a null result keeps the previous links instead of clearing
        // them.
        linkTask = new AsyncTask<Void, Void, LinkInfo[]>() {
            @Override
            public LinkInfo[] doInBackground(Void... args) {
                return getLinkInfo();
            }

            @Override
            public void onPostExecute(LinkInfo[] result) {
                if (result != null) {
                    links = result;
                    invalidateOverlay();
                }
            }
        };
        linkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Width, height and region all equal renderSize, so the task fills the whole bitmap with
        // the full page.
        pageRenderJob = new CancellableJob<Void, Boolean>(
                newRenderTask(pageBitmap, renderSize.x, renderSize.y, 0, 0, renderSize.x, renderSize.y)) {
            @Override
            public void onCancelled(Boolean result) {
            }

            @Override
            public void onPostExecute(Boolean result) {
                // The bitmap may have been recycled by releaseBitmaps while rendering, so it is
                // checked before use. Once shown, the background turns transparent so the image
                // alone fills the view.
                if (result != null && result) {
                    if (pageBitmap != null && !pageBitmap.isRecycled()) {
                        if (loadingBar != null) {
                            removeView(loadingBar);
                            loadingBar = null;
                        }
                        pageImage.setImageBitmap(pageBitmap);
                        pageImage.invalidate();
                        setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }

            // Runs on the UI thread before the render starts: it blanks the image and adds a
            // spinner that stays invisible until the delay passes.
            @Override
            public void onPreExecute() {
                applyDayModeBackground();
                pageImage.setImageBitmap(null);
                pageImage.invalidate();
                if (loadingBar == null) {
                    loadingBar = new ProgressBar(context);
                    loadingBar.setIndeterminate(true);
                    loadingBar.setBackgroundColor(Color.TRANSPARENT);
                    addView(loadingBar);
                    loadingBar.setVisibility(INVISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingBar != null) {
                                loadingBar.setVisibility(VISIBLE);
                            }
                        }
                    }, PROGRESS_DIALOG_DELAY);
                }
            }
        };
        pageRenderJob.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The overlay is built once per view, with a 1 dp fill stroke, a 1.5 dp handle border and
        // a 5 dp handle radius.
        if (overlayView == null) {
            Paint drawPaint = new Paint();
            drawPaint.setAntiAlias(true);
            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setDither(true);
            Paint inkPaint = new Paint();
            inkPaint.setAntiAlias(true);
            inkPaint.setDither(true);
            inkPaint.setStyle(Paint.Style.STROKE);
            inkPaint.setStrokeCap(Paint.Cap.ROUND);

            int dp1_5 = dpToPx(1.5f);
            int dp1 = dpToPx(1);
            int dp5 = dpToPx(5);
            Log.i("PageView-->", "setPage: new paint");
            overlayView = new SelectionOverlay(this, context, drawPaint, dp1, dp1_5, circlePaint, dp5, inkPaint);
            addView(overlayView);
        }
        requestLayout();
        if (this.zoom != 1.0F && refresh) {
            this.post(new ZoomRunnable(this, 1));
        }
    }

    /**
     * Caps the base bitmap near twice the screen area. The square root of the area ratio scales
     * each side, so the area shrinks by the ratio. Example: 1080x1920 screen, cap 4,147,200, page
     * 3000x4000 gives area ratio 0.3456, side scale about 0.588 and a render of about 1763x2351.
     */
    public final void computeRenderSize(Point aPageSize, float zoom) {
        pageScale = zoom;
        pageSize = new Point(aPageSize.x, aPageSize.y);
        float pageHeight = aPageSize.y;
        float pageWidth = aPageSize.x;
        float screenArea = screenSize.x * screenSize.y * 2;
        float pageArea = pageHeight * pageWidth;
        if (pageArea > screenArea && pageArea != 0) {
            float ratio = (float) Math.sqrt(screenArea / pageArea);
            downscaled = true;
            renderSize = new Point((int) (pageWidth * ratio), (int) (pageHeight * ratio));
        } else {
            downscaled = false;
            // renderSize now refers to the same Point object as pageSize.
            renderSize = pageSize;
        }
    }

    /**
     * Assigns pageRenderJob without cancelling an earlier one; refreshPage cancels first.
     */
    public final void renderPage() {
        // This local shadows the patchSize field; it is the size of the base bitmap.
        Point patchSize = downscaled && renderSize != null ? renderSize : pageSize;
        // An existing bitmap of the right size is reused, so repeated refreshes allocate nothing.
        if (pageBitmap == null || pageBitmap.getWidth() != patchSize.x
                || pageBitmap.getHeight() != patchSize.y) {
            pageBitmap = newPageBitmap(patchSize.x, patchSize.y);
        }
        pageRenderJob = new CancellableJob<Void, Boolean>(
                newPageTask(pageBitmap, patchSize.x, patchSize.y, 0, 0, patchSize.x, patchSize.y)) {
            @Override
            public void onPostExecute(Boolean result) {
                if (result != null && result) {
                    if (pageBitmap != null && !pageBitmap.isRecycled()) {
                        pageImage.setImageBitmap(pageBitmap);
                        pageImage.invalidate();
                        if (loadingBar != null) {
                            removeView(loadingBar);
                            loadingBar = null;
                        }
                    }
                }
            }
        };
        pageRenderJob.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void invalidateOverlay() {
        if (overlayView != null)
            overlayView.postInvalidate();
    }

    /**
     * repaint forces a new render of an unchanged area; cross forces one even when the whole page
     * fits and selects a full render over a patch update.
     */
    public void updatePatch(final boolean repaint, boolean cross) {
        // position of PageView relative to screen
        int left = getLeft();
        int right = getRight();
        int top = getTop();
        int bottom = getBottom();
        if (screenSize != null && pageSize != null) {
            int parentWidth = screenSize.x;
            // the PageView lies entirely outside the screen
            if ((right < 0) || (left > screenSize.x) || (top > screenSize.y) || (bottom < 0)) {
                return;
            }
            // if the whole page can be displayed on the screen, then do not need cache
            Rect r_1 = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
            // A patch is needed when the view differs from pageSize in both width and height and
            // zoom is not below 1, or when the base render was downscaled, or when cross is set.
            // Example: a 1000x1400 page shown at 2000x2800 needs one; at 1000x1400 with neither
            // flag, the patch is blanked instead.
            if ((r_1.width() != pageSize.x && r_1.height() != pageSize.y) && !(zoom < 1) || this.downscaled || cross) {
            } else {
                if (patchImage != null) {
                    patchImage.setImageBitmap(null);
                    patchImage.invalidate();
                }
                return;
            }
            // The view size the patch task renders against, in view pixels.
            final Point patchSize = new Point(r_1.width(), r_1.height());
            // 取PageView与屏幕的交集，即最后要显示的区域
            final Rect patchArea = getPatchArea();
            if (patchArea.width() <= 0 || patchArea.height() <= 0) {
                return;
            }
            // Compared with the last applied patch, so an unmoved view with no repaint request
            // renders nothing.
            final boolean areaChanged = !(patchArea.equals(this.patchArea) && patchSize.equals(this.patchSize));
            if (areaChanged || repaint) {
                if (patchRenderJob != null) {
                    patchRenderJob.cancel();
                    patchRenderJob = null;
                }
                if (patchImage == null) {
                    patchImage = new PageImageView(this.context);
                    // MATRIX scaling with an identity matrix draws the bitmap at its own size,
                    // since the bitmap already matches the visible area.
                    patchImage.setScaleType(ImageView.ScaleType.MATRIX);
                    patchImage.setColorFilter(getColorFilter());
                    addView(patchImage);
                    if (overlayView != null) {
                        overlayView.bringToFront();
                    }
                }
                final Bitmap patchBitmap = newPageBitmap(patchArea.width(), patchArea.height());
                final CancellableTask<Void, Boolean> job;
                // A new area or cross gives a full render; otherwise the task updates the same
                // area and the result is drawn into the existing bitmap.
                if (areaChanged || cross) {
                    job = newRenderTask(patchBitmap, patchSize.x, patchSize.y, patchArea.left, patchArea.top, patchArea.width(), patchArea.height());
                } else {
                    job = newPatchTask(patchBitmap, patchSize.x, patchSize.y, patchArea.left, patchArea.top, patchArea.width(), patchArea.height());
                }
                // Records this request as the newest; a later call replaces it before this job
                // ends.
                patchRect = patchArea;
                patchRenderJob = new CancellableJob<Void, Boolean>(job) {
                    @Override
                    public void onPostExecute(Boolean result) {
                        if (result != null && result) {
                            // A result is applied only if no newer request replaced patchRect, so
                            // a render for an earlier scroll position never overwrites the current
                            // one.
                            if (patchRect != null && patchRect.equals(patchArea) && patchImage != null) {
                                PageView.this.patchSize = patchSize;
                                PageView.this.patchArea = patchArea;
                                // When the area is unchanged the old bitmap has the same size, so
                                // the new pixels are drawn over it and the image keeps the same
                                // bitmap.
                                if (areaChanged || PageView.this.patchBitmap == null) {
                                    PageView.this.patchBitmap = patchBitmap;
                                } else {
                                    Canvas canvas = new Canvas(PageView.this.patchBitmap);
                                    canvas.drawBitmap(patchBitmap, 0, 0, new Paint());
                                }

                                patchImage.setImageBitmap(PageView.this.patchBitmap);
                                patchImage.invalidate();
                                // The image sits exactly over the visible area of this view.
                                patchImage.layout(PageView.this.patchArea.left, PageView.this.patchArea.top,
                                        PageView.this.patchArea.right, PageView.this.patchArea.bottom);
                            }
                        }
                    }
                };
                patchRenderJob.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * The bitmap is kept; only the size and area that mark it valid are cleared.
     */
    public void clearPatch() {
        patchSize = null;
        patchArea = null;
        if (patchImage != null) {
            patchImage.setImageBitmap(null);
            patchImage.invalidate();
        }
    }

    /**
     * The argument is passed as repaint; cross stays false.
     */
    public void refreshPatch(boolean cross) {
        updatePatch(cross, false);
    }

    /**
     * Cancels first because renderPage replaces the job without cancelling, then forces a patch
     * render.
     */
    public void refreshPage() {
        if (pageRenderJob != null) {
            pageRenderJob.cancel();
            pageRenderJob = null;
        }
        renderPage();
        updatePatch(true, false);
    }

    /**
     * Sorts in place by bottom, then left. Example: boxes (bottom 50, left 200), (bottom 50, left
     * 10), (bottom 30) are ordered bottom 30, then left 10, then left 200. A null or empty array
     * leaves SearchStore untouched but still redraws.
     */
    public void setSearchBoxes(RectF[] searchBoxes) {
        if (searchBoxes != null && searchBoxes.length > 0) {
            Arrays.sort(searchBoxes, new Comparator() {
                @Override
                public int compare(Object a, Object b) {
                    RectF boxA = (RectF) a;
                    RectF boxB = (RectF) b;
                    //boxA代表的区域在boxB代表的区域之上，或者与boxB同一行时在左侧，返回值小于等于0
                    return Float.compare(boxA.bottom, boxB.bottom) != 0 ? Float.compare(boxA.bottom, boxB.bottom) : Float.compare(boxA.left, boxB.left);
                }
            });
            //page记录的是PageView正在显示的页码；searchBoxes是一个RectF数组，里面存放了第page页内，本次查找在其中所含有的字符串范围
            SearchStore.pageBoxes.put(page, searchBoxes);
        }
        invalidateOverlay();
    }

    public void logUpDraw() {
        Log.d("YMT", "0318>>>>>>>>>>>>>>>>>upDraw");
    }

    /**
     * Touch coordinates in the parent become page units: scale = pageScale * width / pageSize.x,
     * so with pageScale 1, width 2000 and pageSize.x 1000, a touch at x 700 on a view at left 100
     * gives (700 - 100) / 2 = 300.
     */
    public void addInkPoint(float x, float y) {
        Point viewSize = new Point(getWidth(), getHeight());
        float scale = pageScale * viewSize.x / pageSize.x;
        x = (x - getLeft()) / scale;
        y = (y - getTop()) / scale;
        ensureInkLists();

        // The point is appended to the newest stroke; when the page has no stroke yet, it is
        // dropped.
        ArrayList<InkStroke> mDrawLines = InkStore.drawLines.get(page);
        if (mDrawLines != null && mDrawLines.size() > 0) {
            InkStroke lastWrite = mDrawLines.get(mDrawLines.size() - 1);
            PointF pointF = new PointF(x, y);
            lastWrite.points.add(pointF);
        }
        invalidateOverlay();
    }

    /**
     * A new item box ends any annotation type chosen before.
     */
    public void setItemSelectBox(final RectF rect) {
        itemSelectBox = rect;
        annotationType = null;
        invalidateOverlay();
    }

    public void setLinkHighlighting(boolean f) {
        linkHighlighting = f;
        invalidateOverlay();
    }

    /**
     * Only the image filters change; the background colour follows dayMode at the next
     * applyDayModeBackground.
     */
    public void setDisplayMode(boolean dayMode) {
        this.dayMode = dayMode;
        if (pageImage != null) {
            pageImage.setColorFilter(getColorFilter());
        }
        if (patchImage != null) {
            patchImage.setColorFilter(getColorFilter());
        }
    }

    public void setCurrentSearchBoxIdx(long idx) {
        currentSearchBoxIdx = idx;
        invalidateOverlay();
    }

    public void setOnPageOperateListener(PageOperateListener pageOperateListener) {
        this.pageOperateListener = pageOperateListener;
    }

    public void setUnReDoStateListener(UnReDoStateListener unReDoListener) {
        this.unReDoListener = unReDoListener;
    }

    public void refresh() {
        invalidateOverlay();
    }

    /** Where an annotation of the page stands: none, being selected, or selected. */
    public enum AnnotState {
        Annot_None, Annot_Selecting, Annot_After_Select
    }

    public AnnotState annotState = AnnotState.Annot_None;
    /** While true, drags on the page extend the text selection instead of scrolling. */
    public boolean textSelecting;
    /** While false, the page draws no new patches (the scroll handle is being dragged). */
    public boolean updateEnabled = true;

    public static void setTextSelecting(PageView pageView, boolean selecting) {
        pageView.textSelecting = selecting;
    }

    /** Marks the selected text up with the given kind, then ends the selection. */
    public static void applyMarkup(PageView pageView, Annotation.Type type) {
        pageView.markupSelection(type);
        setTextSelecting(pageView, false);
        pageView.clearSelection();
    }

    /** Page units to view pixels. */
    public float getScale() {
        // Returns 1 when no size is known or its width is 0, so callers never divide by zero.
        return pageSize == null || pageSize.x == 0 ? 1 : pageScale * getWidth() / pageSize.x;
    }

    /**
     * Cancels the running patch job so a render for a passing position is not applied.
     */
    public void pauseUpdates() {
        updateEnabled = false;
        if (patchRenderJob != null) {
            patchRenderJob.cancel();
            patchRenderJob = null;
        }
    }

    public void resumeUpdates() {
        // Without a forced repaint, a patch is rendered only if the visible area differs from the
        // last applied one.
        updateEnabled = true;
        updatePatch(false, false);
    }

    public abstract void markupSelection(Annotation.Type type);

    /** Counts the words of a page and broadcasts the count. */
    public abstract void requestWordCount(int page, Context context);

    /** Starts or ends text editing on the page, reporting to callback. */
    public abstract void updateEditMode(int page, lib.pdfeditor.PDFPageView.EditorCallback callback);

    public abstract LinkInfo[] getLinkInfo();

    public abstract TextChar[][] getText();

    public abstract void clearSelectedAnnotation();

    /**
     * Callers pass the full size to render against as w and h, the region's top-left as xOrigin
     * and yOrigin, and the region's width and height last; setPage passes the whole page as the
     * region.
     */
    public abstract CancellableTask<Void, Boolean> newRenderTask(Bitmap b, int w, int h, int xOrigin, int yOrigin, int args4, int args5);

    /**
     * Used by renderPage for the whole base bitmap, with the same argument order as newRenderTask.
     */
    public abstract CancellableTask<Void, Boolean> newPageTask(Bitmap b, int w, int h, int xOrigin, int yOrigin, int args4, int args5);

    /**
     * Used by updatePatch when the visible area is unchanged and only a repaint was asked for.
     */
    public abstract CancellableTask<Void, Boolean> newPatchTask(Bitmap b, int w, int h, int xOrigin, int yOrigin, int args4, int args5);

    /**
     * Puts empty stroke lists for this page into both stores, so later get calls for it return a
     * list instead of null.
     */
    public final void ensureInkLists() {
        if (!InkStore.drawLines.containsKey(page)) {
            ArrayList<InkStroke> lines = new ArrayList<>();
            InkStore.drawLines.put(page, lines);
        }
        if (!InkStore.redoLines.containsKey(page)) {
            ArrayList<InkStroke> lines = new ArrayList<>();
            InkStore.redoLines.put(page, lines);
        }
    }


    /**
     * Tells the framework this view covers all its pixels, so views behind it need not be drawn.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the listener so a detached view makes no more callbacks.
        super.onDetachedFromWindow();
        pageOperateListener = null;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Image and overlay fill the view in its own coordinates, whatever its position in the
        // parent.
        int width = right - left;
        int height = bottom - top;
        if (pageImage != null) {
            pageImage.layout(0, 0, width, height);//基于PageView的相对坐标
        }
        if (overlayView != null) {
            overlayView.layout(0, 0, width, height);//基于PageView的相对坐标
        }

        // The patch stays valid only while the view keeps the size it was rendered for.
        if (patchSize != null) {
            if (patchSize.x == width && patchSize.y == height) {
                if (patchArea != null)
                    patchImage.layout(patchArea.left, patchArea.top, patchArea.right, patchArea.bottom);
            } else {
                //如果width和height不一样，patchView就是无效的，将patchView drop
                patchSize = null;
                patchArea = null;
                patchRect = null;
                if (patchImage != null) {
                    patchImage.setImageBitmap(null);
                    patchImage.invalidate();
                }
            }
        }

        if (loadingBar != null) {
            int bw = loadingBar.getMeasuredWidth();
            int bh = loadingBar.getMeasuredHeight();
            // The spinner is centred: width 1000 and spinner width 100 give left 450 and right
            // 550.
            loadingBar.layout((width - bw) / 2, (height - bh) / 2, (width + bw) / 2, (height + bh) / 2);
        }
    }

    /**
     * With an UNSPECIFIED mode the view asks for the page's own size; otherwise it takes the size
     * offered.
     */
    @Override
    public void onMeasure(final int parentWidthMeasureSpec, final int parentHeightMeasureSpec) {
        int width = (MeasureSpec.getMode(parentWidthMeasureSpec) != MeasureSpec.UNSPECIFIED) ?
                MeasureSpec.getSize(parentWidthMeasureSpec) : pageSize.x;

        int height = (MeasureSpec.getMode(parentHeightMeasureSpec) != MeasureSpec.UNSPECIFIED) ?
                MeasureSpec.getSize(parentHeightMeasureSpec) : pageSize.y;
        setMeasuredDimension(width, height);
        if (loadingBar != null) {
            // The spinner gets at most half of the smaller screen side, e.g. 540 on a 1080x1920
            // screen.
            int loadingViewSize = Math.min(screenSize.x, screenSize.y) / 2;
            loadingBar.measure(MeasureSpec.AT_MOST | loadingViewSize, MeasureSpec.AT_MOST | loadingViewSize);
        }
    }

    /** The viewer's short name: drop the text selection before editing starts. */
    public void b() {
        clearSelection();
    }

    /**
     * The rect is emptied, not dropped, so the overlay keeps reading the same object.
     */
    public void clearSelection() {
        if (this.selectionRect != null)
            this.selectionRect.setEmpty();
        invalidateOverlay();
    }

    public void dismissCopyPopup() {
        if (copyPopup != null) {
            copyPopup.dismiss();
        }
    }

    public void dismissActionPopup() {
        if (actionPopup != null) {
            actionPopup.dismiss();
        }
    }

    /**
     * Both points come in parent coordinates and are converted to page units with the same scale
     * as addInkPoint.
     */
    public void selectText(float x0, float y0, float x1, float y1) {
        float scale = pageScale * getWidth() / pageSize.x;
        float docRelX0 = (x0 - getLeft()) / scale;
        float docRelY0 = (y0 - getTop()) / scale;
        float docRelX1 = (x1 - getLeft()) / scale;
        float docRelY1 = (y1 - getTop()) / scale;

        if (null == this.selectionRect) {
            selectionRect = new RectF();
        } else {
            this.selectionRect.setEmpty();
        }
        // The rect is ordered by Y only: a drag from (500, 300) up to (100, 100) becomes left 100,
        // top 100, right 500, bottom 300, while a drag from (500, 100) down to (100, 300) keeps
        // left 500 and right 100, which iterateSelection reads as start and end columns.
        if (docRelY0 <= docRelY1) {
            this.selectionRect.set(docRelX0, docRelY0, docRelX1, docRelY1);
        } else {
            this.selectionRect.set(docRelX1, docRelY1, docRelX0, docRelY0);
        }
        invalidateOverlay();
        Log.i("PageView-->", "selectText: refresh");
        // Page text is extracted once per view; textTask stays set until resetRender clears it.
        if (textTask == null) {
            textTask = new AsyncTask<Void, Void, TextChar[][]>() {
                @Override
                public TextChar[][] doInBackground(Void... args) {
                    return getText();
                }

                @Override
                public void onPostExecute(TextChar[][] result) {
                    if (result != null) {
                        textLines = result;
                        invalidateOverlay();
                    }
                }
            };
            textTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public StringBuilder scratch;

    /**
     * Calls startLine, addChar for each chosen character, and endLine for every line the selection
     * touches, in text order; with no text or no selection it calls nothing.
     */
    public void iterateSelection(TextLineVisitor visitor) {
        TextChar[][] text = textLines;
        RectF currentSelection = selectionRect;
        if (text != null && currentSelection != null) {
            ArrayList<TextChar[]> chars = new ArrayList<>();
            for (TextChar[] txtLine : text) {
                // A line counts as touched when its first character overlaps the selection
                // vertically; that character's top and bottom stand for the whole line.
                if (txtLine[0].bottom > currentSelection.top
                        && txtLine[0].top < currentSelection.bottom) {
                    chars.add(txtLine);
                }
            }

            for (TextChar[] textLine : chars) {
                boolean startsAbove = textLine[0].top < currentSelection.top;
                boolean endsBelow = textLine[0].bottom > currentSelection.bottom;
                float left;
                float right;
                // Example with selection top 100, bottom 300, left 400, right 150: a line at 90 to
                // 110 starts above, so it takes characters right of 400; one at 150 to 170 takes
                // all; one at 290 to 310 ends below, so it takes characters left of 150. A
                // selection inside one line takes the span between the smaller and larger X.
                if (startsAbove && endsBelow) {
                    left = Math.min(currentSelection.left, currentSelection.right);
                    right = Math.max(currentSelection.left, currentSelection.right);
                } else if (startsAbove) {
                    left = currentSelection.left;
                    right = Float.POSITIVE_INFINITY;
                } else if (endsBelow) {
                    left = Float.NEGATIVE_INFINITY;
                    right = currentSelection.right;
                } else {
                    left = Float.NEGATIVE_INFINITY;
                    right = Float.POSITIVE_INFINITY;
                }

                // endLine is called even when no character of the line falls in the range.
                visitor.startLine();
                for (TextChar ch : textLine) {
                    if ((ch.right > left) && (ch.left < right)) {
                        visitor.addChar(ch);
                    }
                }
                visitor.endLine();
            }
        }
    }

    /**
     * The core's characters (the spaces between words among them) are copied as they stand and lines
     * joined with newlines, so lines [a,b] and [c] copy as "ab\nc". Returns false and keeps the
     * selection when nothing is selected; on success the selection is cleared.
     */
    @TargetApi(11)
    public boolean copySelectedText() {
        final StringBuilder text = new StringBuilder();
        this.iterateSelection(new TextLineVisitor() {
            StringBuilder lineText;

            @Override
            public void startLine() {
                lineText = new StringBuilder();
            }

            @Override
            public void endLine() {
                // A newline separates lines only after some text exists, so leading empty lines
                // add nothing.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(lineText);
            }

            @Override
            public void addChar(TextChar ch) {
                lineText.append(ch.text);
            }
        });
        if (text.length() == 0) {
            return false;
        } else {
            // The text goes to the system clipboard as a plain-text clip.
            ClipboardManager cm = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText("MuPDF", text);
            cm.setPrimaryClip(cd);
            this.clearSelection();
            return true;
        }
    }

    /**
     * Gives the overlay the same filter as the page images so ink follows night mode.
     */
    static public ColorFilter colorFilterOf(PageView pageview) {
        return pageview.getColorFilter();
    }

    public void setAcceptModeToPageView(final int acceptMode) {
        this.acceptMode = acceptMode;
    }

    public int getAcceptModeToPageView() {
        return this.acceptMode;
    }

    public int getMode_paint(){
        return this.paintMode;
    }

    public void setMode_paint(final int paintMode){
        this.paintMode = paintMode;
    }

    /**
     * True when the page's stroke list exists and is not empty.
     */
    public boolean hasUndo(){
        return InkStore.getDrawLines(this.page) != null && InkStore.getDrawLines(this.page).size() > 0;
    }

    public boolean hasRedo(){
        return InkStore.getRedoLines(this.page) != null && InkStore.getRedoLines(this.page).size() > 0;
    }

    /**
     * Removes the newest stroke only while the page has more than undoLimit strokes and that
     * stroke has fewer than 30 points; the stroke is dropped without being added to redoLines.
     */
    public void undoInk(){
        if(InkStore.drawLines.containsKey(this.page) && InkStore.getDrawLines(this.page).size() > this.undoLimit){
            InkStroke lastWrite = InkStore.getDrawLines(this.page).get(InkStore.getDrawLines(this.page).size() - 1);
            if(lastWrite.points.size() < 30){
                InkStore.getDrawLines(this.page).remove(lastWrite);
                this.invalidateOverlay();
            }
        }
    }

    /**
     * Adds 0.5 before truncating to round: 1.5 dp at density 3 gives 4.5 + 0.5 = 5 px, and at
     * density 2.75 gives 4.125 + 0.5, truncated to 4 px.
     */
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
