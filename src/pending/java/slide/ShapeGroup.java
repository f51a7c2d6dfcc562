/*
 * Holds one group of shapes and its related state. It merges numbered groups, registers listeners,
 * adds shapes while tracking whether a type 6 shape is present, and looks shapes up by index or
 * id. dispose empties the lists and releases the layout helper but keeps the object usable.
 */
package slide;

import app.playback.Span;
import account.AccountInfo;
import fill.ColorFill;
import shape.RegionProvider;
import shape.ShapeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ShapeGroup {
    public final ArrayList shapes = new ArrayList();
    public int index = -1;
    public HashMap groups;
    public ArrayList children;
    public AccountInfo textBody;
    public ArrayList listeners;
    public ColorFill layout;
    public HashMap properties;
    public int anchorX;
    public int anchorY;
    public final int[] ids = new int[]{-1, -1};
    public boolean hasTitle;

    /**
     * Stores arrayList under key i. Any entry of arrayList that is already a group key is replaced
     * by that group's members, and that group is removed. For example, with groups {1: [4, 5]},
     * regroup([1, 2], 3) leaves {3: [2, 4, 5]}. The loop reads a copied array, so members appended
     * during the loop are not expanded again. arrayList must hold only Integers, or the copy
     * throws.
     */
    public final void regroup(ArrayList arrayList, int i) {
        if (this.groups == null) {
            this.groups = new HashMap();
        }
        int size = arrayList.size();
        Integer[] numArr = new Integer[size];
        arrayList.toArray(numArr);
        for (int i2 = 0; i2 < size; i2++) {
            Integer num = numArr[i2];
            if (this.groups.containsKey(num)) {
                List list = (List) this.groups.remove(num);
                // num is an Integer, so this removes the element equal to it, not the element at
                // that position.
                arrayList.remove(num);
                arrayList.addAll(list);
            }
        }
        this.groups.put(i, arrayList);
    }

    /**
     * The list is created even when span is null, but null is never added to it.
     */
    public final void addListener(Span span) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        if (span != null) {
            this.listeners.add(span);
        }
    }

    public final void addShape(ShapeItem shapeItem) {
        if (shapeItem == null) {
            return;
        }
        // Once a type 6 shape has been added, hasTitle stays true, even if shapes are later
        // cleared by dispose.
        if (!this.hasTitle) {
            this.hasTitle = 6 == shapeItem.getType();
        }
        this.shapes.add(shapeItem);
    }

    /**
     * Collections are cleared but not nulled, so addShape and getShape still work after dispose.
     * The layout helper is released and set to null, so a second dispose skips it.
     */
    public final void dispose() {
        if (this.textBody != null) {
            this.textBody.value = null;
        }
        if (this.children != null) {
            this.children.clear();
        }
        if (this.shapes != null) {
            Iterator it = this.shapes.iterator();
            while (it.hasNext()) {
                ((RegionProvider) it.next()).dispose();
            }
            this.shapes.clear();
        }
        if (this.layout != null) {
            this.layout.content = null;
            if (this.layout.helper != null) {
                this.layout.helper.release();
                this.layout.helper = null;
            }
        }
        if (this.listeners != null) {
            this.listeners.clear();
        }
    }

    public final RegionProvider getShape(int i) {
        if (i >= 0 && i < this.shapes.size()) {
            return (RegionProvider) this.shapes.get(i);
        }
        return null;
    }

    /**
     * Returns a new array, so callers can change it without affecting the group's list.
     */
    public final RegionProvider[] getShapes() {
        return (RegionProvider[]) this.shapes.toArray(new RegionProvider[this.shapes.size()]);
    }

    /**
     * Only shapes of type 1 can match. The first one in insertion order with the id is returned,
     * and null if none has it.
     */
    public final RegionProvider findShapeById(int i) {
        Iterator it = this.shapes.iterator();
        while (it.hasNext()) {
            RegionProvider regionProvider = (RegionProvider) it.next();
            if (regionProvider.getType() == 1 && regionProvider.getShapeId() == i) {
                return regionProvider;
            }
        }
        return null;
    }
}
