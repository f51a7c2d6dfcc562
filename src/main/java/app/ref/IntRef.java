/*
 * Final subclass of IndexedRef that passes its object and code to the superclass.
 */
package app.ref;

import app.base.IndexedRef;

public final class IntRef extends IndexedRef {
    public IntRef(Object obj, int code) {
        super(obj, code);
    }
}
