// Stand-in for the maker's camera grid overlay (com.bt.scan.view.CameraGridView): draws a
// three-by-three grid over the part of the view that the camera preview fills.
package com.bt.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

public class CameraGridView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Size previewSize;

    public CameraGridView(Context context) {
        this(context, null);
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /** The preview's aspect (width by height); the grid covers that aspect, centred, fitted to the view. */
    public void setCameraPreviewSize(Size size) {
        previewSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        float left = 0, top = 0, gw = w, gh = h;
        if (previewSize != null && previewSize.getWidth() > 0 && previewSize.getHeight() > 0) {
            // Portrait screen: the preview's long side runs along the view's height.
            float ratio = Math.max(previewSize.getWidth(), previewSize.getHeight())
                    / (float) Math.min(previewSize.getWidth(), previewSize.getHeight());
            if (h > w) {
                gh = Math.min(h, w * ratio);
            } else {
                gw = Math.min(w, h * ratio);
            }
            left = (w - gw) / 2f;
            top = (h - gh) / 2f;
        }
        for (int i = 1; i < 3; i++) {
            float x = left + gw * i / 3f, y = top + gh * i / 3f;
            canvas.drawLine(x, top, x, top + gh, paint);
            canvas.drawLine(left, y, left + gw, y, paint);
        }
    }
}
