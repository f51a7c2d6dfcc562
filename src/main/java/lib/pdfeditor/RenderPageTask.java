/*
 * Draws a page's top-left patch into a bitmap through the page view's core without free text, then
 * tells the view that the page was rendered.
 */
package lib.pdfeditor;

import android.graphics.Bitmap;

import lib.pdfeditor.ZjPDFCore.Cookie;

public final class RenderPageTask extends CancellableTask<Void, Boolean> {
    public final Bitmap bitmap;
    public final int pageHeight;
    public final int pageWidth;
    public final int patchHeight;
    public final int patchWidth;
    public final PDFPageView view;

    public RenderPageTask(PDFPageView view, ZjPDFCore core, Bitmap bitmap, int pageWidth, int pageHeight, int patchWidth, int patchHeight) {
        super(core);
        this.view = view;
        this.bitmap = bitmap;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.patchWidth = patchWidth;
        this.patchHeight = patchHeight;
    }

    @Override
    public final Boolean runTask(Cookie cookie, Void... params) {
        Boolean z = null;
        // A null cookie, or a null or recycled bitmap, gives a null result with no draw and no
        // callback; TRUE comes only after both calls.
        if (cookie == null) {
            return null;
        }
        if (!(bitmap == null || bitmap.isRecycled())) {
            // The patch starts at 0,0, so a 600 by 800 patch covers the top-left 600 by 800 pixels
            // of the page at the given page size.
            view.pdfCore.drawPageWithoutFreeText(bitmap, view.page, pageWidth, pageHeight, 0, 0, patchWidth, patchHeight, cookie);
            view.onPageRendered();
            z = Boolean.TRUE;
        }
        return z;
    }
}
