/*
 * Final subclass of IndexedHolder that passes its object and code to the superclass.
 */
package app.ref;

import app.holders.IndexedHolder;

public final class ListRef extends IndexedHolder {
    public ListRef(Object obj, int code) {
        super(obj, code);
    }
}
