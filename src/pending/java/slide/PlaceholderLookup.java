/*
 * Looks up a placeholder's bounds or style, in the same way as LayoutPlaceholders but with three
 * differences. "ctrTitle" keeps its own key in namedPlaceholders instead of being folded into
 * "title". Ids of -1 and 0 are still looked up. A missing id returns null rather than falling back
 * to another entry.
 */
package slide;

import fill.ColorFill;

import java.util.HashMap;

import lib.android.wps.java.awt.Rectangle;
import text.model.CharMapper;

public final class PlaceholderLookup {
    public ColorFill layoutRef;
    public HashMap typeMap;
    public HashMap attributeMap;
    public int layoutIndex = -1;
    public boolean useDefault = true;
    public HashMap namedPlaceholders;
    public HashMap indexedPlaceholders;

    public PlaceholderLookup() {
        namedPlaceholders = new HashMap();
        indexedPlaceholders = new HashMap();
    }

    /**
     * The five type names are matched exactly. For example, findBounds(-1, "body") looks up key -1
     * in indexedPlaceholders, and findBounds(-2, "body") returns null without any lookup.
     */
    public final Rectangle findBounds(int id, String typeName) {
        PlaceholderEntry entry;
        if ("title".equals(typeName) || "ctrTitle".equals(typeName) || "dt".equals(typeName) || "ftr".equals(typeName) || "sldNum".equals(typeName)) {
            entry = (PlaceholderEntry) namedPlaceholders.get(typeName);
            if (entry != null) {
                return entry.bounds;
            }
            return null;
        } else if (id < -1) {
            return null;
        } else {
            entry = (PlaceholderEntry) indexedPlaceholders.get(id);
            if (entry != null) {
                return entry.bounds;
            }
            return null;
        }
    }

    /**
     * Uses the same rules as findBounds, returning the matched entry's style instead of its
     * bounds.
     */
    public final CharMapper findProperties(int id, String typeName) {
        PlaceholderEntry entry;
        if ("title".equals(typeName) || "ctrTitle".equals(typeName) || "dt".equals(typeName) || "ftr".equals(typeName) || "sldNum".equals(typeName)) {
            entry = (PlaceholderEntry) namedPlaceholders.get(typeName);
            if (entry != null) {
                return entry.style;
            }
            return null;
        } else if (id < -1) {
            return null;
        } else {
            entry = (PlaceholderEntry) indexedPlaceholders.get(id);
            if (entry != null) {
                return entry.style;
            }
            return null;
        }
    }
}
