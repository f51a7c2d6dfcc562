/*
 * Resolves where a slide placeholder sits, and with what text style, from layout placeholders.
 * findBounds and findProperties use the same rules and differ only in returning an entry's bounds
 * or its style. The title, date, footer and slide-number types are looked up by type name in
 * typedPlaceholders. Any other type is looked up by numeric id in indexedPlaceholders.
 */
package slide;

import fill.ColorFill;

import java.util.HashMap;
import java.util.Iterator;

import lib.android.wps.java.awt.Rectangle;
import text.model.CharMapper;

public final class LayoutPlaceholders {
    public ColorFill layoutRef;
    public HashMap typeMap;
    public int layoutIndex = -1;
    public final HashMap namedPlaceholders = new HashMap();
    public final HashMap typedPlaceholders = new HashMap();
    public final HashMap indexedPlaceholders = new HashMap();
    public PlaceholderEntry titlePlaceholder;
    public PlaceholderEntry bodyPlaceholder;
    public PlaceholderEntry footerPlaceholder;

    public LayoutPlaceholders() {
    }

    /**
     * "ctrTitle" is folded into "title", so a centered title uses the title entry. For example,
     * findBounds(0, "body") returns null because an untyped lookup needs an id above 0.
     * findBounds(5, "body") with no entry 5 returns the bounds of whichever indexed entry the
     * HashMap iterates first. Its key order is not insertion order.
     */
    public final Rectangle findBounds(int id, String type) {
        PlaceholderEntry entry;
        if ("ctrTitle".equals(type)) {
            type = "title";
        }
        if ("title".equals(type) || "ctrTitle".equals(type) || "dt".equals(type) || "ftr".equals(type) || "sldNum".equals(type)) {
            entry = (PlaceholderEntry) typedPlaceholders.get(type);
            if (entry != null) {
                return entry.bounds;
            }
            return null;
        } else if (id <= 0) {
            return null;
        } else {
            // The int id is boxed to an Integer, so the map keys must be Integers for this lookup
            // to match.
            entry = (PlaceholderEntry) indexedPlaceholders.get(id);
            // Falls back to the first indexed placeholder.
            if (entry == null) {
                Iterator it = indexedPlaceholders.keySet().iterator();
                if (it.hasNext()) {
                    entry = (PlaceholderEntry) indexedPlaceholders.get(it.next());
                }
            }
            if (entry != null) {
                return entry.bounds;
            }
            return null;
        }
    }

    /**
     * Follows exactly the same type, id and fallback rules as findBounds, so changes to either
     * method should be made in both.
     */
    public final CharMapper findProperties(int id, String type) {
        PlaceholderEntry entry;
        if ("ctrTitle".equals(type)) {
            type = "title";
        }
        if ("title".equals(type) || "ctrTitle".equals(type) || "dt".equals(type) || "ftr".equals(type) || "sldNum".equals(type)) {
            entry = (PlaceholderEntry) typedPlaceholders.get(type);
            if (entry != null) {
                return entry.style;
            }
            return null;
        } else if (id <= 0) {
            return null;
        } else {
            entry = (PlaceholderEntry) indexedPlaceholders.get(id);
            // Falls back to the first indexed placeholder.
            if (entry == null) {
                Iterator it = indexedPlaceholders.keySet().iterator();
                if (it.hasNext()) {
                    entry = (PlaceholderEntry) indexedPlaceholders.get(it.next());
                }
            }
            if (entry != null) {
                return entry.style;
            }
            return null;
        }
    }
}
