// Stand-in for the maker's crop view (com.bt.crop.widget.CropImageView): an ImageView that shows a
// bitmap with four crop corners over it. The user drags a corner (or, with full moving on, the
// whole frame); the corners are read back in bitmap pixels or reported as fractions of the size.
package com.bt.crop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CropImageView extends ImageView {

    /** Told the corners, as fractions of the bitmap size (x, y pairs), when a drag ends. */
    public interface OnCropPointChangeListener {
        void onCropPointChange(List<Float> percentPoints);
    }

    /** Layout-change listeners that callers keep on this view, by their own key. */
    public final Map<Object, Object> layoutChangeListeners = new HashMap<>();
    /** False: the corners are set again (from the last fractions given, else the whole bitmap) at the next draw. */
    public boolean pointsInitialized;

    private Bitmap bitmap;
    private Point[] points;
    private List<?> pendingPercent;
    private boolean supportFullMoving;
    private int minWidth;
    private OnCropPointChangeListener listener;
    private int dragIndex = -1;
    private float lastX, lastY;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        cornerPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setIsSupportFullMoving(boolean support) {
        supportFullMoving = support;
    }

    /** The least distance, in view pixels, that a dragged corner keeps from the others. */
    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setOnCropPointChangeListener(OnCropPointChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the corners from x, y fractions of the bitmap size (8 numbers); null or another count: the whole bitmap. */
    public void setCropPointsOnPercent(List<?> percentPoints) {
        pendingPercent = percentPoints;
        pointsInitialized = false;
        invalidate();
    }

    /** The corners in bitmap pixels (the live array), or null before a bitmap is shown. */
    public Point[] getCropPoints() {
        ensurePoints();
        return points;
    }

    private boolean ensurePoints() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return false;
        if (pointsInitialized && points != null) return true;
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        List<?> p = pendingPercent;
        if (p != null && p.size() == 8) {
            points = new Point[4];
            for (int i = 0; i < 4; i++) {
                float fx = ((Number) p.get(2 * i)).floatValue();
                float fy = ((Number) p.get(2 * i + 1)).floatValue();
                points[i] = new Point(clamp(Math.round(fx * w), w), clamp(Math.round(fy * h), h));
            }
        } else {
            points = new Point[] {new Point(0, 0), new Point(w, 0), new Point(0, h), new Point(w, h)};
        }
        pointsInitialized = true;
        return true;
    }

    private static int clamp(int v, int max) {
        return Math.max(0, Math.min(max, v));
    }

    /** The corners in view pixels, in the order of the points array. */
    private float[] viewPoints() {
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = points[i].x;
            pts[2 * i + 1] = points[i].y;
        }
        getImageMatrix().mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ensurePoints()) return;
        float[] pts = viewPoints();
        Integer[] order = polygonOrder(pts);
        Path path = new Path();
        path.moveTo(pts[2 * order[0]], pts[2 * order[0] + 1]);
        for (int i = 1; i < 4; i++) path.lineTo(pts[2 * order[i]], pts[2 * order[i] + 1]);
        path.close();
        canvas.drawPath(path, linePaint);
        float r = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < 4; i++) canvas.drawCircle(pts[2 * i], pts[2 * i + 1], r, cornerPaint);
    }

    /** Corner indices in the order round their centre, so that the frame never crosses itself. */
    private static Integer[] polygonOrder(float[] pts) {
        final float cx = (pts[0] + pts[2] + pts[4] + pts[6]) / 4f;
        final float cy = (pts[1] + pts[3] + pts[5] + pts[7]) / 4f;
        Integer[] order = {0, 1, 2, 3};
        Arrays.sort(order, (a, b) -> Double.compare(
                Math.atan2(pts[2 * a + 1] - cy, pts[2 * a] - cx),
                Math.atan2(pts[2 * b + 1] - cy, pts[2 * b] - cx)));
        return order;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ensurePoints()) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] pts = viewPoints();
                float touch = 24 * getResources().getDisplayMetrics().density;
                dragIndex = -1;
                float best = touch * touch;
                for (int i = 0; i < 4; i++) {
                    float dx = pts[2 * i] - x, dy = pts[2 * i + 1] - y;
                    if (dx * dx + dy * dy <= best) {
                        best = dx * dx + dy * dy;
                        dragIndex = i;
                    }
                }
                if (dragIndex < 0 && supportFullMoving) dragIndex = 4;
                lastX = x;
                lastY = y;
                if (dragIndex >= 0) getParent().requestDisallowInterceptTouchEvent(true);
                return dragIndex >= 0;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragIndex < 0) return false;
                move(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragIndex < 0) return false;
                dragIndex = -1;
                if (listener != null) listener.onCropPointChange(percentPoints());
                return true;
            default:
                return dragIndex >= 0;
        }
    }

    private void move(float x, float y) {
        Matrix inverse = new Matrix();
        if (!getImageMatrix().invert(inverse)) return;
        Drawable d = getDrawable();
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        float[] now = {x, y, lastX, lastY};
        inverse.mapPoints(now);
        if (dragIndex == 4) {
            int dx = Math.round(now[0] - now[2]), dy = Math.round(now[1] - now[3]);
            for (Point p : points) {
                dx = Math.max(-p.x, Math.min(w - p.x, dx));
                dy = Math.max(-p.y, Math.min(h - p.y, dy));
            }
            for (Point p : points) p.offset(dx, dy);
            return;
        }
        int nx = clamp(Math.round(now[0]), w), ny = clamp(Math.round(now[1]), h);
        float[] v = {nx, ny};
        getImageMatrix().mapPoints(v);
        float[] pts = viewPoints();
        for (int i = 0; i < 4; i++) {
            if (i == dragIndex) continue;
            float dx = pts[2 * i] - v[0], dy = pts[2 * i + 1] - v[1];
            if (dx * dx + dy * dy < (float) minWidth * minWidth) return;
        }
        points[dragIndex].set(nx, ny);
    }

    private List<Float> percentPoints() {
        Drawable d = getDrawable();
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        List<Float> out = new ArrayList<>(8);
        for (Point p : points) {
            out.add(p.x / w);
            out.add(p.y / h);
        }
        pendingPercent = out;
        return out;
    }
}
