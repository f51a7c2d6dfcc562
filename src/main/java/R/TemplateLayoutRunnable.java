/*
 * Runnable that performs one of four steps on a TemplateEditorActivity, chosen by action. Action 0
 * runs the activity's deferred action, and any value other than 0 to 2 finishes the activity.
 * Actions 1 and 2 pass two measured heights to the container view's applyInsets: the top bar's
 * height, and the height of a label inside a bottom panel. Heights come from getMeasuredHeight, so
 * they only mean something once a measure pass has run; before that they read 0.
 */
package R;

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity;

import android.lib.templatelib.editor.TemplateContainerView;
import android.view.View;

public final class TemplateLayoutRunnable implements Runnable {
    public final int action;
    public final TemplateEditorActivity activity;

    public TemplateLayoutRunnable(TemplateEditorActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        TemplateEditorActivity templateEditorActivity = this.activity;
        switch (action) {
            case 0:
                TemplateEditorActivity.runDeferredAction(templateEditorActivity);
                break;
            case 1:
                TemplateContainerView templateContainerView = templateEditorActivity.getContainerView();
                // Without a container view there is nothing to inset, so the whole step is
                // skipped.
                if (templateContainerView != null) {
                    View topView = templateEditorActivity.getTopBar();
                    int bottomHeight = 0;
                    // A missing top bar counts as a top inset of 0.
                    int topHeight = topView != null ? topView.getMeasuredHeight() : 0;
                    View bottomView = templateEditorActivity.getBottomPanel();
                    View labelView;
                    // The bottom inset is the measured height of one child found by id, not of the
                    // whole panel; a missing panel or child leaves it at 0. With a 120 px top bar
                    // and an 80 px label, the call becomes applyInsets(120, 80, null).
                    if (bottomView != null && (labelView = bottomView.findViewById(2131296597)) != null) {
                        bottomHeight = labelView.getMeasuredHeight();
                    }
                    int defaultState = TemplateContainerView.DEFAULT_STATE;
                    templateContainerView.applyInsets(topHeight, bottomHeight, null);
                    break;
                }
                break;
            case 2:
                TemplateContainerView containerView = templateEditorActivity.getContainerView();
                if (containerView != null) {
                    View headerView = templateEditorActivity.getTopBar();
                    int headerHeight = headerView != null ? headerView.getMeasuredHeight() : 0;
                    // Differs from action 1 only in reading the secondary bottom panel instead of
                    // the main one.
                    View footerView = templateEditorActivity.getSecondaryBottomPanel();
                    int footerHeight = 0;
                    View footerLabel;
                    if (footerView != null && (footerLabel = footerView.findViewById(2131296597)) != null) {
                        footerHeight = footerLabel.getMeasuredHeight();
                    }
                    int containerState = TemplateContainerView.DEFAULT_STATE;
                    containerView.applyInsets(headerHeight, footerHeight, null);
                    break;
                }
                break;
            default:
                templateEditorActivity.finish();
                break;
        }
    }
}
