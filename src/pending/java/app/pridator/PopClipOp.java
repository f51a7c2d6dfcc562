/*
 * Replays a clip pop on a native PDF page through pagePopClip and carries no data; a zero page
 * pointer or a null result counts as success.
 */
package app.pridator;

import app.featureloader.callback.PdfOperation;

import lib.pdfeditor.ZjPDFCore;

public final class PopClipOp implements PdfOperation {
    @Override
    public final boolean apply(ZjPDFCore.PageHandle pageHandle) {
        Boolean success = true;
        if (pageHandle.ptr != 0) {
            success = pageHandle.core.pagePopClip(pageHandle.ptr);
        }
        return (success == null) || success;
    }

    @Override
    public final void cleanup() {

    }
}
