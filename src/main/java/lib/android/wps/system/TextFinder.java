package lib.android.wps.system;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.android.wps.system.beans.pagelist.APageListView;

/**
 * Search of the office engine stand-in over the pages that the page list shows: search() finds
 * every hit (page and offset, case ignored), selects the first one from the current page on and
 * shows its page; hasNext()/hasPrevious() move the selection to the next or previous hit.
 * It may run off the main thread; the marks on the pages are posted to the page list.
 */
public final class TextFinder implements PageControl
{
    public final ReaderSession session;
    /** Each hit as {page index, start offset in the page's text}, in reading order. */
    public final List<int[]> hits = new ArrayList<>();
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public String keyword;
    public int selected = -1;

    public TextFinder(final ReaderSession session) {
        this.session = session;
    }

    @Override
    public boolean search(final String query) {
        cancelled.set(false);
        final List<String> pages = session.getShownPages();
        final List<int[]> found = new ArrayList<>();
        final String needle = query == null ? "" : query.toLowerCase(Locale.ROOT);
        if (needle.length() > 0) {
            for (int page = 0; page < pages.size(); page++) {
                final String text = pages.get(page).toLowerCase(Locale.ROOT);
                for (int at = text.indexOf(needle); at >= 0; at = text.indexOf(needle, at + needle.length())) {
                    if (cancelled.get()) return false;
                    found.add(new int[]{page, at});
                }
            }
        }
        synchronized (this) {
            clearMarks();
            keyword = query;
            hits.clear();
            hits.addAll(found);
            selected = -1;
            final APageListView list = session.getPageListView();
            final int from = list == null ? 0 : list.getCurrentIndex();
            for (int i = 0; i < hits.size() && selected < 0; i++) {
                if (hits.get(i)[0] >= from) selected = i;
            }
            if (selected < 0 && !hits.isEmpty()) selected = 0;
            showSelected();
        }
        return !found.isEmpty();
    }

    @Override
    public synchronized boolean hasNext() {
        if (keyword == null || selected < 0 || selected + 1 >= hits.size()) return false;
        selected++;
        showSelected();
        return true;
    }

    @Override
    public synchronized boolean hasPrevious() {
        if (keyword == null || selected <= 0) return false;
        selected--;
        showSelected();
        return true;
    }

    @Override
    public synchronized int getPageIndex() {
        return selected < 0 ? 0 : hits.get(selected)[0];
    }

    /** Raises the cancel flag: a search under way stops at its next check and answers false. */
    @Override
    public void scrollToTop() {
        cancelled.set(true);
    }

    @Override
    public synchronized void reset() {
        clearMarks();
        keyword = null;
        hits.clear();
        selected = -1;
    }

    private void clearMarks() {
        final APageListView list = session.getPageListView();
        if (list == null) return;
        final List<Integer> pages = new ArrayList<>();
        for (final int[] hit : hits) if (!pages.contains(hit[0])) pages.add(hit[0]);
        list.post(() -> {
            for (final int page : pages) list.showHits(page, null, 0, -1);
        });
    }

    /** Marks the hits of the selected hit's page and shows that page. */
    private void showSelected() {
        final APageListView list = session.getPageListView();
        if (list == null || selected < 0) return;
        final int page = hits.get(selected)[0];
        final int start = hits.get(selected)[1];
        final List<Integer> starts = new ArrayList<>();
        for (final int[] hit : hits) if (hit[0] == page) starts.add(hit[1]);
        final int[] marks = new int[starts.size()];
        for (int i = 0; i < marks.length; i++) marks[i] = starts.get(i);
        final int length = keyword.length();
        list.post(() -> {
            list.showHits(page, marks, length, start);
            if (page != list.getCurrentIndex()) list.showPage(page);
        });
    }
}
