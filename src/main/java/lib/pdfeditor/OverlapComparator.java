/*
 * Orders text items by top edge only when their horizontal extents overlap, and calls them equal
 * otherwise: spans 0–10 and 5–20 cover 20, under the combined width 25, so tops decide; spans 0–10
 * and 30–40 cover 40, not under 20, so the result is 0.
 */
package lib.pdfeditor;

import java.util.Comparator;

public final class OverlapComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        TextLayout.Item firstItem = (TextLayout.Item) first;
        TextLayout.Item secondItem = (TextLayout.Item) second;
        float firstWidth = firstItem.bounds.width();
        float secondWidth = secondItem.bounds.width();
        return Math.abs(Math.max(firstItem.bounds.right, secondItem.bounds.right) - Math.min(firstItem.bounds.left, secondItem.bounds.left)) < firstWidth + secondWidth ? Float.compare(firstItem.bounds.top, secondItem.bounds.top) : 0;
    }
}
