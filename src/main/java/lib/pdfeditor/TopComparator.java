/*
 * Orders text layout items by the ascending top edge of their bounds, comparing the float values
 * with Float.compare.
 */
package lib.pdfeditor;

import java.util.Comparator;

public final class TopComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Float.compare(((TextLayout.Item) first).bounds.top, ((TextLayout.Item) second).bounds.top);
    }
}
