/*
 * Holds three callbacks for a JaldeTro2Activity, picked by kind, and invoke always returns m_2.a.
 * Kind 0 finishes editing. Kind 1 closes the text panel, zeroes the C and D funnel counters, logs
 * and records tool entry. Any other kind restores the text-style screen: it shows the title and
 * back view, hides the action view, enables and shows the toolbar, hides the confirm view, shows
 * the style options and undo/redo, fills the color list if it is empty, and reselects the selected
 * text's color.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.view.EditTextStyleView;
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.core2.AppHelper;
import app.palette.ColorPalette;
import app.pages.decor.TextSelectInfo;
import app.pdf.edit.JaldeTroColorAdapter;
import app.util.AppUtils;
import app.util3.ToolsUsageTracker;
import app.util4.CommonUtils;

import gd.m_2;

/**
 * Callbacks for the PDF editing screen, chosen by {@code kind}; the default one restores
 * the text style panel.
 */
public final class PdfResetAction implements kotlin.jvm.functions.Function0<Object> {

    public final int kind;
    public final JaldeTro2Activity activity;

    public PdfResetAction(JaldeTro2Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        JaldeTro2Activity jaldeTro2Activity = this.activity;
        switch (this.kind) {
            case 0:
                String tag0 = JaldeTro2Activity.TAG;
                jaldeTro2Activity.finishEditing();
                break;
            case 1:
                String tag1 = JaldeTro2Activity.TAG;
                jaldeTro2Activity.closeTextPanel();
                // Both counters are reset before logging. JaldeTroAction2's default branch does
                // the same with the A and B counters.
                AppUtils.funnelFlagsC = 0;
                AppUtils.funnelFlagsD = 0;
                CommonUtils.logEditText(AppHelper.decodeString("", ""));
                CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""));
                ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""));
                ToolsUsageTracker.trackToolsEnter(jaldeTro2Activity);
                break;
            default:
                // Every view field is checked for null, so a missing view is skipped and the rest
                // of the reset still runs.
                TextView textView = jaldeTro2Activity.titleText;
                if (textView != null) {
                    textView.setText(jaldeTro2Activity.getString(2131755899));
                }
                View view = jaldeTro2Activity.titleActionView;
                if (view != null) {
                    // Visibility 8 is View.GONE, so the action view stops taking space, while 0
                    // (View.VISIBLE) shows the back view in its place.
                    view.setVisibility(8);
                }
                View view2 = jaldeTro2Activity.titleBackView;
                if (view2 != null) {
                    view2.setVisibility(0);
                }
                jaldeTro2Activity.setToolbarEnabled(true);
                View view3 = jaldeTro2Activity.toolbarView;
                if (view3 != null) {
                    view3.setVisibility(0);
                }
                // The style panel is updated after the toolbar is shown and before the confirm and
                // options views are toggled.
                JaldeTro2Activity.updateStylePanel(jaldeTro2Activity, false, 3);
                View view4 = jaldeTro2Activity.styleConfirmView;
                if (view4 != null) {
                    view4.setVisibility(8);
                }
                View view5 = jaldeTro2Activity.styleOptionsView;
                if (view5 != null) {
                    view5.setVisibility(0);
                }
                View view6 = jaldeTro2Activity.undoRedoView;
                if (view6 != null) {
                    view6.setVisibility(0);
                }
                EditTextStyleView editTextStyleView = jaldeTro2Activity.editTextStyleView;
                if (editTextStyleView != null) {
                    JaldeTroColorAdapter editTextStyleColorAdapter = editTextStyleView.getEditTextStyleColorAdapter();
                    if (editTextStyleColorAdapter != null) {
                        ArrayList arrayList = editTextStyleColorAdapter.colors;
                        // Palette colors are added only when the adapter's list is empty, so
                        // repeated resets don't add duplicates. notifyDataSetChanged runs only
                        // after such a fill.
                        if (arrayList.isEmpty()) {
                            ArrayList<Integer> arrayList2 = ColorPalette.colors;
                            arrayList.addAll(ColorPalette.getColors(editTextStyleColorAdapter.activity));
                            editTextStyleColorAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // This step follows the fill above, so an empty color list has already been loaded
                // from the palette before the selection's color is chosen. The choose-color view
                // is passed as null when the style view is missing.
                TextSelectInfo textSelectInfo = jaldeTro2Activity.textSelectInfo;
                if (textSelectInfo != null) {
                    int i = textSelectInfo.color;
                    EditTextStyleView editTextStyleView2 = jaldeTro2Activity.editTextStyleView;
                    if (editTextStyleView2 != null) {
                        JaldeTroColorAdapter editTextStyleColorAdapter2 = editTextStyleView2.getEditTextStyleColorAdapter();
                        if (editTextStyleColorAdapter2 != null) {
                            EditTextStyleView editTextStyleView3 = jaldeTro2Activity.editTextStyleView;
                            editTextStyleColorAdapter2.selectColor(i, editTextStyleView3 != null ? editTextStyleView3.getChooseColorRv() : null);
                        }
                    }
                }
                // The style state is refreshed last, after the views and colors are in place.
                jaldeTro2Activity.updateStyleState();
                break;
        }
        return m_2.a;
    }
}
