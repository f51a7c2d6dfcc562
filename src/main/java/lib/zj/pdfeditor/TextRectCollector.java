/*
 * Collects and paints the highlight for selected text, one line at a time: character boxes of a
 * line are merged into the overlay's lineRect, and at the line's end that box is added to the
 * overlay's selectedRect and filled on the canvas after scaling from page units to pixels.
 */
package lib.zj.pdfeditor;

import android.graphics.Canvas;

import helpers.TextLineVisitor;
import lib.pdfeditor.TextChar;

public class TextRectCollector implements TextLineVisitor {
    public final SelectionOverlay overlay;
    public final Canvas canvas;
    public final float scale;

    public TextRectCollector(SelectionOverlay selectionOverlay, Canvas canvas, float scale) {
        this.overlay = selectionOverlay;
        this.canvas = canvas;
        this.scale = scale;
    }

    @Override
    public void startLine() {
        this.overlay.lineRect.setEmpty();
    }

    @Override
    public void endLine() {
        // A line with no chosen characters leaves lineRect empty, so nothing is drawn or merged
        // for it.
        if (!overlay.lineRect.isEmpty()) {
            this.overlay.selectedRect.union(this.overlay.lineRect);
            canvas.drawRect(overlay.lineRect.left * scale, this.overlay.lineRect.top * scale,
                    this.overlay.lineRect.right * scale, this.overlay.lineRect.bottom * scale, this.overlay.fillPaint);
        }
    }

    @Override
    public void addChar(TextChar ch) {
        // Each character's box widens the line's box; the first union into an empty rect takes
        // that box as it is.
        this.overlay.lineRect.union(ch);
    }
}
