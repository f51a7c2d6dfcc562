/*
 * Paints a background into the item's content box in drawContent, reading fields that each setter
 * changes and then invalidates. The image branch needs the IMAGE type and a bitmap that is present
 * and not recycled. Otherwise the box is filled with a gradient or the solid colour, and any
 * border is drawn over either result. setBackgroundBitmap with a bitmap also switches the type to
 * IMAGE.
 */
package android.lib.templatelib.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * The page background: a solid colour, a gradient or an image stretched over the content box,
 * with rounded corners and an optional border.
 */
public class TemplateBackgroundView extends BaseTemplateItemView {

    /** What the background shows. */
    public enum ScaleType { SOLID_COLOR, GRADIENT, IMAGE }

    /**
     * Setting a null bitmap leaves this unchanged; drawContent then falls back to the solid colour
     * or gradient.
     */
    private ScaleType backgroundType = ScaleType.SOLID_COLOR;
    private int itemSolidColor = Color.WHITE;
    private int gradientStartColor = Color.TRANSPARENT;
    private int gradientEndColor = Color.TRANSPARENT;
    /**
     * In degrees: 0 runs left to right and 90 top to bottom.
     */
    private float gradientAngle;
    private int imageAlpha = 255;
    /**
     * Rounds the fill and the border; the image branch draws a plain clipped rectangle.
     */
    private float cornerRadius;
    private float borderWidth;
    private int borderColor = Color.TRANSPARENT;
    private Bitmap backgroundBitmap;

    /**
     * Shared by every branch; the filter flag smooths the stretched bitmap.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public TemplateBackgroundView(Context context) {
        this(context, null, 0);
    }

    public TemplateBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The background lies under the other items and is not picked by a tap.
        setSelectable(false);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Reset on every draw because the border step insets this shared box.
        box.set(0f, 0f, getContentWidth(), getContentHeight());
        // The paint keeps its shader and alpha from the previous draw, so both are reset before a
        // branch is chosen.
        paint.setShader(null);
        paint.setAlpha(255);
        if (backgroundType == ScaleType.IMAGE && backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            paint.setAlpha(imageAlpha);
            canvas.save();
            canvas.clipRect(box);
            // A null source rectangle stretches the whole bitmap over the box, without keeping its
            // aspect ratio.
            canvas.drawBitmap(backgroundBitmap, null, box, paint);
            canvas.restore();
        } else {
            if (backgroundType == ScaleType.GRADIENT) {
                // The end point is the cosine and sine of the angle scaled by the box: angle 0 on
                // a 200 by 100 box ends at (200, 0), and 90 ends near (0, 100). A vector of
                // exactly zero takes the box width as its x.
                double rad = Math.toRadians(gradientAngle);
                float dx = (float) Math.cos(rad) * box.width(), dy = (float) Math.sin(rad) * box.height();
                paint.setShader(new LinearGradient(0f, 0f, dx == 0f && dy == 0f ? box.width() : dx, dy,
                        gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
            } else {
                // setColor also sets the alpha to the colour's own, overriding the 255 set above.
                paint.setColor(itemSolidColor);
            }
            canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);
        }
        if (borderWidth > 0f && borderColor != Color.TRANSPARENT) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on its path, so insetting by half the width keeps it inside
            // the box: width 4 on a 200 by 100 box draws along (2, 2, 198, 98).
            box.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(box, cornerRadius, cornerRadius, borderPaint);
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        if (bitmap != null) backgroundType = ScaleType.IMAGE;
        invalidate();
    }

    public Bitmap getBackgroundBitmap() { return backgroundBitmap; }
    public ScaleType getBackgroundType() { return backgroundType; }
    public void setBackgroundType(ScaleType type) { backgroundType = type; invalidate(); }
    public int getItemSolidColor() { return itemSolidColor; }
    public void setItemSolidColor(int color) { itemSolidColor = color; invalidate(); }
    public int getGradientStartColor() { return gradientStartColor; }
    public void setGradientStartColor(int color) { gradientStartColor = color; invalidate(); }
    public int getGradientEndColor() { return gradientEndColor; }
    public void setGradientEndColor(int color) { gradientEndColor = color; invalidate(); }
    public float getGradientAngle() { return gradientAngle; }
    public void setGradientAngle(float angle) { gradientAngle = angle; invalidate(); }
    public int getImageAlpha() { return imageAlpha; }
    public void setImageAlpha(int alpha) { imageAlpha = alpha; invalidate(); }
    public float getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(float radius) { cornerRadius = radius; invalidate(); }
    public float getBorderWidth() { return borderWidth; }
    public void setBorderWidth(float width) { borderWidth = width; invalidate(); }
    public int getBorderColor() { return borderColor; }
    public void setBorderColor(int color) { borderColor = color; invalidate(); }
}
