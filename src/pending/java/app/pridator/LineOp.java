/*
 * Captures a straight line segment, its stroke width, a line style code and a transform, and
 * writes them to a native PDF page through pageWriteLine when apply is called.
 */
package app.pridator;

import app.featureloader.callback.PdfOperation;

import android.graphics.Matrix;

import lib.pdfeditor.ZjPDFCore;

public final class LineOp implements PdfOperation {
    public final float width;
    public final float x1;
    public final float y1;
    public final float x2;
    public final float y2;
    public final int lineStyle;
    public final Matrix matrix;

    public LineOp(final float x1, final float y1,
                  final float x2, final float y2,
                  final float width, final int lineStyle,
                  final Matrix matrix) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.width = width;
        this.lineStyle = lineStyle;
        // Copying keeps this operation independent of later edits to the caller's matrix.
        this.matrix = new Matrix(matrix);
    }


    @Override
    public final boolean apply(ZjPDFCore.PageHandle pageHandle) {
        Boolean success = true;
        if (pageHandle.ptr != 0) {
            final float[] mat = new float[9];
            // getValues fills the nine entries of the 3x3 matrix in row order, which is the form
            // the native call takes.
            matrix.getValues(mat);
            success = pageHandle.core.pageWriteLine(pageHandle.ptr, x1, y1, x2, y2, width, lineStyle, mat);
        }
        return (success == null) || success;

    }

    @Override
    public final void cleanup() {

    }
}
