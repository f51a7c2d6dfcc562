package android.lib.templatelib.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import export.ExportCanvas;

/**
 * One item of a template page inside {@link TemplateEditorView}: it sits at (viewX, viewY) in page
 * units with a content size, turns about its centre by the view's rotation and draws itself in
 * {@link #drawContent}, both on screen and into an export canvas through {@link #drawTo}.
 */
public abstract class BaseTemplateItemView extends View {

    private String viewId = "";
    /** Where the item came from: 0 the template, 1 added by the user, 2 a copy. */
    private int viewFrom;
    private float viewX;
    private float viewY;
    private float contentWidth;
    private float contentHeight;
    private int copyDirection;
    private float minContentWidth = 10f;
    private float minContentHeight = 10f;
    private boolean selectable = true;
    /** Whether the item is being edited in place; a delayed task sets it after a long press. */
    private boolean editing;
    /** When the current press began (0: none); the editing task clears it. */
    public long pressTime;
    /** The system's touch slop in pixels, shared by the items once one has read it. */
    public static int touchSlop;

    public BaseTemplateItemView(Context context) {
        this(context, null, 0);
    }

    public BaseTemplateItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTemplateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /** Draws the item in its own box, (0, 0) to (contentWidth, contentHeight). */
    protected abstract void drawContent(Canvas canvas);

    /** Starts in-place editing (text items); other items ignore it. */
    public void startEditing() {
    }

    public void onEditRequested(boolean isText) {
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Math.max(1, Math.round(contentWidth)), Math.max(1, Math.round(contentHeight)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    /**
     * Draws the item into a page-sized canvas: moved to its place and turned about its centre.
     * A text item places itself on an {@link ExportCanvas}.
     */
    public void drawTo(Canvas canvas) {
        if (canvas instanceof ExportCanvas && this instanceof TemplateTextView) {
            drawContent(canvas);
            return;
        }
        canvas.save();
        canvas.translate(viewX + contentWidth / 2f, viewY + contentHeight / 2f);
        if (getRotation() != 0f) {
            canvas.rotate(getRotation());
        }
        if (getScaleX() != 1f || getScaleY() != 1f) {
            canvas.scale(getScaleX(), getScaleY());
        }
        canvas.translate(-contentWidth / 2f, -contentHeight / 2f);
        drawContent(canvas);
        canvas.restore();
    }

    /** True when the page point (x, y) falls inside the item's turned box. */
    public boolean containsPoint(float x, float y) {
        float cx = viewX + contentWidth / 2f;
        float cy = viewY + contentHeight / 2f;
        double rad = Math.toRadians(-getRotation());
        float dx = x - cx;
        float dy = y - cy;
        float lx = (float) (dx * Math.cos(rad) - dy * Math.sin(rad));
        float ly = (float) (dx * Math.sin(rad) + dy * Math.cos(rad));
        return Math.abs(lx) <= contentWidth * Math.abs(getScaleX()) / 2f
                && Math.abs(ly) <= contentHeight * Math.abs(getScaleY()) / 2f;
    }

    public String getViewId() { return viewId; }
    public void setViewId(String viewId) { this.viewId = viewId; }
    public int getViewFrom() { return viewFrom; }
    public void setViewFrom(int viewFrom) { this.viewFrom = viewFrom; }
    public float getViewX() { return viewX; }
    public void setViewX(float viewX) { this.viewX = viewX; }
    public float getViewY() { return viewY; }
    public void setViewY(float viewY) { this.viewY = viewY; }
    public float getContentWidth() { return contentWidth; }
    public void setContentWidth(float contentWidth) { this.contentWidth = contentWidth; }
    public float getContentHeight() { return contentHeight; }
    public void setContentHeight(float contentHeight) { this.contentHeight = contentHeight; }
    public int getCopyDirection() { return copyDirection; }
    public void setCopyDirection(int copyDirection) { this.copyDirection = copyDirection; }
    public float getMinContentWidth() { return minContentWidth; }
    public void setMinContentWidth(float minContentWidth) { this.minContentWidth = minContentWidth; }
    public float getMinContentHeight() { return minContentHeight; }
    public void setMinContentHeight(float minContentHeight) { this.minContentHeight = minContentHeight; }
    public boolean isSelectable() { return selectable; }
    public void setSelectable(boolean selectable) { this.selectable = selectable; }
}
