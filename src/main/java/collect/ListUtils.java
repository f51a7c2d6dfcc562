package collect;

import java.util.List;

/** List helpers. */
public final class ListUtils {
    private ListUtils() {
    }

    /** The element {@code n} places from the end: 1 gives the last one. */
    public static Object fromEnd(List<?> list, int n) {
        return list.get(list.size() - n);
    }
}
