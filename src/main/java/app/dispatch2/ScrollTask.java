/*
 * A Runnable whose target type depends on kind: 0 treats it as the PDF viewer activity and jumps
 * to a page, 1 as the FAQ activity and scrolls its list so an item is fully visible, and 2 as a
 * WPS scroll handle and reports progress. Each branch casts the target, so a target of the wrong
 * type for its kind fails with ClassCastException.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.pages.FaqActivity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper;
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ProgressListener;


import lib.pdfeditor.ReaderView;

public final class ScrollTask implements Runnable {
    public final int kind;
    /**
     * A one-based page number for kind 0, an adapter position for kind 1 and a progress value for
     * kind 2.
     */
    public final int index;
    public final Object target;

    public ScrollTask(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    /**
     * This constructor always selects kind 2, and its third argument is not used.
     */
    public ScrollTask(WPSViewerScrollHandleInter wpsviewerscrollhandleinter, int index, int flags) {
        this.kind = 2;
        target = wpsviewerscrollhandleinter;
        this.index = index;
    }

    @Override
    public final void run() {
        // Kinds other than 0, 1 and 2 match no case and do nothing.
        switch (kind) {
            case 0:
                PdfViewWrapper wrapper = ((JaldeTro2Activity) target).pdfViewWrapper;
                if (wrapper != null) {
                    // index is one-based, so page 5 becomes displayed view index 4.
                    int i = index - 1;
                    ReaderView readerView = wrapper.readerView;
                    if (readerView != null) {
                        readerView.setDisplayedViewIndex(i);
                    }
                }
                return;
            case 1:
                FaqActivity faqActivity = (FaqActivity) target;
                RecyclerView contentRecycler = faqActivity.getContentRecycler();
                // The layout manager is used only if it is a LinearLayoutManager; otherwise
                // nothing scrolls.
                RecyclerView.LayoutManager layoutManager = contentRecycler != null ? contentRecycler.getLayoutManager() : null;
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    layoutManager = null;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager != null) {
                    // If the item's view is not laid out, it is null and top and bottom fall back
                    // to 0, which leads to no scroll below.
                    View findViewByPosition = linearLayoutManager.findViewByPosition(index);
                    RecyclerView contentRecycler2 = faqActivity.getContentRecycler();
                    int height = contentRecycler2 != null ? contentRecycler2.getHeight() : 0;
                    int bottom = findViewByPosition != null ? findViewByPosition.getBottom() : 0;
                    int top = findViewByPosition != null ? findViewByPosition.getTop() : 0;
                    // A negative top means the item starts above the list's visible edge;
                    // scrolling by that negative amount moves up until the item's top meets the
                    // list top.
                    if (top < 0) {
                        RecyclerView contentRecycler3 = faqActivity.getContentRecycler();
                        if (contentRecycler3 != null) {
                            contentRecycler3.smoothScrollBy(0, top);
                            return;
                        }
                        return;
                    }
                    if (height > 0 && bottom > 0) {
                        // The visible limit is the list height minus a dimension resource margin;
                        // with height 1000, margin 100 and bottom 950 the list scrolls down by 50,
                        // while bottom 850 gives no scroll.
                        int dimensionPixelSize = height - faqActivity.getResources().getDimensionPixelSize(2131100375);
                        if (bottom > dimensionPixelSize) {
                            int i2 = bottom - dimensionPixelSize;
                            if (i2 > 0) {
                                RecyclerView contentRecycler4 = faqActivity.getContentRecycler();
                                if (contentRecycler4 != null) {
                                    contentRecycler4.smoothScrollBy(0, i2);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // The progress value is forwarded only when the scroll handle has a listener.
                ProgressListener progressListener = ((WPSViewerScrollHandleInter) target).getProgressListener();
                if (progressListener != null) {
                    progressListener.onProgress(index);
                    return;
                }
                return;
        }
    }
}
