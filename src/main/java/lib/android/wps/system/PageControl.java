/*
 * Paging and search over a document view: position, next and previous checks, reset and text
 * query.
 */
package lib.android.wps.system;

public interface PageControl
{
    void scrollToTop();

    void reset();

    int getPageIndex();

    boolean hasNext();

    boolean hasPrevious();

    boolean search(final String query);
}
