/*
 * Records where text editing focus sits: page, block, cursor box, selection end rectangles, and a
 * refocus action and color.
 */
package app.editor.task;

import android.graphics.RectF;

public final class TextEditFocusInfo {
    public final int pageIndex;
    public final int blockIndex;
    /**
     * These start null, and refocusChangeColor starts at 0, until a caller sets them; only the two
     * indexes are fixed.
     */
    public RectF cursorBox;
    public RectF startSelectRect;
    public RectF endSelectRect;
    public EditAction refocusAction;
    public int refocusChangeColor;

    public TextEditFocusInfo(int pageIndex, int blockIndex) {
        this.pageIndex = pageIndex;
        this.blockIndex = blockIndex;
    }

    @Override
    public final String toString() {
        return "TextEditorFocusInfo{" +
                "pageIndex=" + pageIndex +
                ", blockIndex=" + blockIndex +
                ", cursorBox=" + cursorBox +
                ", startSelectTextRectF=" + startSelectRect +
                ", endSelectTextRectF=" + endSelectRect +
                ", refocusAction=" + refocusAction +
                ", refocusChangeColor=" + refocusChangeColor +
                '}';
    }
}
