/*
 * Reacts to a dialog being dismissed in one of four ways picked by type, acting on the object held
 * in target: 0 runs the ConfirmDialog2's callback if one is set, 1 leaves edit mode in a
 * JaldeTro2Activity and animates its edit menu, 2 tells the RatingDialog's activity whether the
 * dialog went unhandled, and any other value calls updateProBadge on an ObvaLiaActivity. Each
 * branch casts target to its own class, so a mismatched pair throws ClassCastException.
 */
package app.dialog;

import all.documentreader.filereader.office.viewer.R;
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;

import app.dialog2.DialogFlagSink;
import app.pdf.actions.EditAnimationListener;
import app.pdf.actions.InitProvider;
import app.pdf.actions.PdfToolbarHeightAnimator;
import app.rating.RatingDialog;
import app.util3.StatusBarUtils;

public final class DismissListener implements DialogInterface.OnDismissListener
{
    public final int type;
    public final Object target;

    public DismissListener(Object obj, int i)
    {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface)
    {
        int i = this.type;
        Object obj = this.target;

        switch (i)
        {
            case 0:
                ConfirmDialog2 dialog = (ConfirmDialog2) obj;
                ConfirmDialog2.Callback callback = dialog.listener;
                if (callback != null)
                    callback.onConfirm();
                return;
            case 1:
                String tag = JaldeTro2Activity.TAG;
                JaldeTro2Activity activity = (JaldeTro2Activity) obj;
                // Edit mode is cleared and updateEditState runs before any animation, so the state
                // changes even when there is no edit menu.
                activity.editMode = JaldeTro2Activity.EditMode.NONE;
                activity.updateEditState();
                InitProvider provider = new InitProvider(0);
                if (activity.editMenu != null)
                {
                    int showHeight = activity.getResources().getDimensionPixelSize(R.dimen.edit_menu_height_show);
                    int hideHeight = activity.getResources().getDimensionPixelSize(R.dimen.edit_menu_height_hide);
                    StatusBarUtils statusBarUtils = StatusBarUtils.INSTANCE;
                    int statusHeight = StatusBarUtils.getStatusBarHeight(activity);
                    // The status bar is shown, then a 300 ms animation from 0 to 1 runs; its
                    // update listener receives the status height measured just above with both
                    // menu heights.
                    StatusBarUtils.setStatusBarVisible(true, activity);
                    ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
                    anim.setDuration(300L);
                    anim.addUpdateListener(new PdfToolbarHeightAnimator(statusHeight, activity, showHeight, hideHeight));
                    anim.addListener(new EditAnimationListener(activity, hideHeight, provider));
                    anim.start();
                }
                return;
            case 2:
                RatingDialog dialog1 = (RatingDialog) obj;
                Activity activity1 = dialog1.activity;
                DialogFlagSink sink = activity1 instanceof DialogFlagSink ? (DialogFlagSink) activity1 : null;
                // Flag 1 gets the negation of handled, so a dialog dismissed unhandled sets it
                // true; an activity that is not a DialogFlagSink gets nothing.
                if (sink != null)
                    sink.setFlag(1, !dialog1.handled);
                return;
            default:
                ObvaLiaActivity.Launcher launcher = ObvaLiaActivity.launcher;
                ((ObvaLiaActivity) obj).updateProBadge();
                return;
        }

    }
}
