/*
 * A Runnable with three branches on the viewer activity: refresh scroll handle visibility, turn
 * off link highlighting on pages marked found, or unlock clicks. Kind 2 is what ResultHandlerTask
 * posts 600 ms after it sets clickLocked.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper;

import android.view.View;

import app.jaldetro.SelectionState;
import lib.zj.pdfeditor.PageView;
import lib.pdfeditor.ReaderView;

import java.util.Map;

public final class PageRenderTask implements Runnable {
    public final int kind;
    public final JaldeTro2Activity activity;

    public PageRenderTask(int kind, JaldeTro2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PdfViewWrapper wrapper = this.activity.pdfViewWrapper;
                if (wrapper != null) {
                    wrapper.updateScrollHandleVisibility();
                    return;
                }
                return;
            case 1:
                PdfViewWrapper wrapper2 = this.activity.pdfViewWrapper;
                if (wrapper2 != null) {
                    ReaderView readerView = wrapper2.readerView;
                    if (readerView != null) {
                        // Walks every child view of the reader; only entries whose SelectionState
                        // has found set and whose view is a PageView lose link highlighting, and
                        // all others are left untouched.
                        for (Map.Entry<SelectionState, View> entry : readerView.childViews.entrySet()) {
                            SelectionState selectionState = entry.getKey();
                            View view = entry.getValue();
                            if (selectionState.found && (view instanceof PageView)) {
                                ((PageView) view).setLinkHighlighting(false);
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Clears the lock that ResultHandlerTask sets before posting this task.
                this.activity.clickLocked = false;
                return;
        }
    }
}
