/*
 * Runs a keyword search over a word-processing document and moves the view to the selected match.
 * search walks the document's text pieces from offset 0 and records every hit as a highlight
 * range. It selects the first hit at or after the first offset on screen, then posts
 * scrollToHighlight to the handler. hasNext and hasPrevious move the selection and post the same
 * scroll. scrollToTop only sets the cancelled flag that search polls. wordControl, handler,
 * cancelled and tempBounds are never assigned here, so they must be set before use.
 */
package search;

import Dd.n_2;

import pages.PageLayout;
import pages.PageView;

import views.LayoutElement;

import text.model.Segment;
import text.model.TextStore;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

import lib.android.wps.java.awt.Rectangle;
import lib.android.wps.system.PageControl;
import lib.android.wps.wp.control.Word;

public final class TextSearcher implements PageControl, SearchController {
    public Word wordControl;

    /**
     * Zero-based page of the last match scrolled to.
     */
    public int pageIndex = 0;

    /**
     * Set when scrollToHighlight switched pages to reach a match; cleared at each search start and
     * by clearRedrawPending.
     */
    public boolean redrawPending;

    /**
     * Null means no active search, so hasNext and hasPrevious return false at once; reset sets it
     * back to null.
     */
    public String keyword;
    public Handler handler;

    public String currentText;

    public Segment currentNode;

    public Rectangle tempBounds;

    /**
     * Polled before each piece and before each further match. When true, search returns false,
     * leaving the ranges added so far in the highlight without calling finishAdding.
     */
    public AtomicBoolean cancelled;

    @Override
    public boolean isRedrawPending() {
        return redrawPending;
    }

    @Override
    public void scrollToTop() {
        // This only requests a stop: a running search returns false at its next check of the flag.
        cancelled.set(true);
    }

    @Override
    public void clearRedrawPending() {
        redrawPending = false;
    }

    @Override
    public void reset() {
        Word word = wordControl;
        try {
            keyword = null;
            word.getHighlight().clearAll();
            if (word.getPrintWord() != null && word.getPrintWord().getListView() != null) {
                word.getPrintWord().getListView().postInvalidate();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean search(String keyword) {
        AtomicBoolean cancelled = this.cancelled;
        // Any cancel requested before this call is overwritten here and has no effect.
        cancelled.set(false);
        redrawPending = false;
        this.keyword = keyword;
        boolean ret;
        try {
            Word word = wordControl;

            // Stays 0 when no page view is current, so any hit in the document can become the
            // selection; otherwise it holds the model offset under the page's top-left point.
            long pageFirstOffset = 0;
            PageView pageView = null;

            int begin, pageEndOffset;

            if (word.getPrintWord() != null) {
                if (word.getPrintWord().getCurrentPageView() != null) {
                    pageView = word.getPrintWord().getCurrentPageView();
                }
            }
            if (pageView != null) {
                pageFirstOffset = pageView.viewToModel(0, 0, false);
            }

            TextStore doc = word.getDocument();
            // Pieces are chained by offset: the loop starts at 0 and asks for the piece at each
            // piece's end, stopping when none is returned.
            currentNode = doc.getPieceAt(0);

            while (currentNode != null) {
                if (cancelled.get()) {
                    return false;
                }
                currentText = currentNode.getText();
                // begin is -1 for empty text or an empty keyword, so such a piece adds no ranges.
                // A null keyword throws here, and the catch then returns false.
                begin = currentText == null || currentText.length() == 0 || keyword.length() == 0 ? -1 : n_2.b0(currentText, keyword, 0, true);
                if (begin >= 0) {
                    // Document offset of the hit; for example, a piece starting at 120 with a hit
                    // at index 5 gives 125, and the range runs from 125 to 125 plus the keyword
                    // length.
                    long offset = currentNode.getStart() + begin;
                    // only a match on the current page becomes the selected one, and only if none is selected yet
                    if (pageFirstOffset <= offset && currentNode.getEnd() > offset && !word.getHighlight().hasSelection()) {
                        word.getHighlight().addRange(offset, offset + keyword.length(), true);
                    } else {
                        word.getHighlight().addRange(offset, offset + keyword.length(), false);
                    }
                }
                while (begin >= 0) {
                    if (cancelled.get()) {
                        return false;
                    }
                    // Despite its name, this holds the end index of the previous hit inside the
                    // piece, and the next search starts there.
                    pageEndOffset = begin + keyword.length();
                    begin = currentText == null || currentText.length() == 0 || keyword.length() == 0 ? -1 : n_2.b0(currentText, keyword, pageEndOffset, true);
                    if (begin >= 0) {
                        long offset = currentNode.getStart() + begin;
                        if (pageFirstOffset <= offset && currentNode.getEnd() > offset && !word.getHighlight().hasSelection()) {
                            word.getHighlight().addRange(offset, offset + keyword.length(), true);
                        } else {
                            word.getHighlight().addRange(offset, offset + keyword.length(), false);
                        }
                    }
                }

                currentNode = doc.getPieceAt(currentNode.getEnd());
            }

            // Called once, after all ranges are added and before results or selection are read.
            word.getHighlight().finishAdding();
            currentText = null;

            if (word.getHighlight().hasResults()) {
                // When no hit lay at or after the shown page's start, next() picks a selection so
                // the posted scroll has a target.
                if (!word.getHighlight().hasSelection()) {
                    word.getHighlight().next();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToHighlight(TextSearcher.this, TextSearcher.this.wordControl.getHighlight().getSelectedOffset());
                    }
                });
            }

            ret = word.getHighlight().hasResults();
        } catch (Throwable e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Only for root type 2 with a list view does it locate the match. It takes the view at the
     * offset, climbs parents to the type 4 element cast to a page, and then either switches page
     * or scrolls within it. Event 20 is then sent when a control exists.
     */
    public static void scrollToHighlight(TextSearcher object, long offset) {
        Rectangle r = object.tempBounds;

        Word word = object.wordControl;

        try {

            if (word != null && word.getCurrentRootType() == 2 && word.getPrintWord() != null && word.getPrintWord().getListView() != null) {
                PageLayout layout = word.pageLayout;
                if (layout != null) {
                    LayoutElement e = layout.viewIndex.getView(offset);
                    // walk up to the enclosing page view
                    while (e != null && e.getType() != 4) {
                        e = e.getParentView();
                    }

                    if (e != null) {
                        // pageNumber is one-based, so page 3 gives pageIndex 2, which is compared
                        // against getCurrentPageNumber() minus one.
                        object.pageIndex = ((PageView) e).pageNumber - 1;
                        if (object.pageIndex != word.getCurrentPageNumber() - 1) {
                            word.showPage(object.pageIndex, -1);
                            // redrawPending records that a page switch happened instead of a
                            // scroll to the point.
                            object.redrawPending = true;
                        } else {
                            // The bounds are zeroed before modelToView fills them. Subtracting the
                            // page's x and y makes them page-relative: for example, (300, 1250) on
                            // a page at (0, 1200) becomes (300, 50).
                            r.setBounds(0, 0, 0, 0);
                            word.modelToView(offset, r);
                            r.x -= e.getX();
                            r.y -= e.getY();
                            if (!object.wordControl.getPrintWord().getListView().isPointVisible(r.x, r.y)) {
                                object.wordControl.getPrintWord().getListView().scrollToPoint(r.x, r.y);
                            } else {
                                word.getPrintWord().getListView().postInvalidate();
                            }
                        }
                    } else {
                        word.getPrintWord().getListView().postInvalidate();
                    }
                } else {
                    word.getPrintWord().getListView().postInvalidate();
                }
            }

            if (word.getControl() != null) {
                word.getControl().actionEvent(20, null);
            }
            if (word.getCurrentRootType() != 2) {
                word.getControl().actionEvent(536870922, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasPrevious() {
        // Moves the selection back by one and posts a scroll to it. The result is whatever
        // previous() returns, and the scroll is posted whether or not the selection moved.
        if (keyword == null) {
            return false;
        } else {
            boolean ret;
            if (wordControl != null && wordControl.getHighlight() != null) {
                ret = wordControl.getHighlight().previous();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wordControl != null && wordControl.getHighlight() != null) {
                            long pos = wordControl.getHighlight().getSelectedOffset();
                            TextSearcher.scrollToHighlight(TextSearcher.this, pos);
                        }
                    }
                });
            } else {
                ret = false;
            }
            return ret;
        }
    }

    @Override
    public boolean hasNext() {
        // Same flow as hasPrevious, but stepping forward with next().
        if (keyword == null) {
            return false;
        } else {
            boolean ret;
            if (wordControl != null && wordControl.getHighlight() != null) {
                ret = wordControl.getHighlight().next();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wordControl != null && wordControl.getHighlight() != null) {
                            long pos = wordControl.getHighlight().getSelectedOffset();
                            TextSearcher.scrollToHighlight(TextSearcher.this, pos);
                        }
                    }
                });
            } else {
                ret = false;
            }
            return ret;
        }
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }
}
