/*
 * Groups a path and paints for drawing a shadow, with colour and position arrays that all
 * instances share because they are static. The constructor sets the shadow colours from opaque
 * black, makes clearPaint transparent and builds a dithered fill paint plus a separate copy of it.
 */
package app.shadow2;

import android.graphics.Paint;
import android.graphics.Path;

import app.colors.ColorHelper;

/**
 * ShadowStyle — drop shadow paint bundle.
 */
public final class ShadowStyle {

    // ── ARRAY FIELDS ──────────────────────────────────────────────────────────
    public static final int[]   sweepColors        = new int[3];
    public static final float[] sweepPositions      = {0.0f, 0.5f, 1.0f};
    public static final int[]   shadowColors         = new int[4];
    public static final float[] shadowPositions      = {0.0f, 0.0f, 0.5f, 1.0f};
    // ── INT FIELDS ────────────────────────────────────────────────────────────
    public int startAlpha;
    public int midAlpha;
    public int endAlpha;
    // ── OBJECT FIELDS ─────────────────────────────────────────────────────────
    public final Path  path;
    public final Paint clearPaint;
    public final Paint shadowPaint;
    public final Paint fillPaint;
    public final Paint fillPaintCopy;

    public ShadowStyle() {
        this.path          = new Path();
        this.clearPaint    = new Paint();
        this.shadowPaint   = new Paint();
        applyColor(-16777216);
        this.clearPaint.setColor(0);
        Paint paint = new Paint(4);
        this.fillPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        // The copy is a separate Paint that starts with the fill paint's settings, so later
        // changes to one do not reach the other.
        this.fillPaintCopy = new Paint(paint);
    }

    /**
     * Derives three variants of the colour through ColorHelper.setAlpha with 68, 20 and 0, and
     * gives the first to shadowPaint. The integer fields hold these whole colours.
     */
    public final void applyColor(int color) {
        startAlpha = ColorHelper.setAlpha(color, 68);
        midAlpha   = ColorHelper.setAlpha(color, 20);
        endAlpha   = ColorHelper.setAlpha(color, 0);
        shadowPaint.setColor(startAlpha);
    }
}
