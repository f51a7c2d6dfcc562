/*
 * Finds text across every slide of a Presentation and steps through the matches. e(text) clears
 * earlier results and calls searchSlide for each slide. searchSlide records each match as a
 * FontListItem in the editor's AllFilesFragment and each matched region in the editor's d list. e
 * then selects a match and posts showMatch to handler. f and g move to the previous or next match
 * and also post showMatch. c raises cancelled, which the scan checks, and a clears the search.
 * presentation, cancelled, handler and bounds are used without null checks and must be set first.
 */
package app.slideshow;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.android.wps.java.awt.Rectangle;
import lib.android.wps.pg.control.Presentation;
import lib.android.wps.system.j_2;

import search.AllFilesFragment;
import search.FontListItem;

import shapes.ItemSlot;
import shapes.RegionProvider;
import shapes.TextItem;
import shapes.ToolClickListener;

import slide.ShapeGroup;

import text.model.RootNode;

import textutil.StringSearch;

public final class SlideSearcher implements j_2 {
    public Presentation presentation;
    public AtomicBoolean cancelled;
    public String searchText;
    public Rectangle bounds;
    /**
     * Match sequence counter; e resets it to 0, and it grows by one for each recorded match across
     * all slides.
     */
    public int matchCount;
    public int pageIndex;
    public Handler handler;

    @Override
    public final void a() {
        // Clearing searchText makes f and g return false until a new search starts.
        this.searchText = null;
        this.pageIndex = -1;
        Presentation presentation = this.presentation;
        presentation.a();
        if (presentation.getEditor().b != null) {
            presentation.getEditor().d.clear();
        }
        Presentation presentation2 = this.presentation;
        if (presentation2 != null) {
            if (presentation2.getView() != null) {
                if (presentation2.getView().getListView() != null) {
                    presentation2.getView().getListView().postInvalidate();
                }
            }
        }
    }

    public final void searchSlide(int slideIndex) {
        Presentation presentation = this.presentation;
        // A null slide for this index ends its scan at once.
        ShapeGroup slide = presentation.i.d(slideIndex);
        if (slide == null) {
            return;
        }
        int i = 0;
        while (true) {
            RegionProvider provider = null;
            int textRegionCount;
            if (!slide.hasTitle) {
                textRegionCount = slide.shapes.size();
            } else {
                // slide.index caches the flattened count, so children is rebuilt only while the
                // count is zero or less. For example, shapes [text, type 6 with slots A, null, B]
                // give children [text, A, B] and an index of 3.
                textRegionCount = slide.index;
                if (textRegionCount <= 0) {
                    // Flatten the shapes once: a type 6 shape is replaced by the text items of its slots
                    slide.children = new ArrayList<>();
                    textRegionCount = 0;
                    for (RegionProvider currentRegionProvider : (ArrayList<RegionProvider>) slide.shapes) {
                        if (currentRegionProvider.getType() == 6) {
                            int slotIndex = 0;
                            while (true) {
                                ItemSlot[] slots = ((ToolClickListener) currentRegionProvider).slots;
                                if (slotIndex >= slots.length) {
                                    break;
                                }
                                ItemSlot slot = slots[slotIndex];
                                if (slot != null) {
                                    TextItem textItem = slot.textItem;
                                    if (textItem != null) {
                                        slide.children.add(textItem);
                                        ++textRegionCount;
                                    }
                                }
                                ++slotIndex;
                            }
                        } else {
                            slide.children.add(currentRegionProvider);
                            ++textRegionCount;
                        }
                    }
                    slide.index = textRegionCount;
                }
            }
            // The loop ends after the last region or, with cancelled checked before each region,
            // once c() has set the flag.
            if (i >= textRegionCount) {
                return;
            }
            if (this.cancelled.get()) {
                return;
            }
            if (!slide.hasTitle) {
                provider = slide.getShape(i);
            } else if (i >= 0 && i < slide.children.size()) {
                provider = (RegionProvider) slide.children.get(i);
            }
            // Only type 1 regions are searched, cast to TextItem; a root whose end equals its
            // start holds no text and is skipped.
            if (provider != null && provider.getType() == 1) {
                RootNode root = ((TextItem) provider).root;
                if (root != null && root.end - root.start != 0L) {
                    int matchIndex = -1;
                    // A matchIndex of -1 means search from the start, 0 or more means continue
                    // after that match, and -2 ends the loop. The loop also ends once a match lies
                    // at or past root.end.
                    while (matchIndex >= -1 && matchIndex < root.end) {
                        presentation.getRenderersDoc();
                        String text = root.getText();
                        if (matchIndex >= 0) {
                            // Continue after the previous match
                            String searchText = this.searchText;
                            // Continuing at match plus search length skips overlapping hits. For
                            // example, "ab" in "abab ab" gives matches at 0, 2 and 5, and the
                            // search from 7 then finds none.
                            int offset = searchText.length() + matchIndex;
                            if (text == null || text.length() == 0 || searchText.length() == 0) {
                                matchIndex = -1;
                            } else {
                                matchIndex = StringSearch.indexOf(text, searchText, offset, true);
                            }
                        } else {
                            String searchText = this.searchText;
                            if (text == null || text.length() == 0 || searchText == null || searchText.length() == 0) {
                                matchIndex = -1;
                            } else {
                                matchIndex = StringSearch.indexOf(text, searchText, 0, true);
                            }
                        }
                        if (matchIndex >= 0) {
                            if (presentation.getEditor().b != null) {
                                ArrayList matchedRegions = presentation.getEditor().d;
                                // A region that matches several times is listed in d only once,
                                // while each match still gets its own FontListItem.
                                if (!matchedRegions.contains(provider)) {
                                    matchedRegions.add(provider);
                                }
                                AllFilesFragment allFilesFragment = presentation.getEditor().b;
                                // Post-increment gives the first match overall sequence 0 and the
                                // next one 1, counting across slides.
                                int sequence = this.matchCount++;
                                long matchEnd = this.searchText.length() + matchIndex;
                                FontListItem fontListItem = new FontListItem();
                                fontListItem.sequence = sequence;
                                fontListItem.slideIndex = slideIndex;
                                fontListItem.region = provider;
                                fontListItem.start = matchIndex;
                                // The length field receives the end offset rather than the match
                                // length: a match at 5 for "ab" stores start 5 and length 7.
                                fontListItem.length = matchEnd;
                                allFilesFragment.items.add(fontListItem);
                            }
                            continue;
                        }
                        // -2 fails the >= -1 test and ends the scan of this region.
                        matchIndex = -2;
                    }
                }
            }
            i++;
        }
    }

    @Override
    public final void c() {
        // Only sets the flag: a running e() returns false at its next slide, and searchSlide stops
        // before its next region.
        this.cancelled.set(true);
    }

    public final void showMatch() {
        Rectangle bounds = this.bounds;
        Presentation presentation = this.presentation;
        int slideIdx = 0;
        try {
            if (presentation.getEditor().b == null)
                return;

            AllFilesFragment fragment = presentation.getEditor().b;
            // An out-of-range index leaves slideIdx at 0, so the first slide is used.
            if (fragment.index >= 0 && fragment.index < fragment.items.size()) {
                slideIdx = fragment.items.get(fragment.index).slideIndex;
            }
            // A match on another slide goes through presentation.h. On the current slide, bounds
            // is zeroed, filled by the editor's a for the fragment's slide index, and passed to
            // the list view's m. t is called when m returns false; otherwise a redraw is posted.
            if (slideIdx != presentation.getCurrentIndex()) {
                presentation.h(slideIdx, true);
            } else {
                bounds.setBounds(0, 0, 0, 0);
                presentation.getEditor().a(presentation.getEditor().b.getSlideIndex(), bounds);
                if (!presentation.getView().getListView().m(bounds.x, bounds.y)) {
                    presentation.getView().getListView().t(bounds.x, bounds.y);
                } else {
                    Presentation presentation2 = this.presentation;
                    if (presentation2 != null) {
                        if (presentation2.getView() != null) {
                            if (presentation2.getView().getListView() != null) {
                                presentation2.getView().getListView().postInvalidate();
                            }
                        }
                    }
                }
            }
            // Both branches record the shown slide here before calling the control's e(20, null);
            // if an earlier call throws, pageIndex keeps its old value.
            this.pageIndex = slideIdx;
            presentation.getControl().e(20, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean e(String text) {
        Presentation presentation = this.presentation;
        // searchText is stored before anything else, so searchSlide reads the new text.
        this.searchText = text;
        AtomicBoolean cancelled = this.cancelled;
        try {
            // Clearing cancelled keeps an earlier c() from stopping this search; matchCount
            // restarts at 0 so sequence numbers start afresh.
            cancelled.set(false);
            if (presentation.getEditor().b != null) {
                presentation.getEditor().d.clear();
                presentation.getEditor().b.clear();
            }
            this.matchCount = 0;
            int slideIdx = 0;
            // Visit every slide once; the index wraps to 0 after the last slide
            do {
                if (cancelled.get()) {
                    return false;
                }
                this.searchSlide(slideIdx);
                slideIdx++;
                // With 3 slides, the calls cover 0, 1 and 2; after 2 the index reaches 3, wraps to
                // 0, and the do-while stops.
                if (slideIdx == presentation.getRealSlideCount()) {
                    slideIdx = 0;
                }
            } while (slideIdx != 0);
            if (presentation.getEditor().b != null) {
                boolean hasMatches;
                AllFilesFragment allfrag = presentation.getEditor().b;
                allfrag.rebuild();
                if (!allfrag.hasMatches()) {
                    hasMatches = false;
                } else {
                    int currentSlide = presentation.getCurrentIndex();
                    AllFilesFragment fragmentVal = presentation.getEditor().b;
                    // Picks the first recorded match on the current slide and sets the fragment
                    // index to its sequence; if the current slide has none, the index is not
                    // touched here.
                    for (int i = 0; i < fragmentVal.items.size(); ++i) {
                        FontListItem indexes = fragmentVal.items.get(i);
                        if (indexes.slideIndex == currentSlide) {
                            fragmentVal.index = indexes.sequence;
                            break;
                        }
                    }
                    if (!presentation.getEditor().b.isLast()) {
                        presentation.getEditor().b.next();
                    }
                    // showMatch runs later on handler's Looper, so e returns true before any view
                    // change.
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            SlideSearcher.this.showMatch();
                        }
                    });
                    hasMatches = true;
                }
                // Without the editor's b fragment, nothing is selected and e returns false, as it
                // does after a cancel or a caught failure.
                return hasMatches;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean f() {
        if (this.searchText == null) {
            return false;
        }
        Presentation presentation = this.presentation;
        if (presentation.getEditor().b == null) {
            return false;
        }
        // previous() decides the return value, and showMatch is posted whether or not the
        // selection moved.
        boolean flag = presentation.getEditor().b.previous();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                SlideSearcher.this.showMatch();
            }
        });
        return flag;
    }

    @Override
    public final boolean g() {
        if (this.searchText == null) {
            return false;
        }
        Presentation presentation = this.presentation;
        if (presentation.getEditor().b == null) {
            return false;
        }
        // Mirrors f using next(); it returns false when no search text is set or the editor has no
        // b.
        boolean flag = presentation.getEditor().b.next();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                SlideSearcher.this.showMatch();
            }
        });
        return flag;
    }

    @Override
    public final int getPageIndex() {
        // Returns -1 after a() and 0 before any match has been shown.
        return this.pageIndex;
    }
}
