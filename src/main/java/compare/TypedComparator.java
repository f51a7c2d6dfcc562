package compare;

import android.graphics.RectF;

import java.util.Comparator;

/** A comparator picked by kind. Kind 1: text selection rectangles in reading order (top, then left). */
public final class TypedComparator implements Comparator<Object> {
    public final int kind;

    public TypedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        RectF first = (RectF) a;
        RectF second = (RectF) b;
        int byTop = Float.compare(first.top, second.top);
        return byTop != 0 ? byTop : Float.compare(first.left, second.left);
    }
}
