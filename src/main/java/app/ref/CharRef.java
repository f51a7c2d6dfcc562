/*
 * Final subclass of IndexedRef that passes its object and code to the superclass.
 */
package app.ref;

import app.base.IndexedRef;

public final class CharRef extends IndexedRef {
    public CharRef(Object obj, int code) {
        super(obj, code);
    }
}
