package app.dialog;

import android.content.DialogInterface;

import app.dialog2.DialogFlagSink;
import app.pdf.actions.JaldeTroAction2;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The `DismissDispatcher` class implements the `DialogInterface.OnDismissListener` and is used
 * to handle the dismiss event of various dialogs in the app.
 * It allows customized actions to be executed when a dialog is dismissed, based on the dialog type.
 *
 * This class holds a reference to the dialog that is dismissed (owner) and determines the specific
 * type of dismissal logic through the `kind` parameter.
 */
public final class DismissDispatcher implements DialogInterface.OnDismissListener {

    /**
     * Type of dismiss action to execute.
     */
    public final int kind;

    /**
     * The dialog instance that is being dismissed.
     */
    public final EdgeToEdgeSheet owner;

    /**
     * Constructs a `DismissDispatcher` for handling the dismiss event of the given dialog.
     *
     * @param owner the dialog instance being dismissed
     * @param kind  the type of dismiss logic to execute
     */
    public DismissDispatcher(EdgeToEdgeSheet owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {

        switch (this.kind) {

            case 0: {
                ResultListener callback = ((AppOpCodeDialogPlaceholder) this.owner).callback;
                return;
            }

            case 1: {
                final JaldeTroDialog dialog = (JaldeTroDialog) this.owner;

                try {
                    LottieAnimationView animationView = dialog.animationView;
                    if (animationView != null) {
                        animationView.cancelAnimation();
                    }
                } catch (Throwable exception) {
                    Throwable throwable = exception;
                    throwable.printStackTrace();
                }

                JaldeTroAction2 callback = dialog.callback;
                if (callback != null) {
                    callback.invoke();
                }

                return;
            }

            case 2: {
                final DialogFlagSink activity = ((SortOptionsDialog) this.owner).activity;
                DialogFlagSink flagSink = activity instanceof DialogFlagSink ? (DialogFlagSink) activity : null;
                if (flagSink != null) {
                    flagSink.setFlag(131072, true);
                }

                return;
            }

            default: {
                final StorageSpaceDialog dialog = (StorageSpaceDialog) this.owner;
                Consumer2 listener = dialog.listener;
                if (listener != null) {
                    listener.invoke(dialog.dismissedByBack);
                }

                return;
            }
        }
    }
}
