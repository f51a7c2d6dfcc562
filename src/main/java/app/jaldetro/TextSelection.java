/*
 * Starts empty: charIndex -1, zero-length char and rect arrays, and a zero bounds rectangle
 * allocated by the constructor.
 */
package app.jaldetro;

import android.graphics.RectF;

import lib.pdfeditor.TextChar;

public final class TextSelection {
    public final RectF bounds;
    public int charIndex = -1;
    public TextChar[][] chars = new TextChar[0][];
    public RectF[] rects = new RectF[0];
    public long lastUpdate = 0;

    public TextSelection() {
        this.bounds = new RectF();
    }
}
