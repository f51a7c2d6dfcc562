/*
 * Stores a drawable path as a flat point array, with a fill mode, stroke width, line join and a
 * copied transform. apply converts the points to PDF path form and writes them to a native page
 * with pageWritePath, unless the converted path is empty.
 */
package app.pridator;

import app.featureloader.callback.PdfOperation;

import android.graphics.Matrix;

import app.graphics.PathHolder;
import lib.pdfeditor.ZjPDFCore;

public final class PathOp implements PdfOperation {
    public final float[] pathPoints;
    public final float width;
    public final int fillMode;
    public final int lineJoin;
    public final Matrix matrix;

    public PathOp(final PathHolder hpath, final int fillMode,
                  final float width, final int lineJoin,
                  final Matrix matrix) {
        this.pathPoints = hpath.getPoints();
        this.width = width;
        this.fillMode = fillMode;
        this.lineJoin = lineJoin;
        this.matrix = new Matrix(matrix);
    }


    @Override
    public final boolean apply(ZjPDFCore.PageHandle pageHandle) {
        Boolean success = true;
        if (pageHandle.ptr != 0) {
            final float[] mat = new float[9];
            matrix.getValues(mat);
            final float[] path = ZjPDFCore.holderPathToPdfPath(pathPoints);
            // An empty path has nothing to write and counts as success
            if (path != null && path.length > 0) {
                success = pageHandle.core.pageWritePath(pageHandle.ptr, path, fillMode, width, lineJoin, mat);
            }
        }
        // Success stays true when the page pointer is zero, when the converted path is null or
        // empty, or when the core returns null; only an explicit false fails.
        return (success == null) || success;

    }

    @Override
    public final void cleanup() {

    }
}
