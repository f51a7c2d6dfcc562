/*
 * Draws everything that sits on top of a page image: search highlights, link highlights,
 * selected-text highlights, the selected-item box with corner handles, and ink strokes. All shapes
 * are stored in page units and multiplied by one scale taken from the page view's zoom and width
 * at draw time. Each draw reads its state from the owning PageView and from the shared SearchStore
 * and InkStore maps. It also owns the copy and delete popups: both are built once and stored on
 * the PageView, then dismissed and shown again at a fresh position on every draw while their
 * selection exists, and dismissed when it ends.
 */
package lib.zj.pdfeditor;

import all.documentreader.filereader.office.viewer.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

import helpers.InkStore;
import lib.pdfeditor.ReaderView;
import lib.pdfeditor.LinkInfo;
import helpers.SearchStore;
import helpers.TextCopyVisitor;
import models.InkStroke;

/**
 * Laid out over the whole PageView, so its width equals the page view's width.
 */
public class SelectionOverlay extends View {
    /**
     * Shared by search, link, text and item-box drawing; each part sets the style and colour it
     * needs first.
     */
    public final Paint fillPaint;
    public final Paint circlePaint;
    public final Paint inkPaint;
    public final PageView pageView;
    public final int fillStrokeWidth;
    public final int borderWidth;
    public final int circleRadius;

    /**
     * PageView.setPage supplies the paints and the sizes: 1 dp fill stroke, 1.5 dp border and 5 dp
     * handle radius.
     */
    public SelectionOverlay(final PageView pageView, Context context, Paint fillPaint, int fillStrokeWidth, final int borderWidth, Paint circlePaint, final int circleRadius, Paint inkPaint) {
        super(context);
        this.pageView = pageView;
        this.fillPaint = fillPaint;
        this.fillStrokeWidth = fillStrokeWidth;
        this.borderWidth = borderWidth;
        this.circlePaint = circlePaint;
        this.circleRadius = circleRadius;
        this.inkPaint = inkPaint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset each draw because the item-box part sets the width to borderWidth.
        this.fillPaint.setStrokeWidth(this.fillStrokeWidth);
        // Work out current total scale factor from source to view
        Point viewSize = new Point(SelectionOverlay.this.getWidth(), SelectionOverlay.this.getHeight());
        // Page units to overlay pixels: pageScale 1, width 2000 and pageSize.x 1000 give scale 2,
        // so a box at x 100 draws at 200.
        float scale = pageView.pageScale * viewSize.x / pageView.pageSize.x;
        int mSelBoxesPageNumber = pageView.page;
        // Hits come from the shared store keyed by page, already sorted by setSearchBoxes.
        RectF[] searchBoxes = SearchStore.pageBoxes.get(mSelBoxesPageNumber);
        if (!pageView.stopped && searchBoxes != null && searchBoxes.length > 0) {
            int searchBoxesLength = searchBoxes.length;
            fillPaint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < searchBoxesLength; ++j) {
                // The current-hit colour is used only when this page is the search's current page
                // and the box index equals currentSearchBoxIdx.
                if (pageView.page == SearchStore.currentPage && (pageView.currentSearchBoxIdx == j)) {
                    fillPaint.setColor(ContextCompat.getColor(pageView.context, R.color.search_txt_highlight_current));
                } else {
                    fillPaint.setColor(ContextCompat.getColor(pageView.context, R.color.search_txt_highlight_other));
                }
                canvas.drawRect(searchBoxes[j].left * scale, searchBoxes[j].top * scale,
                        searchBoxes[j].right * scale, searchBoxes[j].bottom * scale, fillPaint);
            }
        }
        if (!pageView.stopped && pageView.links != null && pageView.linkHighlighting) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(0x330094FF);
            for (LinkInfo link : pageView.links) {
                // Only links that report highlighting on are filled.
                if (link.isLinkHighlighting())
                    canvas.drawRect(link.rect.left * scale, link.rect.top * scale,
                            link.rect.right * scale, link.rect.bottom * scale, fillPaint);
            }
        }
        if (pageView.selectionRect != null && pageView.textLines != null) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(ContextCompat.getColor(pageView.context, R.color.selected_area_color));
            // Emptied each draw; TextRectCollector then unions every highlighted line into it in
            // page units while painting them.
            selectedRect.setEmpty();
            SelectionOverlay.this.pageView.iterateSelection(new TextRectCollector(this, canvas, scale));

            // The listener is told on every draw with selected text, not only when the selection
            // first appears.
            if (!selectedRect.isEmpty() && pageView.pageOperateListener != null) {
                pageView.pageOperateListener.onTextSelected();
            }
            //如果有文字选中
            if (1 == pageView.acceptMode && pageView.selectionRect != null) {
                // Cleared first so TextCopyVisitor rebuilds the text of the current selection.
                pageView.selectedText.setLength(0);
                pageView.iterateSelection(new TextCopyVisitor(pageView));
                if (pageView.selectedText.length() > 0) {
                    // The copy popup is placed next to the highlighted lines.
                    int windowWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
                    int windowHeightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
                    // Measured once at most 90% of the screen width and at most dp_46 high, so its
                    // measured size can place it before it is ever shown.
                    if (pageView.copyPopup == null || null == pageView.copyView) {
                        pageView.copyView = LayoutInflater.from(pageView.context).inflate(R.layout.view_copy_txt, null);
                        pageView.copyView.measure(MeasureSpec.makeMeasureSpec((int) (windowWidthPixels * 0.9f), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.dp_46), MeasureSpec.AT_MOST));
                        pageView.copyPopup = new PopupWindow(pageView.copyView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        pageView.copyPopup.setContentView(pageView.copyView);
                        pageView.copyPopup.setBackgroundDrawable(ContextCompat.getDrawable(pageView.context, R.color.no_color));
                        pageView.copyView.setOnClickListener(new CopyClickListener(this));
                    }
                    // Dismissed before being shown again, so each draw moves it to the current
                    // selection.
                    pageView.copyPopup.dismiss();

                    // Holds the overlay's window position; the lines below overwrite it with the
                    // page view's and then the ReaderView's when those parents exist.
                    getLocationInWindow(location);
                    // -1 and Integer.MAX_VALUE mean not found; a ReaderView at a negative window
                    // position also fails the check below and takes the fallback.
                    int SelectionOverlayLeft = -1;
                    int SelectionOverlayRight = -1;
                    int SelectionOverlayTop = -1;
                    int SelectionOverlayBottom = -1;
                    int pageViewLeft = Integer.MAX_VALUE;
                    int pageViewTop = Integer.MAX_VALUE;

                    //获取 pageView 的 left 和 top 的在屏幕中显示的位置。
                    if (getParent() instanceof PageView) {
                        ((PageView) getParent()).getLocationInWindow(location);
                        pageViewLeft = location[0];
                        pageViewTop = location[1];
                        //获取 ReaderView 的 left 和 top 的在屏幕中显示的位置。
                        //Get the position of the ReaderView's left and top that is displayed on the screen.
                        if (getParent().getParent() instanceof ReaderView) {
                            ReaderView rv = (ReaderView) getParent().getParent();
                            rv.getLocationInWindow(location);
                            SelectionOverlayLeft = location[0];
                            SelectionOverlayTop = location[1];
                            SelectionOverlayRight = SelectionOverlayLeft + rv.getWidth();
                            SelectionOverlayBottom = SelectionOverlayTop + rv.getHeight();
                        }
                    }

                    int popupWindowX;
                    int popupWindowY;
                    boolean visiable;

                    // Used when both parents were found; otherwise the popup goes just above the
                    // raw selection.
                    if (pageViewLeft != Integer.MAX_VALUE
                            && pageViewTop != Integer.MAX_VALUE
                            && SelectionOverlayLeft >= 0 && SelectionOverlayTop >= 0 && SelectionOverlayRight >= 0 && SelectionOverlayBottom >= 0) {
                        // top of the highlighted lines within this overlay
                        int startY = (int) (selectedRect.top * scale);
                        // the same top relative to the ReaderView
                        int selectionRectY = pageViewTop - SelectionOverlayTop + startY;
                        // the same top in window coordinates
                        int selectionStartY = pageViewTop + startY;
                        // Example: page view top 500 in the window, ReaderView top 100, selection
                        // top 50 at scale 2 give startY 100, selectionRectY 500 and
                        // selectionStartY 600.
                        int selectionLeftX = (int) (selectedRect.left * scale) + pageViewLeft;
                        int selectionCenterX = (int) (selectedRect.width() * scale / 2.0f) + selectionLeftX;
                        int selectionRightX = (int) (selectedRect.width() * scale) + selectionLeftX;
                        int selectionBottomY = (int) (selectedRect.height() * scale) + selectionRectY;
                        // Define popupWindowX as the X coordinate where popupWindow appears on the screen
                        popupWindowX = selectionCenterX - (pageView.copyView.getMeasuredWidth() / 2);

                        // True when the highlighted lines overlap the ReaderView; X values are
                        // window positions, while Y values are relative to the ReaderView top.
                        visiable = (selectionLeftX <= SelectionOverlayRight && selectionRectY <= (SelectionOverlayBottom - SelectionOverlayTop) && selectionBottomY >= 0 && selectionRightX >= SelectionOverlayLeft);

                        if (pageView.copyView != null && visiable) {
                            View arraw_up = pageView.copyView.findViewById(R.id.arraw_up);
                            View arraw_down = pageView.copyView.findViewById(R.id.arraw_down);
                            int selectionHeight = (int) (selectedRect.height() * scale);
                            // below the selection when it is lower than 2/3 of the screen and there is no room above it
                            if (selectionHeight < (int) (windowHeightPixels * 2.0f / 3.0f) && selectionRectY < pageView.copyView.getMeasuredHeight()) {
                                if (arraw_up != null) {
                                    arraw_up.setVisibility(View.VISIBLE);
                                }
                                if (arraw_down != null) {
                                    arraw_down.setVisibility(View.GONE);
                                }
                                popupWindowY = selectionStartY + selectionHeight;
                            } else {
                                popupWindowY = selectionStartY - pageView.copyView.getMeasuredHeight();
                                if (arraw_up != null) {
                                    arraw_up.setVisibility(View.GONE);
                                }
                                if (arraw_down != null) {
                                    arraw_down.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // This value is unused: a selection off the ReaderView leaves visiable
                            // false and the popup hidden.
                            popupWindowY = 0;
                        }
                    } else {
                        if (pageView.copyView != null) {
                            View arraw_up = pageView.copyView.findViewById(R.id.arraw_up);
                            View arraw_down = pageView.copyView.findViewById(R.id.arraw_down);
                            if (arraw_up != null) {
                                arraw_up.setVisibility(View.GONE);
                            }
                            if (arraw_down != null) {
                                arraw_down.setVisibility(View.VISIBLE);
                            }
                        }
                        // center x of the selection, above its top
                        int selectionCenterX = (int) (pageView.selectionRect.left * scale + pageView.selectionRect.right * scale) / 2;
                        popupWindowX = selectionCenterX + location[0] - pageView.copyView.getMeasuredWidth() / 2;
                        popupWindowY = (int) (pageView.selectionRect.top * scale) + location[1] - pageView.copyView.getMeasuredHeight() - PageView.dpToPx(2.0f);
                        visiable = true;
                    }
                    if (visiable) {
                        // X is clamped into the screen width, but a Y outside the screen jumps to
                        // 0: a Y of -40 or 2000 on a 1920 px screen both become 0.
                        if (popupWindowX < 0) {
                            popupWindowX = 0;
                        }
                        if (popupWindowX > windowWidthPixels) {
                            popupWindowX = windowWidthPixels;
                        }
                        if (popupWindowY < 0 || popupWindowY > windowHeightPixels) {
                            popupWindowY = 0;
                        }
                        // With NO_GRAVITY the x and y are offsets in the anchor's window; the
                        // ReaderView parent is preferred as the anchor.
                        if (pageView.getParent() instanceof ReaderView) {
                            pageView.copyPopup.showAtLocation(((ReaderView) pageView.getParent()), Gravity.NO_GRAVITY, popupWindowX, popupWindowY);
                        } else {
                            pageView.copyPopup.showAtLocation(pageView, Gravity.NO_GRAVITY, popupWindowX, popupWindowY);
                        }
                        if (pageView.pageOperateListener != null) {
                            pageView.pageOperateListener.onCopyPopupShown();
                        }
                    }
                } else {
                    // Nothing selected hides the popup.
                    if (null != pageView.copyPopup) {
                        pageView.copyPopup.dismiss();
                    }
                }
            } else {
                // Any acceptMode other than 1 hides the popup.
                if (null != pageView.copyPopup) {
                    pageView.copyPopup.dismiss();
                }
            }
        }
        // The box is drawn as a hollow ring at each corner, a white disc inside each ring, and
        // four edges that stop at the rings.
        if (pageView.itemSelectBox != null) {
            Log.i("PageView-->", "onDraw: mItemSelectBox != null");
            int windowWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
            int windowHeightPixels = Resources.getSystem().getDisplayMetrics().heightPixels;
            fillPaint.setStyle(Paint.Style.STROKE);
            // The border width set here is why the fill stroke width is reset at the start of each
            // draw.
            fillPaint.setStrokeWidth(borderWidth);
            fillPaint.setColor(ContextCompat.getColor(pageView.context, R.color.box_color));

            circlePaint.setColor(ContextCompat.getColor(pageView.context, R.color.box_color));
            // The style and width are set again each draw because the reset below clears them.
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(borderWidth);

            canvas.drawCircle(pageView.itemSelectBox.left * scale, pageView.itemSelectBox.top * scale, circleRadius, circlePaint);
            canvas.drawCircle(pageView.itemSelectBox.right * scale, pageView.itemSelectBox.top * scale, circleRadius, circlePaint);
            canvas.drawCircle(pageView.itemSelectBox.left * scale, pageView.itemSelectBox.bottom * scale, circleRadius, circlePaint);
            canvas.drawCircle(pageView.itemSelectBox.right * scale, pageView.itemSelectBox.bottom * scale, circleRadius, circlePaint);

            // reset also clears the anti-alias and dither flags set when the paint was built, so
            // they are saved and set again after it.
            int circleFlags = circlePaint.getFlags();
            circlePaint.reset();
            circlePaint.setFlags(circleFlags);
            circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Inner radius circleRadius - borderWidth covers the page inside each ring with white.
            circlePaint.setColor(Color.WHITE);

            canvas.drawCircle(pageView.itemSelectBox.left * scale,pageView.itemSelectBox.top * scale, circleRadius - borderWidth, circlePaint);
            canvas.drawCircle(pageView.itemSelectBox.right * scale,pageView.itemSelectBox.top * scale, circleRadius - borderWidth, circlePaint);
            canvas.drawCircle(pageView.itemSelectBox.left * scale,pageView.itemSelectBox.bottom * scale, circleRadius - borderWidth, circlePaint);
            canvas.drawCircle(pageView.itemSelectBox.right * scale,pageView.itemSelectBox.bottom * scale, circleRadius - borderWidth, circlePaint);

            // Pairs of points give four segments, top, right, bottom and left, each shortened by
            // circleRadius at both ends; a box from 100 to 300 at scale 1 with radius 15 draws its
            // top edge from 115 to 285.
            float[] pts = new float[]{
                    pageView.itemSelectBox.left * scale + circleRadius, pageView.itemSelectBox.top * scale,
                    pageView.itemSelectBox.right * scale - circleRadius, pageView.itemSelectBox.top * scale,
                    pageView.itemSelectBox.right * scale, pageView.itemSelectBox.top * scale + circleRadius,
                    pageView.itemSelectBox.right * scale, pageView.itemSelectBox.bottom * scale - circleRadius,
                    pageView.itemSelectBox.right * scale - circleRadius, pageView.itemSelectBox.bottom * scale,
                    pageView.itemSelectBox.left * scale + circleRadius, pageView.itemSelectBox.bottom * scale,
                    pageView.itemSelectBox.left * scale, pageView.itemSelectBox.bottom * scale - circleRadius,
                    pageView.itemSelectBox.left * scale, pageView.itemSelectBox.top * scale + circleRadius};
            canvas.drawLines(pts, fillPaint);
            // Reuses the copy layout with its label changed to the delete text; a click runs
            // ActionClickListener.
            if (null == pageView.actionPopup || null == pageView.actionView) {
                pageView.actionView = LayoutInflater.from(pageView.context).inflate(R.layout.view_copy_txt, null);
                ((TextView)pageView.actionView.findViewById(R.id.tv_action)).setText(pageView.context.getResources().getString(R.string.mdf_delete));
                pageView.actionView.measure(MeasureSpec.makeMeasureSpec((int) (windowWidthPixels * 0.9f), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.dp_46), MeasureSpec.AT_MOST));
                pageView.actionPopup = new PopupWindow(pageView.actionView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pageView.actionPopup.setContentView(pageView.actionView);
                pageView.actionPopup.setBackgroundDrawable(ContextCompat.getDrawable(pageView.context, R.color.no_color));
                pageView.actionView.setOnClickListener(new ActionClickListener(this));
            }
            // Dismissed before being shown again, so it follows the box on every draw.
            pageView.actionPopup.dismiss();

            getLocationInWindow(location);
            int SelectionOverlayLeft = -1;
            int SelectionOverlayRight = -1;
            int SelectionOverlayTop = -1;
            int SelectionOverlayBottom = -1;
            int pageViewLeft = Integer.MAX_VALUE;
            int pageViewTop = Integer.MAX_VALUE;

            //获取 pageView 的 left 和 top 的在屏幕中显示的位置。
            if (getParent() instanceof PageView) {
                ((PageView) getParent()).getLocationInWindow(location);
                pageViewLeft = location[0];
                pageViewTop = location[1];
                //获取 ReaderView 的 left 和 top 的在屏幕中显示的位置。
                //Get the position of the ReaderView's left and top that is displayed on the screen.
                if (getParent().getParent() instanceof ReaderView) {
                    ReaderView rv = (ReaderView) getParent().getParent();
                    rv.getLocationInWindow(location);
                    SelectionOverlayLeft = location[0];
                    SelectionOverlayTop = location[1];
                    SelectionOverlayRight = SelectionOverlayLeft + rv.getWidth();
                    SelectionOverlayBottom = SelectionOverlayTop + rv.getHeight();
                }
            }

            int popupWindowX;
            int popupWindowY;
            boolean visiable;

            // Same placement as the copy popup, measured from itemSelectBox and the action view.
            if (pageViewLeft != Integer.MAX_VALUE
                    && pageViewTop != Integer.MAX_VALUE
                    && SelectionOverlayLeft >= 0 && SelectionOverlayTop >= 0 && SelectionOverlayRight >= 0 && SelectionOverlayBottom >= 0) {
                // top of the selected item within this overlay
                int startY = (int) (pageView.itemSelectBox.top * scale);
                // the same top relative to the ReaderView
                int selectionRectY = pageViewTop - SelectionOverlayTop + startY;
                // the same top in window coordinates
                int selectionStartY = pageViewTop + startY;
                int selectionLeftX = (int) (pageView.itemSelectBox.left * scale) + pageViewLeft;
                int selectionCenterX = (int) (pageView.itemSelectBox.width() * scale / 2.0f) + selectionLeftX;
                // Define popupWindowX as the X coordinate where popupWindow appears on the screen
                popupWindowX = selectionCenterX - (pageView.actionView.getMeasuredWidth() / 2);
                int selectionRightX = (int) (pageView.itemSelectBox.width() * scale) + selectionLeftX;
                int selectionBottomY = (int) (pageView.itemSelectBox.height() * scale) + selectionRectY;

                visiable = (selectionLeftX <= SelectionOverlayRight && selectionRectY <= (SelectionOverlayBottom - SelectionOverlayTop) && selectionBottomY >= 0 && selectionRightX >= SelectionOverlayLeft);

                if (pageView.actionView != null && visiable) {
                    View arraw_up = pageView.actionView.findViewById(R.id.arraw_up);
                    View arraw_down = pageView.actionView.findViewById(R.id.arraw_down);
                    int selectionHeight = (int) (pageView.itemSelectBox.height() * scale);
                    // below the item when it is lower than 2/3 of the screen and there is no room above it
                    if (selectionHeight < (int) (windowHeightPixels * 2.0f / 3.0f) && selectionRectY < pageView.actionView.getMeasuredHeight()) {
                        if (arraw_up != null) {
                            arraw_up.setVisibility(View.VISIBLE);
                        }
                        if (arraw_down != null) {
                            arraw_down.setVisibility(View.GONE);
                        }
                        popupWindowY = selectionStartY + selectionHeight;
                    } else {
                        popupWindowY = selectionStartY - pageView.actionView.getMeasuredHeight();
                        if (arraw_up != null) {
                            arraw_up.setVisibility(View.GONE);
                        }
                        if (arraw_down != null) {
                            arraw_down.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    popupWindowY = 0;
                }
            } else {
                if (pageView.actionView != null) {
                    View arraw_up = pageView.actionView.findViewById(R.id.arraw_up);
                    View arraw_down = pageView.actionView.findViewById(R.id.arraw_down);
                    if (arraw_up != null) {
                        arraw_up.setVisibility(View.GONE);
                    }
                    if (arraw_down != null) {
                        arraw_down.setVisibility(View.VISIBLE);
                    }
                }
                // center x of the item, above its top
                int selectionCenterX = (int) (pageView.itemSelectBox.left * scale + pageView.itemSelectBox.right * scale) / 2;
                popupWindowX = selectionCenterX + location[0] - pageView.actionView.getMeasuredWidth() / 2;
                // The fallback puts the popup 5 dp above the box, a larger gap than the copy
                // popup's 2 dp.
                popupWindowY = (int) (pageView.itemSelectBox.top * scale) + location[1] - pageView.actionView.getMeasuredHeight() - PageView.dpToPx(5.0f);
                visiable = true;
            }
            if (visiable) {
                if (popupWindowX < 0) {
                    popupWindowX = 0;
                }
                if (popupWindowX > windowWidthPixels) {
                    popupWindowX = windowWidthPixels;
                }
                if (popupWindowY < 0 || popupWindowY > windowHeightPixels) {
                    popupWindowY = 0;
                }
                if (pageView.getParent() instanceof ReaderView) {
                    pageView.actionPopup.showAtLocation(((ReaderView) pageView.getParent()), Gravity.NO_GRAVITY, popupWindowX, popupWindowY);
                } else {
                    pageView.actionPopup.showAtLocation(pageView, Gravity.NO_GRAVITY, popupWindowX, popupWindowY);
                }
                if (pageView.pageOperateListener != null) {
                    // The listener gets the page number with each show.
                    pageView.pageOperateListener.onItemPopupShown(pageView.page);
                }
            }
        } else {
            // No selected item hides the delete popup.
            if (null != pageView.actionPopup) {
                pageView.actionPopup.dismiss();
            }
        }

        //将画笔数据绘制出来
        ArrayList<InkStroke> mDrawLines = InkStore.getDrawLines(pageView.page);
        if (mDrawLines != null) {
            // Ink takes the page's night-mode filter, so strokes invert along with the page
            // images.
            inkPaint.setColorFilter(PageView.colorFilterOf(pageView));
            Iterator<InkStroke> it = mDrawLines.iterator();
            while (it.hasNext()) {
                Log.d("YMT", "0318>>>>>>>>>>>>enter");
                InkStroke iL = it.next();
                // The shared path is rewound rather than reallocated for each stroke.
                path.rewind();
                // Each point after the first becomes a curve with the previous point as control,
                // ending at the midpoint of the two. Example at scale 1: (0,0), (10,0), (20,10)
                // give moveTo (0,0), quadTo to (5,0), quadTo to (15,5), then a line to (20,10).
                if (iL.points.size() >= 2) {
                    Iterator<PointF> it_2 = iL.points.iterator();
                    PointF pfStart = it_2.next();
                    float mX = pfStart.x * scale, mY = pfStart.y * scale;
                    path.moveTo(mX, mY);
                    while (it_2.hasNext()) {
                        PointF p = it_2.next();
                        float x = p.x * scale, y = p.y * scale;
                        path.quadTo(mX, mY, (mX + x) / 2, (y + mY) / 2);
                        mX = x;
                        mY = y;
                    }
                    path.lineTo(mX, mY);
                    inkPaint.setStyle(Paint.Style.STROKE);
                    // Stored width is divided by the stroke's own scale and multiplied by the
                    // view's zoom: width 6, scale 2 and zoom 1.5 draw 4.5 px.
                    inkPaint.setStrokeWidth(iL.width / iL.scale * pageView.zoom);
                    inkPaint.setColor(iL.color);
                    canvas.drawPath(path, inkPaint);
                } else {
                    Log.d("YMT", "0318>>>>>>>>>>>>enter_2");
                    PointF p = iL.points.get(0);
                    float width = iL.width / iL.scale * pageView.zoom;
                    // a single point is drawn as a filled dot
                    inkPaint.setStyle(Paint.Style.FILL);
                    inkPaint.setStrokeWidth(width);
                    inkPaint.setColor(iL.color);
                    // Radius is half the width, so the dot is as wide as a stroke of that stroke.
                    canvas.drawCircle(p.x * scale, p.y * scale, width / 2, inkPaint);
                }
            }
            // The listener is told on every draw where this page has strokes.
            if (mDrawLines.size() > 0 && pageView.pageOperateListener != null) {
                pageView.pageOperateListener.onInkDrawn();
            }
        }
    }

    /**
     * Reused by every stroke to avoid an allocation per draw.
     */
    public final Path path = new Path();
    /**
     * Box of the line being collected by TextRectCollector, in page units.
     */
    public RectF lineRect = new RectF();
    /**
     * Union of all highlighted lines of the current draw, in page units; the copy popup is placed
     * from it.
     */
    public RectF selectedRect = new RectF();
    /**
     * Scratch array for getLocationInWindow, overwritten by each call.
     */
    public int[] location = new int[2];
}
