package helpers;

import lib.zj.pdfeditor.PageView;

/**
 * Posted after a page is set while zoomed: renders the visible patch at the current zoom once the
 * page is laid out. mode 1 renders a fresh patch; any other value redraws the current one.
 */
public class ZoomRunnable implements Runnable {
    public final PageView pageView;
    public final int mode;

    public ZoomRunnable(PageView pageView, int mode) {
        this.pageView = pageView;
        this.mode = mode;
    }

    @Override
    public void run() {
        pageView.updatePatch(true, mode == 1);
    }
}
