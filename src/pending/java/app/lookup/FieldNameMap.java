/*
 * A singleton built at class load that maps each declared field name of StringConstants to that
 * field's String value, read statically. Lookups of unknown names return null.
 */
package app.lookup;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class FieldNameMap {

    public HashMap<String, String> names = null;

    public static final FieldNameMap INSTANCE;
    static {
        FieldNameMap instance = new FieldNameMap();
        // Any exception stops the loop, but the map is already attached to the instance, so the
        // entries put before the failure stay.
        try {
            HashMap<String, String> map = new HashMap<>();
            instance.names = map;
            // maps each static field name of StringConstants to its value
            for (Field f : StringConstants.class.getDeclaredFields()) {
                String key   = (String) f.get(null);
                map.put(f.getName(), key);
            }
        } catch (Exception ignored) {}
        INSTANCE = instance;
    }
    public final String get(String name) { return names.get(name); }
}
