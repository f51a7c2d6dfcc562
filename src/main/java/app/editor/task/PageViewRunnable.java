/*
 * Runs one of two page-view updates, chosen by mode: 0 calls updateEditorPop(false), and every
 * other value updates the page patch.
 */
package app.editor.task;

import lib.pdfeditor.PDFPageView;

public final class PageViewRunnable implements
        Runnable {
    public final int mode;
    public final PDFPageView view;

    public PageViewRunnable(PDFPageView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                view.updateEditorPop(false);
                return;
            default:
                view.updatePatch(true, false);
                return;
        }
    }
}
