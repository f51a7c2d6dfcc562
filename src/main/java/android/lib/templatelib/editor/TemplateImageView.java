/*
 * Draws an image item in its content box. It clips to the box (rounded when cornerRadius > 0),
 * fills the background colour, and draws the bitmap into the rectangle fitInto computes. The
 * border is stroked after the clip is lifted. TemplateEditorView.applyCropAndExit calls the same
 * fitInto to turn crop-frame coordinates into bitmap pixels, so drawing and cropping use one
 * shared mapping. Of the many size and last-crop fields, only some are read or written by the
 * editor's startCropMode and applyCropAndExit; the rest are plain stored values.
 */
package android.lib.templatelib.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An image item: a bitmap fitted into the content box by {@link ScaleType}, on an optional
 * background colour, clipped to rounded corners and framed by an optional border. The crop fields
 * keep the geometry of the last crop so that a new crop can start from the uncropped image.
 */
public class TemplateImageView extends BaseTemplateItemView {

    /**
     * fitInto handles FIT_XY and CENTER by name; CENTER_CROP scales to cover the box, and
     * FIT_CENTER falls into its default branch.
     */
    public enum ScaleType { CENTER_CROP, FIT_XY, CENTER, FIT_CENTER }

    private Bitmap bitmap;
    private String imagePathOrigin;
    private ScaleType imageScaleType = ScaleType.FIT_CENTER;
    private float borderWidth;
    /**
     * TRANSPARENT means "none": drawContent skips the border when borderColor is TRANSPARENT, and
     * the background fill when backgroundImageColor is.
     */
    private int borderColor = Color.TRANSPARENT;
    private float cornerRadius;
    private int backgroundImageColor = Color.TRANSPARENT;
    private boolean horizontalMirrored;
    private boolean verticalMirrored;

    private float originalWidth, originalHeight;
    private float beforeCropWidth, beforeCropHeight;
    /**
     * A last-crop width or height of 0 tells startCropMode that the image has not been cropped
     * yet.
     */
    private float lastCropWidth, lastCropHeight;
    private float lastCropSelectedViewX, lastCropSelectedViewY;
    private float lastCropSelectedViewOffsetX, lastCropSelectedViewOffsetY;
    private float lastCropSelectedViewRotation;
    private float lastCropImageWidth, lastCropImageHeight;
    private float lastCropImageOriginalWidth, lastCropImageOriginalHeight;
    private float imageWidth, imageHeight;
    private float originalImageWidth, originalImageHeight;

    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when it is scaled into dst.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw to avoid allocation; box is shrunk for the border, which is why
     * drawContent sets it again at the start of each draw.
     */
    private final RectF box = new RectF();
    private final RectF dst = new RectF();
    private final Path clip = new Path();

    public TemplateImageView(Context context) {
        this(context, null, 0);
    }

    public TemplateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        box.set(0f, 0f, getContentWidth(), getContentHeight());
        // The clip is inside save/restore, so the border drawn after restore is not cut by it.
        canvas.save();
        if (cornerRadius > 0f) {
            clip.reset();
            clip.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(clip);
        } else {
            canvas.clipRect(box);
        }
        if (backgroundImageColor != Color.TRANSPARENT) {
            fillPaint.setColor(backgroundImageColor);
            canvas.drawRect(box, fillPaint);
        }
        Bitmap bmp = bitmap;
        // Recycled bitmaps are skipped, and so are zero-size ones, whose sizes fitInto would
        // divide by.
        if (bmp != null && !bmp.isRecycled() && bmp.getWidth() > 0 && bmp.getHeight() > 0) {
            fitInto(bmp.getWidth(), bmp.getHeight(), box, dst);
            // A null source rectangle draws the whole bitmap into dst; any part outside the box is
            // cut by the clip.
            canvas.drawBitmap(bmp, null, dst, bitmapPaint);
        }
        canvas.restore();
        if (borderWidth > 0f && borderColor != Color.TRANSPARENT) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // Insetting by half the stroke keeps the border inside the box, e.g. width 4 on
            // 200x100 strokes along (2,2,198,98).
            box.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(box, cornerRadius, cornerRadius, borderPaint);
        }
    }

    /** Where a w x h image lands in the box under the current scale type. */
    void fitInto(float w, float h, RectF in, RectF out) {
        // E.g. an 800x400 image in a 200x200 box: FIT_CENTER scales by min(0.25, 0.5) = 0.25 to
        // 200x100 at top 50; CENTER_CROP scales by 0.5 to 400x200 at left -100.
        float bw = in.width(), bh = in.height();
        float scale;
        switch (imageScaleType) {
            case FIT_XY:
                // FIT_XY fills the box exactly and ignores the image's aspect ratio.
                out.set(in);
                return;
            case CENTER:
                scale = 1f;
                break;
            case CENTER_CROP:
                scale = Math.max(bw / w, bh / h);
                break;
            default:
                scale = Math.min(bw / w, bh / h);
                break;
        }
        float dw = w * scale, dh = h * scale;
        // Centring gives a negative offset when the scaled image is larger than the box, as with
        // CENTER_CROP or a large image under CENTER.
        float left = in.left + (bw - dw) / 2f, top = in.top + (bh - dh) / 2f;
        out.set(left, top, left + dw, top + dh);
    }

    public Bitmap getBitmap() { return bitmap; }

    public void setBitmap(Bitmap bitmap) {
        // Only the reference changes; the content size stays as it is and the previous bitmap is
        // not recycled here.
        this.bitmap = bitmap;
        invalidate();
    }

    public String getImagePathOrigin() { return imagePathOrigin; }
    public void setImagePathOrigin(String imagePathOrigin) { this.imagePathOrigin = imagePathOrigin; }
    public ScaleType getImageScaleType() { return imageScaleType; }
    public void setImageScaleType(ScaleType imageScaleType) { this.imageScaleType = imageScaleType; invalidate(); }
    public float getBorderWidth() { return borderWidth; }
    public void setBorderWidth(float borderWidth) { this.borderWidth = borderWidth; invalidate(); }
    public int getBorderColor() { return borderColor; }
    public void setBorderColor(int borderColor) { this.borderColor = borderColor; invalidate(); }
    public float getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(float cornerRadius) { this.cornerRadius = cornerRadius; invalidate(); }
    public int getBackgroundImageColor() { return backgroundImageColor; }
    public void setBackgroundImageColor(int color) { this.backgroundImageColor = color; invalidate(); }
    public boolean isHorizontalMirrored() { return horizontalMirrored; }
    public void setHorizontalMirrored(boolean mirrored) { this.horizontalMirrored = mirrored; }
    public boolean isVerticalMirrored() { return verticalMirrored; }
    public void setVerticalMirrored(boolean mirrored) { this.verticalMirrored = mirrored; }

    public float getOriginalWidth() { return originalWidth; }
    public void setOriginalWidth(float v) { originalWidth = v; }
    public float getOriginalHeight() { return originalHeight; }
    public void setOriginalHeight(float v) { originalHeight = v; }
    public float getBeforeCropWidth() { return beforeCropWidth; }
    public void setBeforeCropWidth(float v) { beforeCropWidth = v; }
    public float getBeforeCropHeight() { return beforeCropHeight; }
    public void setBeforeCropHeight(float v) { beforeCropHeight = v; }
    public float getLastCropWidth() { return lastCropWidth; }
    public void setLastCropWidth(float v) { lastCropWidth = v; }
    public float getLastCropHeight() { return lastCropHeight; }
    public void setLastCropHeight(float v) { lastCropHeight = v; }
    public float getLastCropSelectedViewX() { return lastCropSelectedViewX; }
    public void setLastCropSelectedViewX(float v) { lastCropSelectedViewX = v; }
    public float getLastCropSelectedViewY() { return lastCropSelectedViewY; }
    public void setLastCropSelectedViewY(float v) { lastCropSelectedViewY = v; }
    public float getLastCropSelectedViewOffsetX() { return lastCropSelectedViewOffsetX; }
    public void setLastCropSelectedViewOffsetX(float v) { lastCropSelectedViewOffsetX = v; }
    public float getLastCropSelectedViewOffsetY() { return lastCropSelectedViewOffsetY; }
    public void setLastCropSelectedViewOffsetY(float v) { lastCropSelectedViewOffsetY = v; }
    public float getLastCropSelectedViewRotation() { return lastCropSelectedViewRotation; }
    public void setLastCropSelectedViewRotation(float v) { lastCropSelectedViewRotation = v; }
    public float getLastCropImageWidth() { return lastCropImageWidth; }
    public void setLastCropImageWidth(float v) { lastCropImageWidth = v; }
    public float getLastCropImageHeight() { return lastCropImageHeight; }
    public void setLastCropImageHeight(float v) { lastCropImageHeight = v; }
    public float getLastCropImageOriginalWidth() { return lastCropImageOriginalWidth; }
    public void setLastCropImageOriginalWidth(float v) { lastCropImageOriginalWidth = v; }
    public float getLastCropImageOriginalHeight() { return lastCropImageOriginalHeight; }
    public void setLastCropImageOriginalHeight(float v) { lastCropImageOriginalHeight = v; }
    public float getImageWidth() { return imageWidth; }
    public void setImageWidth(float v) { imageWidth = v; }
    public float getImageHeight() { return imageHeight; }
    public void setImageHeight(float v) { imageHeight = v; }
    public float getOriginalImageWidth() { return originalImageWidth; }
    public void setOriginalImageWidth(float v) { originalImageWidth = v; }
    public float getOriginalImageHeight() { return originalImageHeight; }
    public void setOriginalImageHeight(float v) { originalImageHeight = v; }
}
