/*
 * Final subclass of IndexedHolder that passes its object and code to the superclass.
 */
package app.ref;

import app.holders.IndexedHolder;

public final class MapRef extends IndexedHolder {
    public MapRef(Object obj, int code) {
        super(obj, code);
    }
}
