/*
 * Stores a clip rectangle and its own copy of the transform, then replays them on a native PDF
 * page through pageClipRect when apply runs.
 */
package app.pridator;

import app.featureloader.callback.PdfOperation;

import android.graphics.Matrix;

import lib.pdfeditor.ZjPDFCore;

public final class ClipRectOp implements PdfOperation {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final Matrix matrix;

    public ClipRectOp(final Matrix matrix, final float left, final float top,
                      final float right, final float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // Copied so that later changes to the caller's matrix do not alter what is replayed.
        this.matrix = new Matrix(matrix);
    }


    @Override
    public final boolean apply(ZjPDFCore.PageHandle pageHandle) {
        Boolean success = true;
        if (pageHandle.ptr != 0) {
            final float[] mat = new float[9];
            matrix.getValues(mat);
            success = pageHandle.core.pageClipRect(pageHandle.ptr, left, top, right, bottom, mat);
        }
        // A null result from the core counts as success, as does a skipped page with a zero
        // pointer.
        return (success == null) || success;

    }

    @Override
    public final void cleanup() {

    }
}
