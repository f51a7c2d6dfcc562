/*
 * An image view that clips its picture to a rounded rectangle and can draw a border along that
 * outline. init reads the settings from XML and prepares the paint and reusable paths, updatePath
 * rebuilds the geometry from the current size, and onDraw clips, draws the image, then strokes.
 * Size changes and the radius and width setters rebuild the paths, while color and enable changes
 * only repaint. If setup fails, initialized stays false and the view draws like a plain image
 * view.
 */
package all.documentreader.filereader.office.viewer.convert.view;

import app.core2.AppHelper;

import attrs.ImageAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {

    public float cornerRadius;
    public float strokeWidth;
    public int strokeColor;
    /**
     * Off unless the XML attribute or a positive setStrokeWidth turns it on.
     */
    public boolean strokeEnabled = false;
    public Paint strokePaint;
    public Path clipPath;
    public Path strokePath;
    public RectF clipRect;
    public RectF strokeRect;
    public boolean initialized = false;

    static {
        AppHelper.decodeString("", "");
    }

    /**
     * Called from every constructor. Defaults are no rounding, zero width and a fully transparent
     * color, kept when an attribute is absent or set is null.
     */
    public final void init(Context context, AttributeSet set) {
        if (context == null) {
            return;
        }

        try {
            cornerRadius = 0f;
            strokeWidth = 0f;
            strokeColor = 0x00000000;

            if (set != null) {
                TypedArray typedArray = null;
                try {
                    // Indices 0 to 3 of ImageAttrs.styleable hold radius, color, enable flag and
                    // width, in that order.
                    typedArray = context.obtainStyledAttributes(set, ImageAttrs.styleable);
                    if (typedArray != null) {
                        cornerRadius = typedArray.getDimension(0, cornerRadius);
                        strokeWidth = typedArray.getDimension(3, strokeWidth);
                        strokeColor = typedArray.getColor(1, strokeColor);
                        strokeEnabled = typedArray.getBoolean(2, false);
                    }
                } catch (Exception tag) {
                    tag.printStackTrace();
                } finally {
                    if (null != typedArray) {
                        typedArray.recycle();
                    }
                }
            }

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);

            clipPath = new Path();
            strokePath = new Path();
            clipRect = new RectF();
            strokeRect = new RectF();

            setLayerType(LAYER_TYPE_HARDWARE, null);

            initialized = true;

        } catch (Exception tag) {
            tag.printStackTrace();
            initialized = false;
        }
    }

    /**
     * Geometry is only rebuilt once setup succeeded and the view has a positive size; otherwise
     * the previous paths stay as they were.
     */
    public final void updatePath() {
        if (!initialized || null == clipPath || null == strokePath || null == clipRect || null == strokeRect) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        try {
            // Clip path
            clipPath.reset();
            clipRect.set(0, 0, width, height);
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);

            // Stroke path
            strokePath.reset();
            // A stroke is centred on its path, so insetting by half the width keeps the border
            // inside the view, and the radius shrinks by the same amount. For a 100x60 view, width
            // 4 and radius 10, the rect is 2,2 to 98,58 with radius 8; radius 1 clamps to 0.
            float halfStroke = strokeWidth / 2;

            strokeRect.set(halfStroke, halfStroke, width - halfStroke, height - halfStroke);

            float strokeRadius = Math.max(0, cornerRadius - halfStroke);

            strokePath.addRoundRect(strokeRect, strokeRadius, strokeRadius, Path.Direction.CW);
        } catch (Exception tag) {
            tag.printStackTrace();
        }
    }

    public RoundedImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundedImageView(Context context, AttributeSet set) {
        super(context, set);
        init(context, set);
    }

    public RoundedImageView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(context, set);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            if (null == canvas || !initialized) {
                super.onDraw(canvas);
                return;
            }

            // The clip is saved and restored around the image so the border drawn afterwards is
            // not clipped and sits on top of the picture.
            canvas.save();

            if (null != clipPath) {
                canvas.clipPath(clipPath);
            }

            super.onDraw(canvas);

            canvas.restore();

            if (strokeEnabled && strokeWidth > 0 && null != strokePath && null != strokePaint) {
                canvas.drawPath(strokePath, strokePaint);
            }

        } catch (Exception tag) {
            tag.printStackTrace();
            super.onDraw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            updatePath();
        } catch (Exception tag) {
            tag.printStackTrace();
        }
    }

    public void setCornerRadius(float radius) {
        try {
            // Negative radii are stored as 0.
            cornerRadius = Math.max(0, radius);
            updatePath();
            invalidate();
        } catch (Exception tag) {
            tag.printStackTrace();
        }
    }

    public void setStrokeColor(int color) {
        try {
            strokeColor = color;
            // Only the paint changes; the paths do not depend on the color.
            if (null != strokePaint) {
                strokePaint.setColor(strokeColor);
            }
            invalidate();
        } catch (Exception tag) {
            tag.printStackTrace();
        }
    }

    public void setStrokeEnabled(boolean enabled) {
        try {
            // Paths are not rebuilt, since they do not depend on the flag; turning it on still
            // draws nothing while the width is 0.
            strokeEnabled = enabled;
            invalidate();
        } catch (Exception tag) {
            tag.printStackTrace();
        }
    }

    public void setStrokeWidth(float width) {
        try {
            strokeWidth = Math.max(0, width);

            if (null != strokePaint) {
                strokePaint.setStrokeWidth(strokeWidth);
            }

            // Setting the width also sets the flag, so a positive width turns the border on and 0
            // turns it off, overriding an earlier setStrokeEnabled.
            strokeEnabled = strokeWidth > 0;
            updatePath();
            invalidate();
        } catch (Exception tag) {
            tag.printStackTrace();
        }
    }
}
