/*
 * Runs one of five actions picked by kind and casts target when it runs. Kind 0 applies flag as
 * the layout mode of a JaldeTro2Activity's edit dialog. Kinds 1 and 2 refresh the page scroller of
 * a WPSViewer2Activity or a BeldeRaActivity, but only when flag is true. Kind 3 refreshes a
 * foreground MainActivity and passes 4 and flag to grantPermissionFlag. Any other kind sets a
 * template item view's editing state.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.MainActivity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity;
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity;

import android.lib.templatelib.editor.BaseTemplateItemView;


import app.base.EdgeToEdgeActivity;
import app.dialog.JaldeTroDialog;
import app.filedata.NotificationTracker;
import app.featureloader.callback.PageScroller;

/**
 * Runnable whose action is chosen by {@code kind}.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final boolean flag;
    public final Object target;

    /**
     * The activity becomes target, so kind must name a branch whose cast accepts that activity's
     * type.
     */
    public TaskRunnable(int kind, EdgeToEdgeActivity edgeToEdgeActivity, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.target = edgeToEdgeActivity;
    }

    /**
     * kind is fixed at 5, which reaches the default branch, so this constructor always produces
     * the template-item action.
     */
    public TaskRunnable(BaseTemplateItemView baseTemplateItemView, float x, float y, boolean flag) {
        this.kind = 5;
        this.target = baseTemplateItemView;
        this.flag = flag;
    }

    /**
     * The caller must pair kind with a matching target type, or run throws ClassCastException.
     */
    public TaskRunnable(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        Object target = this.target;
        boolean flag = this.flag;
        switch (this.kind) {
            case 0:
                JaldeTroDialog jaldeTroDialog = ((JaldeTro2Activity) target).editDialog;
                if (jaldeTroDialog != null) {
                    jaldeTroDialog.applyLayoutMode(flag);
                    return;
                }
                return;
            case 1:
                if (flag) {
                    PageScroller pageScroller = ((WPSViewer2Activity) target).convertTask;
                    if (pageScroller != null) {
                        pageScroller.refresh();
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (flag) {
                    PageScroller pageScroller2 = ((BeldeRaActivity) target).pageScroller;
                    if (pageScroller2 != null) {
                        pageScroller2.refresh();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                MainActivity.Companion companion = MainActivity.Companion;
                MainActivity activity = (MainActivity) target;
                if (activity.isForeground) {
                    // requestSource 2 tags this path. PdfAnimationTask's default branch sets 1
                    // instead and also clears AppConfig.activeFlag, which this branch leaves
                    // alone.
                    activity.requestSource = 2;
                    activity.refreshUi(false, false);
                    NotificationTracker.grantPermissionFlag(activity, 4, flag);
                    return;
                }
                return;
            default:
                BaseTemplateItemView baseTemplateItemView = (BaseTemplateItemView) target;
                int touchSlop = BaseTemplateItemView.touchSlop;
                baseTemplateItemView.setEditing(flag);
                // pressTime is zeroed after the editing state changes.
                baseTemplateItemView.pressTime = 0;
                return;
        }
    }
}
