package lib.pdfeditor;

import android.graphics.RectF;

/**
 * One character of a page's text and its box in page units (points, y down).
 */
public class TextChar extends RectF {
    public final char c;
    public final String text;

    public TextChar(float left, float top, float right, float bottom, char c) {
        super(left, top, right, bottom);
        this.c = c;
        this.text = String.valueOf(c);
    }
}
