/*
 * Orders text layout items by ascending bounding-box area (width times height): a 2 by 3 box (area
 * 6) sorts after a 4 by 1 box (area 4).
 */
package lib.pdfeditor;

import java.util.Comparator;

public final class AreaComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        TextLayout.Item firstItem = (TextLayout.Item) first;
        TextLayout.Item secondItem = (TextLayout.Item) second;
        float firstWidth = firstItem.bounds.width();
        float firstHeight = firstItem.bounds.height();
        float secondWidth = secondItem.bounds.width();
        return Float.compare(firstHeight * firstWidth, secondItem.bounds.height() * secondWidth);
    }

}
