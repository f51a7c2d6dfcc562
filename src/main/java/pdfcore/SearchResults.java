package pdfcore;

import android.graphics.RectF;

/** One search hit of the PDF core: the query, the page it was found on, the hit boxes there. */
public class SearchResults {
    /** The hit the screen is showing, or null. */
    public static SearchResults current;

    /** Every hit of the last whole-document search, under that search's handle; null before one ran. */
    public static Matches instance;

    public static final class Matches {
        public final long handle;
        public final java.util.List<SearchResults> matches;

        public Matches(long handle, java.util.List<SearchResults> matches) {
            this.handle = handle;
            this.matches = matches;
        }
    }

    public final String query;
    public final int page;
    public final RectF[] rects;

    public SearchResults(String query, int page, RectF[] rects) {
        this.query = query;
        this.page = page;
        this.rects = rects;
    }
}
