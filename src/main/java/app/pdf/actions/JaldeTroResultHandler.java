/*
 * Receives an Integer result and applies a follow-up on JaldeTro2Activity chosen by the action
 * code given at construction. A result of 1 hides the progress indicator first, then runs the
 * action. Any other result runs only actions 1 and 3, and for action 3 it skips the button refresh
 * and the one-time core_funnel log.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import app.util4.CommonUtils;
import app.util.AppUtils;
import kotlin.jvm.functions.Function1;
import helpers.AppHelper;
import runtime.Unit;

public final class JaldeTroResultHandler implements Function1 {
    public final JaldeTro2Activity activity;
    public final int action;

    public JaldeTroResultHandler(JaldeTro2Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast and unboxing throw if obj is null or is not an Integer.
        int intValue = (Integer) obj;
        String tag = JaldeTro2Activity.TAG;
        JaldeTro2Activity jaldeTro2Activity = this.activity;
        int action = this.action;
        // Action codes other than 1, 2 and 3 do nothing, apart from hiding progress when the
        // result is 1.
        if (intValue == 1) {
            jaldeTro2Activity.hideProgress();
            if (action == 1) {
                // Clears the selection index to -1 and flips the panel; for example, panelExpanded
                // true becomes false. It then resets the selection and enters the selection edit
                // state.
                jaldeTro2Activity.selectedIndex = -1;
                jaldeTro2Activity.setPanelExpanded(!jaldeTro2Activity.panelExpanded);
                jaldeTro2Activity.resetSelection();
                jaldeTro2Activity.setEditState(SelectionEditState.INSTANCE);
            } else if (action == 2) {
                jaldeTro2Activity.openTools();
            } else if (action == 3) {
                jaldeTro2Activity.exitEditing();
                jaldeTro2Activity.updateEditButtons();
                if (!AppUtils.loggingEnabled) {
                    CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""));
                    AppUtils.loggingEnabled = true;
                }
            }
        } else if (action == 1) {
            jaldeTro2Activity.selectedIndex = -1;
            jaldeTro2Activity.setPanelExpanded(!jaldeTro2Activity.panelExpanded);
            jaldeTro2Activity.resetSelection();
            jaldeTro2Activity.setEditState(SelectionEditState.INSTANCE);
        } else if (action == 3) {
            jaldeTro2Activity.exitEditing();
        }
        return Unit.INSTANCE;
    }
}
