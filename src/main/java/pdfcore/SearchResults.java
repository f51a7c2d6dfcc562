package pdfcore;

import android.graphics.RectF;

/** One search hit of the PDF core: the query, the page it was found on, the hit boxes there. */
public class SearchResults {
    /** The hit the screen is showing, or null. */
    public static SearchResults current;

    public final String query;
    public final int page;
    public final RectF[] rects;

    public SearchResults(String query, int page, RectF[] rects) {
        this.query = query;
        this.page = page;
        this.rects = rects;
    }
}
