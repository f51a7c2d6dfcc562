/*
 * Draws a 270-degree stroked arc with round caps, inset from the view's edges and starting at
 * startAngle, and runs a looping animator while the view is attached to a window. The constructor
 * reads colour and stroke width from styled attributes, then builds the paint and a one-second
 * linear animator over 0 to 360 whose updates go to a listener given this view. onDraw recomputes
 * the arc box from the current size on each pass.
 */
package all.documentreader.filereader.office.viewer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.base.GradientStyleable;

import app.pages.decor.ViewAnimatorUpdateListener;

public class RotatingArcView extends View {


    public final Paint arcPaint;
    public final ValueAnimator rotationAnimator;
    /**
     * Reused by every onDraw, so drawing allocates no rectangle.
     */
    public final RectF arcBounds;
    public static final int DEFAULT_VALUE = 0;

    public int strokeInset = DEFAULT_VALUE;
    public float startAngle = DEFAULT_VALUE;

    public RotatingArcView(Context context) {
        this(context, null);
    }

    public RotatingArcView(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_VALUE);
    }

    public RotatingArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, GradientStyleable.RotatingArcView);
        // Attribute index 0 is the colour, defaulting to white; index 1 below is the stroke width
        // in pixels, defaulting to 0.
        int arcColor = typedArray.getColor(0, Color.WHITE);
        int strokeWidth = typedArray.getDimensionPixelSize(1, DEFAULT_VALUE);
        typedArray.recycle();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();

        // The inset comes from a dimension resource in pixels and overwrites the field's default
        // of 0.
        strokeInset = context.getResources().getDimensionPixelSize(2131100207);

        // Initialize the rotation animator
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setDuration(1000);
        rotationAnimator.addUpdateListener(new ViewAnimatorUpdateListener(this, 1));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Start the rotation animation when the view is attached to the window
        rotationAnimator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop the rotation animation when the view is detached from the window
        rotationAnimator.cancel();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // Calculate the bounding box for the arc
        arcBounds.set(strokeInset, strokeInset, width - strokeInset, height - strokeInset);

        canvas.drawArc(arcBounds, startAngle, 270, false, arcPaint);
    }
}
