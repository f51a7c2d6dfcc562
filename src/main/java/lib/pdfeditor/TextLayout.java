package lib.pdfeditor;

import android.graphics.RectF;

/**
 * The text layout of a page: its items (text runs and blocks) by their box in page units.
 */
public class TextLayout {
    public static class Item {
        public final RectF bounds = new RectF();
    }
}
