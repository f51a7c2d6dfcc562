/*
 * When a dialog that is a BottomSheetDialog is shown, its sheet is set to the expanded state so it
 * opens fully rather than collapsed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        String s = BaseDialogFragment.savedStateKey;

        // Any other dialog type yields null here and the listener does nothing, so it can also be
        // attached to plain dialogs.
        BottomSheetDialog sheetDialog = dialogInterface instanceof BottomSheetDialog ? (BottomSheetDialog) dialogInterface : null;
        if (sheetDialog != null) {

            // getBehavior() makes the sheet's container and behaviour when they don't exist yet
            BottomSheetBehavior<FrameLayout> behavior = sheetDialog.getBehavior();

            if (behavior != null) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }
}
