package lib.pdfeditor;

import android.graphics.RectF;

/**
 * A link area of a page in page units: to another page of the document (pageNumber, 0-based) or to
 * an address (uri).
 */
public class LinkInfo {
    public final RectF rect;
    public final int pageNumber;
    public final String uri;
    public boolean highlighting;

    public LinkInfo(RectF rect, int pageNumber, String uri) {
        this.rect = rect;
        this.pageNumber = pageNumber;
        this.uri = uri;
    }

    public boolean isLinkHighlighting() {
        return highlighting;
    }
}
