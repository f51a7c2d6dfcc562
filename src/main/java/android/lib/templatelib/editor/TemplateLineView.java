/*
 * Draws a filled rounded rectangle over the whole content area of a template item in one solid
 * colour. The base class calls drawContent with the content size, and the colour and corner radius
 * sit in fields whose setters request a redraw.
 */
package android.lib.templatelib.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/** A line or a plain shape: its content box filled with one colour and rounded corners. */
public class TemplateLineView extends BaseTemplateItemView {

    private int itemSolidColor = Color.BLACK;
    private float cornerRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public TemplateLineView(Context context) {
        this(context, null, 0);
    }

    public TemplateLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors chain here, so every path sets a minimum content height of 1
        // through the base class.
        setMinContentHeight(1f);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The box and paint are reset on each draw rather than created, so drawing allocates
        // nothing; a radius of 0 gives square corners.
        box.set(0f, 0f, getContentWidth(), getContentHeight());
        paint.setColor(itemSolidColor);
        canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);
    }

    public int getItemSolidColor() { return itemSolidColor; }
    public void setItemSolidColor(int color) { itemSolidColor = color; invalidate(); }
    public float getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(float radius) { cornerRadius = radius; invalidate(); }
}
