/*
 * Runs one of three actions picked by kind and casts target to the matching type when it runs.
 * Kind 0 swaps a JaldeTro2Activity's result icon for its Lottie view, loads an animation asset
 * chosen by flag, plays it and records the start time. Kind 1 forwards flag to an InsertImageTask
 * owner's callback as the can-undo state. Any other kind refreshes a foreground MainActivity,
 * passes 4 and flag to NotificationTracker.grantPermissionFlag and clears AppConfig.activeFlag.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.MainActivity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import app.core2.AppHelper;
import app.filedata.AppConfig;
import app.filedata.NotificationTracker;
import app.editor.task.InsertImageTask;
import app.editor.task.TextEditorCallbackProxy;


/**
 * Runnable whose action is chosen by {@code kind}.
 */
public final class PdfAnimationTask implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public PdfAnimationTask(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        boolean flag = this.flag;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                JaldeTro2Activity jaldeTro2Activity = (JaldeTro2Activity) target;
                String tag = JaldeTro2Activity.TAG;
                // When isRunning is false nothing changes, including animationStartTime.
                if (jaldeTro2Activity.isRunning) {
                    View view = jaldeTro2Activity.resultIconView;
                    if (view != null) {
                        // Visibility 4 is View.INVISIBLE, so the icon keeps its layout space while
                        // the animation view is set to 0, View.VISIBLE.
                        view.setVisibility(4);
                    }
                    View view2 = jaldeTro2Activity.resultAnimationView;
                    if (view2 != null) {
                        view2.setVisibility(0);
                    }
                    // A failure to load or play the animation is caught and logged, so the start
                    // time below is still stamped even when the animation fails.
                    try {
                        String firstPart = flag ? "" : "";
                        String secondPart = flag ? "" : "";
                        String animationPath = AppHelper.decodeString(firstPart, secondPart);
                        LottieAnimationView lottieAnimationView = jaldeTro2Activity.resultAnimationView;
                        if (lottieAnimationView != null) {
                            lottieAnimationView.setAnimation(animationPath);
                        }
                        LottieAnimationView lottieAnimationView2 = jaldeTro2Activity.resultAnimationView;
                        if (lottieAnimationView2 != null) {
                            lottieAnimationView2.playAnimation();
                        }
                    } catch (Throwable e) {
                        app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e);
                    }
                    jaldeTro2Activity.animationStartTime = System.currentTimeMillis();
                    return;
                }
                return;
            case 1:
                // target must be an InsertImageTask; a null callback makes this a no-op.
                TextEditorCallbackProxy textEditorCallbackProxy = ((InsertImageTask) target).owner.callback;
                if (textEditorCallbackProxy != null) {
                    textEditorCallbackProxy.onCanUndoChanged(flag);
                    return;
                }
                return;
            default:
                MainActivity.Companion companion = MainActivity.Companion;
                MainActivity mainActivity = (MainActivity) target;
                // The whole branch is skipped when the activity is not in the foreground, so
                // activeFlag stays unchanged in that case.
                if (mainActivity.isForeground) {
                    mainActivity.requestSource = 1;
                    mainActivity.refreshUi(false, false);
                    NotificationTracker.grantPermissionFlag(mainActivity, 4, flag);
                    AppConfig.instance.getClass();
                    AppConfig.activeFlag = false;
                    return;
                }
                return;
        }
    }
}
