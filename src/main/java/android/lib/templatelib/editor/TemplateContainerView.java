/*
 * Scales and centres one page view inside this frame, leaving a strip at the top and bottom for
 * tool bars. Each layout pass lays the page out at its own measured size and recomputes fitZoom
 * from that size and the free height. It then places the page using only a top-left-pivoted scale
 * and a translation, driven by zoomLevel, offsetX/offsetY, containerScale, containerOffset and
 * animationProgress. Only applyInsets, setContainerScale and setAnimationProgress request a
 * layout; the other setters take effect at the next layout pass.
 */
package android.lib.templatelib.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function1;

/**
 * Shows the template page ({@link #getContentView()}, the first child) zoomed to fit the room that
 * the tool bars leave: between topInset and bottomInset, centred. zoomLevel 0 means "fit"; the
 * fitted zoom is kept in fitZoom and minZoom.
 */
public class TemplateContainerView extends FrameLayout {

    public static final int DEFAULT_LEVEL = 0;
    public static final int DEFAULT_STATE = 0;

    private float zoomLevel;
    private float fitZoom;
    private float minZoom;
    private float offsetX;
    private float offsetY;
    private float containerScale = 1f;
    private float containerOffset;
    private float animationProgress = 1f;
    private int topInset;
    private int bottomInset;

    public TemplateContainerView(Context context) {
        this(context, null);
    }

    public TemplateContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(true);
    }

    /** The page view, or null before it is added. */
    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Fits the page into the room between the bars, then tells the callback (if any) after that layout. */
    public void applyInsets(int top, int bottom, Function1<Object, ?> onDone) {
        // Negative insets become zero, so the free height can never exceed the view height.
        topInset = Math.max(0, top);
        bottomInset = Math.max(0, bottom);
        requestLayout();
        invalidate();
        // The callback gets this view as its argument, on a later turn of the UI thread's message
        // queue rather than inside this call.
        if (onDone != null) post(() -> onDone.invoke(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = getContentView();
        if (content == null) return;
        int pw = content.getMeasuredWidth(), ph = content.getMeasuredHeight();
        // The page always sits at 0,0 at its own size; where it appears comes only from the scale
        // and translation set below.
        content.layout(0, 0, pw, ph);
        float availW = right - left, availH = bottom - top - topInset - bottomInset;
        // A zero page or room size stops here, before the divisions, so fitZoom and minZoom keep
        // their previous values.
        if (pw <= 0 || ph <= 0 || availW <= 0 || availH <= 0) return;
        // The 0.92 leaves an 8% margin around the fitted page; e.g. room 1080x1600 and page
        // 2000x1000 give min(0.54, 1.6) * 0.92 = 0.4968.
        fitZoom = Math.min(availW / pw, availH / ph) * 0.92f;
        // minZoom is reset to the fitted zoom on every layout, so a value given to setMinZoom
        // lasts only until the next layout pass.
        minZoom = fitZoom;
        // A zoomLevel of 0 (or below) means "fit"; containerScale then multiplies whichever zoom
        // was chosen.
        float zoom = (zoomLevel > 0f ? zoomLevel : fitZoom) * containerScale;
        // With the pivot at the top-left, the scaled page's corner sits exactly at the
        // translation, which the centring sums below rely on.
        content.setPivotX(0f);
        content.setPivotY(0f);
        content.setScaleX(zoom);
        content.setScaleY(zoom);
        content.setTranslationX((availW - pw * zoom) / 2f + offsetX);
        // E.g. availH 1400, scaled page height 1000 and topInset 100 give 100 + 200 = 300, plus
        // offsetY; containerOffset counts fully at progress 1 and not at all at 0.
        content.setTranslationY(topInset + (availH - ph * zoom) / 2f + offsetY + containerOffset * animationProgress);
    }

    public float getZoomLevel() { return zoomLevel; }
    public void setZoomLevel(float v) { zoomLevel = v; }
    public float getFitZoom() { return fitZoom; }
    public void setFitZoom(float v) { fitZoom = v; }
    public float getMinZoom() { return minZoom; }
    public void setMinZoom(float v) { minZoom = v; }
    public float getOffsetX() { return offsetX; }
    public void setOffsetX(float v) { offsetX = v; }
    public float getOffsetY() { return offsetY; }
    public void setOffsetY(float v) { offsetY = v; }
    public float getContainerScale() { return containerScale; }
    public void setContainerScale(float v) { containerScale = v; requestLayout(); }
    public float getContainerOffset() { return containerOffset; }
    public void setContainerOffset(float v) { containerOffset = v; }
    public float getAnimationProgress() { return animationProgress; }
    public void setAnimationProgress(float v) { animationProgress = v; requestLayout(); }
}
