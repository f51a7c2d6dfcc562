// Stand-in for the maker's rating star (com.bt.producelib.rate.StarCheckView): a star that is
// drawn filled when checked, else as an outline or the drawable the caller gives for its first look.
package com.bt.producelib.rate;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class StarCheckView extends View {
    /** The animation running on this star, if any; its owner clears it when it ends. */
    public Animator animator;

    private boolean checked;
    private Drawable initDrawable;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public StarCheckView(Context context) {
        this(context, null);
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        outline.setColor(Color.rgb(0x9E, 0x9E, 0x9E));
    }

    /** The drawable shown while the star is not checked. */
    public void setInitStarDrawable(int resId) {
        initDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setCheck(boolean check) {
        checked = check;
        invalidate();
    }

    public boolean isCheck() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (!checked && initDrawable != null) {
            initDrawable.setBounds(0, 0, w, h);
            initDrawable.draw(canvas);
            return;
        }
        float cx = w / 2f, cy = h / 2f, outer = Math.min(w, h) / 2f * 0.9f, inner = outer * 0.4f;
        star.reset();
        for (int i = 0; i < 10; i++) {
            float r = i % 2 == 0 ? outer : inner;
            double a = Math.PI / 5 * i - Math.PI / 2;
            float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.close();
        canvas.drawPath(star, checked ? fill : outline);
    }
}
