/*
 * Mutable holder for one ink stroke. Only points is final and it starts empty; the other fields
 * start at their defaults.
 */
package app.jaldetro;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public final class InkStroke {
    public final ArrayList<PointF> points = new ArrayList<>();
    public RectF bounds;
    public float minX;
    public float minY;
    public int strokeColor;
    public int strokeWidth;
}
