/*
 * Keeps a caller-supplied Set in step with a multi-choice dialog by adding or removing the label
 * at the toggled index.
 */
package app.debug.listeners;

import android.content.DialogInterface;

import java.util.Set;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    public final String[] items;
    /**
     * The caller's set is changed in place, so the caller reads the current selection through its
     * own reference.
     */
    public final Set selected;

    public MultiChoiceListener(String[] items, Set selected) {
        this.items = items;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        String[] items = this.items;
        Set selected = this.selected;
        // which must index items, or this throws ArrayIndexOutOfBoundsException. Equal labels
        // share one set entry, so unchecking either one removes both.
        String item = items[which];
        if (isChecked) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
    }
}
