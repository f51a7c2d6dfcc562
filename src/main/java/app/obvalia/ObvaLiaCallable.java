/*
 * Action0 whose invoke does one of two jobs on the activity passed in, chosen by mode. Mode 0
 * resets the scan session and opens the picker, then returns Unit. Any other mode builds an
 * AlertBuilder and returns it, so the result type differs by mode.
 */
package app.obvalia;

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.BuildersKt;

import R.LazyInitAction;

import app.photo.ReaderStateHolder;
import app.scan.adjust.BitmapCache;
import app.ui.AppHelper;
import app.ui.dialogs.AlertBuilder;
import app.util.AppUtils;

import kotlin.Unit;

import functions.Action0;

public final class ObvaLiaCallable implements Action0 {
    public final ObvaLiaActivity activity;

    public ObvaLiaCallable(ObvaLiaActivity obvaLiaActivity, int mode) {
        this.mode = mode;
        this.activity = obvaLiaActivity;
    }

    @Override
    public final Object invoke() {
        ObvaLiaActivity.Launcher launcher;
        ObvaLiaActivity obvaLiaActivity = activity;
        switch (mode) {
            case 0:
                launcher = ObvaLiaActivity.launcher;
                // The cache and reader state are cleared first, ahead of the coroutine launch and
                // the picker call below.
                BitmapCache.INSTANCE.clearAll();
                ReaderStateHolder.holder.getInstance().reset();

                ObvaLiaActivity obvaLia = obvaLiaActivity;
                // GlobalScope ties the coroutine to no lifecycle. It runs on the IO dispatcher and
                // keeps going after this method returns, without blocking the caller.
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ObvaLiaActivity.BackPressCoroutine(obvaLia, null));

                if (AppHelper.canLaunchPicker(obvaLiaActivity)) {
                    AppUtils.debugMode = true;
                }

                AppHelper.launchPicker(obvaLiaActivity);
                return Unit.INSTANCE;
            default:
                launcher = ObvaLiaActivity.launcher;
                AlertBuilder alertBuilder = new AlertBuilder(obvaLiaActivity, false, false);
                alertBuilder.action = new LazyInitAction(8);
                return alertBuilder;
        }
    }

    public final int mode;
}
