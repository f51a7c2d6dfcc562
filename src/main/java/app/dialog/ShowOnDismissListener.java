/*
 * Handles a dismiss for a MainFeatureDialog owner in one of two ways chosen by kind: kind 0 clears
 * a flag on the dialog's activity, and any other kind shows the owner again.
 */
package app.dialog;

import android.content.DialogInterface;

import app.dialog2.DialogFlagSink;
import app.ui2.BaseActivity;

public final class ShowOnDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final MainFeatureDialog owner;

    public ShowOnDismissListener(MainFeatureDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {

        switch (this.kind) {

            case 0: {
                final BaseActivity activity = this.owner.activity;
                DialogFlagSink flagSink = activity instanceof DialogFlagSink ? (DialogFlagSink) activity : null;
                if (flagSink != null) {
                    // Passing false clears this bit rather than setting it; an activity that is
                    // not a DialogFlagSink is left alone.
                    flagSink.setFlag(33554432, false);
                }

                return;
            }

            default:
                // Every kind other than 0 lands here, so the owner reappears after each such
                // dismiss.
                this.owner.show();
                return;
        }
    }
}
