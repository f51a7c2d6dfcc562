/*
 * Records a path clip for later replay on a native PDF page. The constructor keeps the path points
 * and a copy of the matrix. apply converts the points to the PDF path form and asks the page's
 * core to clip.
 */
package app.pridator;

import app.featureloader.callback.PdfOperation;

import android.graphics.Matrix;

import app.graphics.PathHolder;
import lib.pdfeditor.ZjPDFCore;

public final class ClipPathOp implements PdfOperation {
    public final float[] pathPoints;
    public final Matrix matrix;

    public ClipPathOp(final PathHolder hpath,
                      final Matrix matrix) {
        this.pathPoints = hpath.getPoints();
        this.matrix = new Matrix(matrix);
    }


    @Override
    public final boolean apply(ZjPDFCore.PageHandle pageHandle) {
        Boolean success = true;
        // A zero page pointer skips the call and reports success.
        if (pageHandle.ptr != 0) {
            final float[] mat = new float[9];
            matrix.getValues(mat);
            final float[] path = ZjPDFCore.holderPathToPdfPath(pathPoints);
            success = pageHandle.core.pageClipPath(pageHandle.ptr, path, mat);
        }
        return (success == null) || success;

    }

    @Override
    public final void cleanup() {

    }
}
