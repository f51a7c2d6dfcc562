/*
 * Runs one of four routines on JaldeTro2Activity, chosen by the id fixed at construction. Ids 0, 1
 * and 2 each close a different edit flow (annotation, ink, text). Each finishes that edit, returns
 * the view to NORMAL mode and the idle edit state, and refreshes the edit buttons. Each also logs
 * a core_funnel event once, guarded by the static AppUtils.loggingEnabled flag. Any other id
 * starts BackToPreviewTask as a coroutine.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.BackToPreviewTask;

import app.util4.CommonUtils;
import app.util.AppUtils;
import functions.Action0;
import helpers.AppHelper;
import runtime.Unit;
import jaldetro.JaldeTroTextManager;

import lib.pdfeditor.AnnotationListHolder;
import lib.pdfeditor.ZjPDFCore;

public final class JaldeTroInvoker implements Action0 {
    /**
     * Selects the branch in invoke(). Only 0, 1 and 2 have their own cases; every other value
     * falls to the default.
     */
    public final int id;
    public final JaldeTro2Activity activity;

    public JaldeTroInvoker(JaldeTro2Activity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        JaldeTro2Activity jaldeTro2Activity = this.activity;
        switch (this.id) {
            case 0: {
                String tag = JaldeTro2Activity.TAG;
                ZjPDFCore pdfCore = jaldeTro2Activity.pdfCore;
                // pdfCore and its annotation manager may each be null. The reset is then skipped,
                // but the rest of the teardown still runs.
                if (pdfCore != null) {
                    AnnotationListHolder pdfAnnotationManager = pdfCore.getPdfAnnotationManager();
                    if (pdfAnnotationManager != null) {
                        pdfAnnotationManager.reset();
                    }
                }
                jaldeTro2Activity.finishAnnotationEdit();
                jaldeTro2Activity.setViewMode(JaldeTro2Activity.ViewMode.NORMAL);
                jaldeTro2Activity.setEditState(IdleEditState.INSTANCE);
                jaldeTro2Activity.updateEditButtons();
                // The static flag makes this core_funnel event fire at most once for all code that
                // checks it. Setting it right after logging keeps later closes from logging again.
                if (!AppUtils.loggingEnabled) {
                    CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""));
                    AppUtils.loggingEnabled = true;
                }
                // Removes the activity's pendingRunnable from its handler, so that runnable does
                // not run after the annotation edit has been closed.
                jaldeTro2Activity.handler.removeCallbacks(jaldeTro2Activity.pendingRunnable);
                return Unit.INSTANCE;
            }
            case 1: {
                String tag = JaldeTro2Activity.TAG;
                jaldeTro2Activity.finishInkEdit();
                jaldeTro2Activity.resetInkState();
                jaldeTro2Activity.setViewMode(JaldeTro2Activity.ViewMode.NORMAL);
                jaldeTro2Activity.setEditState(IdleEditState.INSTANCE);
                jaldeTro2Activity.updateEditButtons();
                if (!AppUtils.loggingEnabled) {
                    CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""));
                    AppUtils.loggingEnabled = true;
                }
                // The ink and text exits redraw the pages and refresh undo/redo after going idle.
                // The annotation exit (case 0) does neither.
                jaldeTro2Activity.refreshPageViews();
                jaldeTro2Activity.updateUndoRedo();
                return Unit.INSTANCE;
            }
            case 2: {
                String tag = JaldeTro2Activity.TAG;
                jaldeTro2Activity.finishTextEdit();
                jaldeTro2Activity.setViewMode(JaldeTro2Activity.ViewMode.NORMAL);
                jaldeTro2Activity.setEditState(IdleEditState.INSTANCE);
                jaldeTro2Activity.updateEditButtons();
                if (!AppUtils.loggingEnabled) {
                    CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""));
                    AppUtils.loggingEnabled = true;
                }
                ZjPDFCore pdfCore = jaldeTro2Activity.pdfCore;
                if (pdfCore != null) {
                    // Here the text manager is reset after the idle state is set. In case 0 the
                    // annotation manager is reset before finishAnnotationEdit.
                    JaldeTroTextManager jaldeTroTextManager = pdfCore.getJaldeTroTextManager();
                    if (jaldeTroTextManager != null) {
                        jaldeTroTextManager.reset();
                    }
                }
                jaldeTro2Activity.refreshPageViews();
                jaldeTro2Activity.updateUndoRedo();
                return Unit.INSTANCE;
            }
            default: {
                String tag = JaldeTro2Activity.TAG;
                // Unlike the other cases, this returns the result of AppHelper.startCoroutine
                // rather than Unit.INSTANCE.
                return AppHelper.startCoroutine(jaldeTro2Activity, null, new BackToPreviewTask(jaldeTro2Activity, null), 3);
            }
        }
    }
}
