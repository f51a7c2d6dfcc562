/*
 * Holds one text block's index, bounds and vertical flag, plus mutable selection, emptiness and
 * order state.
 */
package app.editor.task;

import android.graphics.RectF;

import lib.pdfeditor.ZjPDFCore;

public final class BlockEntity {
    public final int index;
    public final RectF rect;
    public final boolean vertical;

    /**
     * selected, empty and order may change after construction; the rect reference is fixed, but
     * its edges can still change.
     */
    public boolean selected = false;
    public boolean empty = false;
    public int order;

    public BlockEntity(int index, RectF rect, boolean vertical, int order) {
        ZjPDFCore.Alignment.ALIGN_NONE.getAlign();
        this.index = index;
        this.rect = rect;
        this.vertical = vertical;
        this.order = order;
    }

    /** The block's alignment as the core numbers it; order holds it. */
    public final int getAlign() {
        return order;
    }

    @Override
    public final String toString() {
        // order is left out of this text.
        return "BlockEntity{" +
                "index=" + index +
                ", rectF=" + rect +
                ", isVertical=" + vertical +
                ", isSelected=" + selected +
                ", isEmpty=" + empty +
                '}';
    }
}
