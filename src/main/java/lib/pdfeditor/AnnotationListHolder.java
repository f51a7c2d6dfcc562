/*
 * Holds a page's annotation geometries and a separate pending list, and answers queries by the
 * index value each geometry carries. Both lists must be assigned before hasPending,
 * hasVisibleAnnotations, hasAnnotations or clearAll run, because those methods do not check for
 * null.
 */
package lib.pdfeditor;

import app.jaldetro.AnnotationGeometry;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnnotationListHolder {
    public ArrayList<AnnotationGeometry> annotations;
    public ArrayList<AnnotationGeometry> pending;

    public final boolean hasPending() {
        return !this.pending.isEmpty();
    }

    public final boolean hasVisibleAnnotations() {
        // Any geometry whose index is 0 counts as visible; the temporary list serves only the
        // emptiness test.
        ArrayList visible = new ArrayList();
        for (AnnotationGeometry geometry : this.annotations) {
            if (geometry.index == 0) {
                visible.add(geometry);
            }
        }
        return !visible.isEmpty();
    }

    public final void clearAll() {
        this.annotations.clear();
        this.pending.clear();
    }

    /** Drops every annotation and pending one (the PDF screen's reset after an edit). */
    public final void reset() {
        clearAll();
    }

    public final boolean hasAnnotations() {
        return annotations.size() > 0;
    }

    public final Boolean areAllMarked() {
        // A null or empty list gives FALSE, and TRUE needs every index to be 1, so a single
        // index-0 entry among ones gives FALSE.
        if (this.annotations == null || this.annotations.isEmpty()) {
            return Boolean.FALSE;
        }
        Iterator it = this.annotations.iterator();
        while (it.hasNext()) {
            if (((AnnotationGeometry) it.next()).index != 1) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
}
}
