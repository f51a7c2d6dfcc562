package models;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One ink stroke in page units. It draws width / scale * zoom pixels wide, so a stroke keeps its
 * width on the page whatever the zoom it was drawn at.
 */
public class InkStroke {
    public final ArrayList<PointF> points = new ArrayList<>();
    public int color;
    public float width;
    public float scale;

    public InkStroke(int color, float width, float scale) {
        this.color = color;
        this.width = width;
        this.scale = scale;
    }
}
