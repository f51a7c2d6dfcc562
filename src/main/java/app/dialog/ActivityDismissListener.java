/*
 * Routes a dialog's dismiss event to one of eight branches chosen by the kind value fixed at
 * construction. Each branch casts owner to the class it expects, so an owner of the wrong type
 * throws ClassCastException on dismiss. Five branches find the activity held by the dialog and set
 * one bit flag on it when it implements DialogFlagSink. The others hide the editor's system bars
 * or finish an activity, and some branches also stop an animation or run stored callbacks. Any
 * kind outside 0 to 6 falls to the default branch, which treats owner as a ResumeDialog.
 */
package app.dialog;

import app.dialog2.DialogHelperRef2;

import all.documentreader.filereader.office.viewer.EntranceCrashHandleActivity;
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity;

import android.app.Activity;
import android.content.DialogInterface;

import app.filedata.AppConfig;
import app.base.EdgeToEdgeActivity;
import app.convert.pdf.ImgToPdfResumeLambda;
import app.dialog2.DialogFlagSink;
import app.rating.ConfirmDialog;
import app.ui.dialogs.ResumeDialog;
import app.util3.StatusBarUtils;
import app.viewer.base.LazyActionRunner;

import com.airbnb.lottie.LottieAnimationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.dialog.ActionDialog;

/**
 * A dismiss listener that carries an owner and a kind flag.
 * <p>
 * The `kind` value selects which owner type is expected and what runs on dismiss.
 */
public final class ActivityDismissListener implements DialogInterface.OnDismissListener {

    /**
     * A small integer flag to choose behaviour per intended use-case.
     */
    public final int kind;

    /**
     * Object the listener works on. Callers are responsible for
     * passing an owner of the expected runtime type for each `kind`.
     */
    public final Object owner;

    /**
     * Construct a listener with an owner.
     *
     * @param owner Owner object of the runtime type expected for `kind`.
     * @param kind  Small integer to choose behaviour internally.
     */
    public ActivityDismissListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        switch (kind) {
            case 0: {
                Activity activity = ((ActivityDialog) owner).activity;
                // The activity is told about the dismissal only when it implements DialogFlagSink;
                // any other activity, or a null one, is left untouched.
                DialogFlagSink flagSink = activity instanceof DialogFlagSink ? (DialogFlagSink) activity : null;
                if (flagSink != null) {
                    flagSink.setFlag(8192, true);
                }

                return;
            }

            case 1: {
                DialogFlagSink activity = ((RecentFilesDialog) owner).activity;
                DialogFlagSink flagSink = activity instanceof DialogFlagSink ? (DialogFlagSink) activity : null;
                if (flagSink != null) {
                    flagSink.setFlag(16777216, true);
                }

                return;
            }

            case 2: {
                AnimatedDialog dialog = (AnimatedDialog) owner;
                Activity activity = dialog.activity;

                DialogFlagSink flagSink = activity instanceof DialogFlagSink ? (DialogFlagSink) activity : null;
                if (flagSink != null) {
                    // The flag gets the inverse of ready: a dialog dismissed before it became
                    // ready passes true, and one that was ready passes false.
                    flagSink.setFlag(32768, !dialog.ready);
                }

                // The animation is cancelled before the callback runs, so the callback always sees
                // a stopped animation view.
                LottieAnimationView animationView = dialog.animationView;
                if (animationView != null) {
                    animationView.cancelAnimation();
                }

                DialogHelperRef2 callback = dialog.callback;
                if (callback != null) {
                    callback.invoke();
                }

                return;
            }

            case 3: {
                TemplateEditorActivity activity = (TemplateEditorActivity) owner;
                TemplateEditorActivity.Companion companion = TemplateEditorActivity.companion;

                StatusBarUtils utils = StatusBarUtils.INSTANCE;
                // Dismissing a dialog over the template editor hides that activity's system bars.
                StatusBarUtils.hideSystemBars(activity);

                return;
            }

            case 4: {
                ActionDialog dialog = (ActionDialog) owner;
                EdgeToEdgeActivity activity = dialog.activity;
                // isEnabled becomes true only when neither block field is set; for example,
                // blockFlag false and blockFlagOnce true gives setFlag(1024, false), and after the
                // one-shot is cleared the next dismiss gives setFlag(1024, true).
                boolean isEnabled = false;
                DialogFlagSink flagSink = activity instanceof DialogFlagSink ? (DialogFlagSink) activity : null;

                if (flagSink != null) {
                    if (!dialog.blockFlag && !dialog.blockFlagOnce) {
                        isEnabled = true;
                    }

                    flagSink.setFlag(1024, isEnabled);
                }

                // the one-shot block only applies to this dismiss
                if (dialog.blockFlagOnce) {
                    dialog.blockFlagOnce = false;
                }

                // The dismiss action runs after the flag update and the reset, so it already sees
                // blockFlagOnce as false.
                Function0<Unit> callback = dialog.onDismissAction;
                if (callback != null) {
                    callback.invoke();
                }

                return;
            }

            case 5: {
                // Dismissal finishes the owner activity itself.
                int errorCode = EntranceCrashHandleActivity.ERROR_CODE;
                ((EntranceCrashHandleActivity) owner).finish();
                return;
            }

            case 6: {
                AppConfig config = AppConfig.instance;
                // The static nightMode field is reset to false on every dismiss of this kind,
                // before the flag is set.
                AppConfig.nightMode = false;

                Activity activity = ((ConfirmDialog) owner).activity;
                DialogFlagSink flagSink = activity instanceof DialogFlagSink ? (DialogFlagSink) activity : null;
                if (flagSink != null) {
                    flagSink.setFlag(16, true);
                }

                return;
            }

            default: {
                // pendingAction runs at most once because it is cleared after it is invoked, so a
                // second dismiss of the same dialog does nothing.
                ResumeDialog dialog = (ResumeDialog) owner;
                ImgToPdfResumeLambda resume = dialog.pendingAction;
                if (resume != null) {
                    resume.invoke();
                }

                dialog.pendingAction = null;
                return;
            }
        }
    }
}
