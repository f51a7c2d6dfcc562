/*
 * Stores a page's measured size in the repository, reads back the resulting scale and resizes the
 * page view with it. The scale must be updated before it is read, and the view is skipped when it
 * now shows another page.
 */
package lib.pdfeditor;

import android.graphics.PointF;

import app.jaldetro.PageScale;

public final class PageUpdateRunnable implements Runnable {
    public final PDFPageAdapter.PageSizeCallback owner;
    public final PointF point;

    public PageUpdateRunnable(PDFPageAdapter.PageSizeCallback owner, PointF point) {
        this.owner = owner;
        this.point = point;
    }

    @Override
    public final void run() {
        owner.outer.getRepository().updatePageScale(owner.pageIndex, point);
        PageScale pageScale = owner.outer.getRepository().pageScales.get(owner.pageIndex);
        PDFPageView pageView = owner.view;

        if (pageView.getPage() != owner.pageIndex) {
            return;
        }

        // The last-page flag is true only when this index equals the owner's lastPage.
        pageView.updatePage(owner.pageIndex, new PointF(pageScale.scaledWidth, pageScale.scaledHeight), pageScale.scale, owner.pageIndex == owner.lastPage);
    }
}
