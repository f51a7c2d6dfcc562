/*
 * Keeps two ordered lists of ShapeGroups and notifies a renderer when a primary group is added.
 * release disposes every group and the text document, then nulls the lists, cache and renderer.
 * addShape and release are synchronized on the container, but the getters are not. After release,
 * addShape does nothing, getPrimaryCount gives 0 and getPrimary gives null. getSecondary must not
 * be called then, because it reads the nulled secondary list directly.
 */
package slide;

import text.model.TextDocument;

import render.ShapeRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import lib.android.wps.java.awt.Dimension;

public final class ShapeContainer {
    public ShapeRenderer renderer;
    public int count = 0;
    public TextDocument dirtyRegion = new TextDocument();
    public ArrayList primaryShapes = new ArrayList();
    public ArrayList secondaryShapes = new ArrayList();
    public HashMap cache;
    public Dimension size;
    public int generation = 0;
    public boolean locked = false;

    /**
     * The null check stops groups from being added after release. The renderer gets the count
     * after the add, so the first group on an empty container reports 1, together with the
     * caller's flag z.
     */
    public final synchronized void addShape(ShapeGroup shapeGroup, boolean z) {
        if (this.primaryShapes == null) {
            return;
        }
        this.primaryShapes.add(shapeGroup);
        if (this.renderer != null) {
            getPrimaryCount();
            getPrimaryCount();
            this.renderer.onCountChanged(getPrimaryCount(), z);
        }
    }

    /**
     * Each group is disposed before its list is cleared, so the groups' shapes and listeners are
     * released too. Calling release twice is harmless, because every step checks for null first.
     */
    public final synchronized void release() {
        if (this.dirtyRegion != null) {
            this.dirtyRegion.dispose();
            this.dirtyRegion = null;
        }
        if (this.primaryShapes != null) {
            Iterator it = this.primaryShapes.iterator();
            while (it.hasNext()) {
                ((ShapeGroup) it.next()).dispose();
            }
            this.primaryShapes.clear();
            this.primaryShapes = null;
        }
        if (this.secondaryShapes != null) {
            Iterator it2 = this.secondaryShapes.iterator();
            while (it2.hasNext()) {
                ((ShapeGroup) it2.next()).dispose();
            }
            this.secondaryShapes.clear();
            this.secondaryShapes = null;
        }
        if (this.cache != null) {
            this.cache.clear();
            this.cache = null;
        }
        if (this.renderer != null) {
            this.renderer = null;
        }
    }

    public final int getPrimaryCount() {
        return this.primaryShapes != null ? this.primaryShapes.size() : 0;
    }

    /**
     * Out-of-range or negative indexes give null instead of throwing.
     */
    public final ShapeGroup getPrimary(int i) {
        if (this.primaryShapes == null) {
            return null;
        }
        if (i < 0 || i >= this.primaryShapes.size()) {
            return null;
        }
        return (ShapeGroup) this.primaryShapes.get(i);
    }

    public final ShapeGroup getSecondary(int i) {
        if (i < 0 || i >= this.secondaryShapes.size()) {
            return null;
        }
        return (ShapeGroup) this.secondaryShapes.get(i);
    }
}
