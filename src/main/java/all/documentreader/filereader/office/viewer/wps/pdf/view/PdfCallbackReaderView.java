/*
 * Bridges the PDF reader's gesture and page hooks to the PdfViewCallback held by the owning
 * PdfViewWrapper. Each hook reads wrapper.pdfViewCallback at the moment it fires, so a callback
 * set or replaced after construction takes effect at once. While no callback is set, the void
 * hooks do nothing and the boolean queries fall back to fixed defaults. Page changes also go back
 * into the wrapper so it can report the new page's word count. Search hits are shown by picking
 * one entry from the shared pdfcore.SearchResults state and moving the reader to its page.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view;

import actions.PdfViewCallback;

import android.content.Context;
import android.view.View;

import reader.PageParam;

import lib.pdfeditor.PDFReaderView;

public final class PdfCallbackReaderView
        extends PDFReaderView {
    /**
     * Owning layout; it supplies the live callback and receives page jumps. It is set once in the
     * constructor and never replaced.
     */
    public final PdfViewWrapper wrapper;

    public PdfCallbackReaderView(
            final PdfViewWrapper wrapper,
            final Context context
                         ) {
        super(context);
        this.wrapper = wrapper;
    }

    @Override
    public final void onRegionSelected(PageParam pageParam) {
        if (wrapper.pdfViewCallback != null) {
            wrapper.pdfViewCallback.onRegionSelected(pageParam);
        }
    }

    @Override
    public final void onScrollStarted() {
        if (wrapper.pdfViewCallback != null) {
            wrapper.pdfViewCallback.onScrollStarted();
        }
    }

    @Override
    public final boolean shouldBlockScroll() {
        // With no callback this returns false, so scrolling is not blocked by default.
        return wrapper.pdfViewCallback != null && wrapper.pdfViewCallback.shouldBlockScroll();
    }

    @Override
    public final boolean shouldConsumeTap() {
        // With no callback this returns false, so taps go through to the reader.
        return wrapper.pdfViewCallback != null && wrapper.pdfViewCallback.shouldConsumeTap();
    }

    @Override
    public final void onScrollEnded() {
        if (wrapper.pdfViewCallback != null) {
            wrapper.pdfViewCallback.onScrollEnded();
        }
    }

    @Override
    public final void onPageLongPress(View pageView, final float x, final float y) {
        if (wrapper.pdfViewCallback != null) {
            // The touch coordinates are not passed on; the callback only receives the pressed page
            // view.
            wrapper.pdfViewCallback.onPageLongPress(pageView);
        }
    }

    @Override
    public final boolean canScroll() {
        // Unlike shouldBlockScroll, this defaults to true, so the reader can scroll while no
        // callback is set.
        return wrapper.pdfViewCallback == null || wrapper.pdfViewCallback.canScroll();
    }

    @Override
    public final void onPageTap(View pageView, final float x, final float y, boolean isVideo) {
        if (wrapper.pdfViewCallback != null) {
            // Only the coordinates and the video flag are forwarded; the page view itself is not.
            wrapper.pdfViewCallback.onPageTap(x, y, isVideo);
        }
    }

    @Override
    public final void notifyTouchDown() {
        if (wrapper.pdfViewCallback != null) {
            wrapper.pdfViewCallback.onTouchDown();
        }
    }

    @Override
    public final void onFlingEnded() {
        if (wrapper.pdfViewCallback != null) {
        }
    }

    @Override
    public final void onSelectionCleared() {
        if (wrapper.pdfViewCallback != null) {
            wrapper.pdfViewCallback.onSelectionCleared();
        }
    }

    @Override
    public final void onSelectionLifted(final float x, final float y) {
        if (wrapper.pdfViewCallback != null) {
            // A lifted selection opens the popup at the lift point, with false as the third
            // argument.
            wrapper.pdfViewCallback.showPopupAt(x, y, false);
        }
    }

    @Override
    public final void onTouchUp() {
        if (wrapper.pdfViewCallback != null) {
            wrapper.pdfViewCallback.onTouchUp();
        }
    }

    @Override
    public final void onLinkClick(final String link) {
        if (wrapper.pdfViewCallback != null) {
            wrapper.pdfViewCallback.onLinkClick(link);
        }
    }

    @Override
    public final void onMoveToPage(final int position) {
        // Order of steps: warn the callback before the page moves, let the base reader move, ask
        // the wrapper for the new page's word count, then report the change. The last step happens
        // after jumpToPage, so a cached count reaches the callback first.
        if (wrapper.pdfViewCallback != null) {
            wrapper.pdfViewCallback.onBeforePageChange();
        }
        super.onMoveToPage(position);
        wrapper.jumpToPage(position);
        if (wrapper.pdfViewCallback != null) {
            wrapper.pdfViewCallback.onPageChanged(position);
        }
    }

    /** Shows hit [index] of the whole-document search [handle]: its page, with its boxes marked. */
    public void showSearchResult(long handle, long index) {
        pdfcore.SearchResults.Matches all = pdfcore.SearchResults.instance;
        // Does nothing when no search has run, when the handle belongs to another search, or when
        // the index is outside 0..size-1. For example, with 5 matches, index 5 returns early.
        if (all == null || all.handle != handle || index < 0 || index >= all.matches.size()) {
            return;
        }
        // The cast to int cannot lose data here, because the range check above holds index below a
        // List size, which is an int.
        pdfcore.SearchResults hit = all.matches.get((int) index);
        // Stored in the shared static field before refreshViews, so the page views can read this
        // hit while they redraw.
        pdfcore.SearchResults.current = hit;
        setDisplayedViewIndex(hit.page);
        refreshViews();
    }
}
