/*
 * Refreshes one patch of a page in a bitmap through the core's updatePageWithoutFreeText, at the
 * offset and size fixed at construction, then tells the page view that it was rendered.
 */
package lib.pdfeditor;

import android.graphics.Bitmap;

import lib.pdfeditor.ZjPDFCore.Cookie;

public final class UpdatePageTask extends CancellableTask<Void, Boolean> {
    public final Bitmap bitmap;
    public final int pageHeight;
    public final int pageWidth;
    public final int patchHeight;
    public final int patchWidth;
    public final int patchX;
    public final int patchY;
    public final PDFPageView view;

    public UpdatePageTask(PDFPageView view, ZjPDFCore core, Bitmap bitmap, int pageWidth, int pageHeight, int patchX, int patchY, int patchWidth, int patchHeight) {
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
        if (cookie == null) {
            return null;
        }
        // The bitmap must be non-null, since only its recycled state is checked; a recycled bitmap
        // or a null cookie gives a null result and skips the rendered callback.
        if (!bitmap.isRecycled()) {
            view.pdfCore.updatePageWithoutFreeText(bitmap, view.page, pageWidth, pageHeight, patchX, patchY, patchWidth, patchHeight, cookie);
            view.onPageRendered();
            z = Boolean.TRUE;
        }
        return z;
    }
}
