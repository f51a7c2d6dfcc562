/*
 * Draws its drawable centred on the middle of the text line instead of on the baseline, shifting
 * the canvas to that point and restoring it after the draw.
 */
package app.pages.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** Image span drawn vertically centred on the text line. */
public final class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, int resourceId) { super(context, resourceId); }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // The line's middle is y + (ascent + descent) / 2, since ascent is negative; half the
        // drawable height is then subtracted. With y = 100, ascent = -40, descent = 10 and bounds
        // bottom 20: (200 - 30) / 2 - 10 = 75, so the image covers 75..95 and is centred at 85.
        int transY = (y + y + fmi.descent + fmi.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, (float) transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
