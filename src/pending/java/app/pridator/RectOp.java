/*
 * Stores a rectangle with a fill mode, stroke width, line join and a copied transform, and writes
 * it to a native PDF page through pageWriteRect when apply runs.
 */
package app.pridator;

import app.featureloader.callback.PdfOperation;

import android.graphics.Matrix;

import lib.pdfeditor.ZjPDFCore;

public final class RectOp implements PdfOperation {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final float width;
    public final int fillMode;
    public final int lineJoin;
    public final Matrix matrix;

    /**
     * Callers pass fillMode before width, the same order in which pageWriteRect receives them.
     */
    public RectOp(final float left, final float top,
                  final float right, final float bottom,
                  final int fillMode, final float width,
                  final int lineJoin, final Matrix matrix) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.fillMode = fillMode;
        this.lineJoin = lineJoin;
        // The copy keeps the transform fixed as it was at construction.
        this.matrix = new Matrix(matrix);
    }


    @Override
    public final boolean apply(ZjPDFCore.PageHandle pageHandle) {
        Boolean success = true;
        if (pageHandle.ptr != 0) {
            final float[] mat = new float[9];
            matrix.getValues(mat);
            success = pageHandle.core.pageWriteRect(pageHandle.ptr, left, top, right, bottom,
                    fillMode, width, lineJoin, mat);
        }
        // A skipped page and a null result from the core both count as success, so only an
        // explicit false fails.
        return (success == null) || success;

    }

    @Override
    public final void cleanup() {

    }
}
