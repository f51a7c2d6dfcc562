/*
 * Holds one placeholder's bounds, its style and a map from tag numbers to indexes. clear drops all
 * of these, and getIndex reads the map.
 */
package slide;

import java.util.HashMap;
import java.util.Hashtable;

import lib.android.wps.java.awt.Rectangle;
import text.model.CharGlyphMap;

public final class PlaceholderEntry {
    public CharGlyphMap style;
    public Rectangle bounds;
    public HashMap indexMap = new HashMap();
    public Hashtable values;

    public PlaceholderEntry() {
    }

    /**
     * Clearing the style's three tables before dropping the reference also empties a style object
     * still shared elsewhere. After clear, indexMap is null, so getIndex must not be called again.
     */
    public final void clear() {
        this.bounds = null;
        if (this.style != null) {
            this.style.charTable = null;
            this.style.glyphTable = null;
            this.style.indexTable = null;
            this.style = null;
        }
        if (this.indexMap != null) {
            this.indexMap.clear();
            this.indexMap = null;
        }
        if (this.values != null) {
            this.values.clear();
            this.values = null;
        }
    }

    /**
     * Returns -1 when the map is empty or has no entry for the tag; otherwise it returns the
     * stored index.
     */
    public final int getIndex(int tag) {
        if (!this.indexMap.isEmpty()) {
            Integer num = (Integer) this.indexMap.get(tag);
            if (num != null) {
                return num.intValue();
            }
        }
        return -1;
    }
}
