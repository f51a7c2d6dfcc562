// Stand-in for the maker's camera level view (com.bt.scan.view.LevelView2): a circle with a bubble
// that the caller moves from the tilt sensor; the bubble turns green when the phone lies level.
package com.bt.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class LevelView2 extends View {
    /** The circle's radius and centre, in view pixels; set when the view gets its size. */
    public float maxRadius;
    public PointF centerPoint = new PointF();
    /** Where the caller puts the bubble; null: at the centre. */
    public PointF bubblePoint;
    public boolean isBalanced;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LevelView2(Context context) {
        this(context, null);
    }

    public LevelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float bubble = bubbleRadius();
        maxRadius = Math.max(0f, Math.min(w, h) / 2f - bubble);
        centerPoint = new PointF(w / 2f, h / 2f);
    }

    private float bubbleRadius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerPoint.x, centerPoint.y, maxRadius, ringPaint);
        PointF p = bubblePoint != null ? bubblePoint : centerPoint;
        bubblePaint.setColor(isBalanced ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0xFB, 0x8C, 0x00));
        canvas.drawCircle(p.x, p.y, bubbleRadius(), bubblePaint);
    }
}
