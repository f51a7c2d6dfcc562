package helpers;

import android.graphics.RectF;
import android.util.SparseArray;

/**
 * The search hits of the current search, by page, and the page that holds the current hit.
 */
public final class SearchStore {
    public static final SparseArray<RectF[]> pageBoxes = new SparseArray<>();
    public static int currentPage = -1;

    private SearchStore() {
    }
}
