/*
 * Renders one rectangular patch of a page into a bitmap through the page view's core, leaving free
 * text out. The page size and the patch offset and size are fixed at construction and passed
 * straight to drawPageWithoutFreeText.
 */
package lib.pdfeditor;

import android.graphics.Bitmap;

import lib.pdfeditor.ZjPDFCore.Cookie;

public final class DrawPageTask extends CancellableTask<Void, Boolean> {
    public final Bitmap bitmap;
    public final int pageHeight;
    public final int pageWidth;
    public final int patchHeight;
    public final int patchWidth;
    public final int patchX;
    public final int patchY;
    public final PDFPageView view;

    public DrawPageTask(PDFPageView view, ZjPDFCore core, Bitmap bitmap, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight) {
        super(core);
        this.view = view;
        this.bitmap = bitmap;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.patchX = patchX;
        this.patchY = patchY;
        this.patchWidth = patchWidth;
        this.patchHeight = patchHeight;
    }

    @Override
    public final Boolean runTask(Cookie cookie, Void... params) {
        Boolean z = null;
        // Without a cookie nothing is drawn and the result is null; a null or recycled bitmap also
        // leaves it null, so TRUE means the draw ran. Unlike the render and update tasks, no
        // rendered callback fires here.
        if (cookie == null) {
            return null;
        }
        if (!(bitmap == null || bitmap.isRecycled())) {
            view.pdfCore.drawPageWithoutFreeText(bitmap, view.page, pageWidth, pageHeight, patchX, patchY, patchWidth, patchHeight, cookie);
            z = Boolean.TRUE;
        }
        return z;
    }
}
