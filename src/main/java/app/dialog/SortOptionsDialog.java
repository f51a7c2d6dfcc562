package app.dialog;

import app.dialog2.DialogFlagSink;

import android.app.Activity;

/**
 * A sort-options sheet whose screen takes a dialog flag when it closes (DismissDispatcher, kind 2).
 * Nothing in the app opens one: a screen that does gives it its layout and content.
 */
public abstract class SortOptionsDialog extends EdgeToEdgeSheet {
    public final DialogFlagSink activity;

    protected SortOptionsDialog(Activity activity) {
        super(true, activity);
        this.activity = activity instanceof DialogFlagSink ? (DialogFlagSink) activity : null;
    }
}
