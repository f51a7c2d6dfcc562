/*
 * Runs one of four callbacks on a JaldeTro2Activity, picked by kind when invoked, and every branch
 * returns m_2.a. Kind 0 switches to a Dialog3 mode and logs an edit-text event. Kind 1 drops the
 * edit dialog and its state. Kind 2 goes back to view mode, commits pending text edits and then
 * refreshes undo/redo and the bottom bar. Any other kind closes the edit panel, zeroes the A and B
 * funnel counters, logs and records tool entry.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import app.core2.AppHelper;
import app.util.AppUtils;
import app.util3.ToolsUsageTracker;
import app.util4.CommonUtils;

import gd.m_2;

import lib.pdfeditor.ZjPDFCore;

import jaldetro.JaldeTroTextManager;

/**
 * Callbacks for the PDF editing screen, chosen by {@code kind}.
 */
public final class JaldeTroAction2 implements kotlin.jvm.functions.Function0<Object> {

    public final int kind;

    public final JaldeTro2Activity activity;

    public JaldeTroAction2(JaldeTro2Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        JaldeTro2Activity jaldeTro2Activity = this.activity;
        switch (this.kind) {
            case 0:
                String tag0 = JaldeTro2Activity.TAG;
                jaldeTro2Activity.switchMode(new Dialog3(true));
                CommonUtils.logEditText(AppHelper.decodeString("", ""));
                return m_2.a;
            case 1:
                // The dialog reference and its state are cleared together, so both read as empty
                // afterwards.
                jaldeTro2Activity.editDialog = null;
                jaldeTro2Activity.editDialogState = 0;
                return m_2.a;
            case 2:
                String tag2 = JaldeTro2Activity.TAG;
                jaldeTro2Activity.resetToolState();
                jaldeTro2Activity.setViewMode(JaldeTro2Activity.Mode.VIEW);
                jaldeTro2Activity.switchMode(PdfViewMode.INSTANCE);
                jaldeTro2Activity.updateToolbar();
                // loggingEnabled works as a one-time guard: the funnel event is logged only while
                // the flag is false, and the flag is then set so later runs skip it.
                if (!AppUtils.loggingEnabled) {
                    CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""));
                    AppUtils.loggingEnabled = true;
                }
                // The core and its text manager may each be null, and commitEdits runs only when
                // both exist. Undo/redo is refreshed after the commit.
                ZjPDFCore zjPDFCore = jaldeTro2Activity.pdfCore;
                if (zjPDFCore != null) {
                    JaldeTroTextManager jaldeTroTextManager = zjPDFCore.getJaldeTroTextManager();
                    if (jaldeTroTextManager != null) {
                        jaldeTroTextManager.commitEdits();
                    }
                }
                jaldeTro2Activity.updateUndoRedo();
                jaldeTro2Activity.refreshBottomBar();
                return m_2.a;
            default:
                String tag3 = JaldeTro2Activity.TAG;
                jaldeTro2Activity.closeEditPanel();
                // Both counters are zeroed before the log calls that follow.
                AppUtils.funnelFlagsA = 0;
                AppUtils.funnelFlagsB = 0;
                CommonUtils.logEdit(AppHelper.decodeString("", ""));
                CommonUtils.logEdit(AppHelper.decodeString("", ""));
                CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""));
                ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""));
                ToolsUsageTracker.trackToolsEnter(jaldeTro2Activity);
                return m_2.a;
        }
    }
}
