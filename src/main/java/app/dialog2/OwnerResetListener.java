package app.dialog2;

import android.content.DialogInterface;

/**
 * Clears the owner's notice dialog when it is dismissed and, if requested,
 * notifies the owner's activity.
 */
public final class OwnerResetListener implements DialogInterface.OnDismissListener {

    public final MainDialogHelper owner;

    public final boolean notifyOwner;

    public OwnerResetListener(MainDialogHelper owner, boolean notifyOwner) {
        this.owner = owner;
        this.notifyOwner = notifyOwner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainDialogHelper owner = this.owner;
        owner.noticeDialog = null;
        if (this.notifyOwner) {
            owner.getPopActivity().onNoticeDismissed();
        }
    }
}
