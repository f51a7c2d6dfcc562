/*
 * Has two branches on JaldeTro2Activity, selected by id. Id 0 resets the PDF annotation manager.
 * Any other id opens the tools and records tool-entry analytics. Case 0 returns null instead of
 * Unit.INSTANCE when the core or its manager is missing, so the return value shows whether the
 * reset ran.
 */
package app.pdf.actions;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import app.util4.CommonUtils;
import app.util.AppUtils;
import functions.Action0;
import helpers.AppHelper;
import runtime.Unit;
import app.util3.ToolsUsageTracker;

import lib.pdfeditor.AnnotationListHolder;
import lib.pdfeditor.ZjPDFCore;

public final class PdfAnnotationInvoker implements Action0 {
    public final int id;
    public final JaldeTro2Activity activity;

    public PdfAnnotationInvoker(JaldeTro2Activity activity, int id) {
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
                if (pdfCore != null) {
                    AnnotationListHolder pdfAnnotationManager = pdfCore.getPdfAnnotationManager();
                    if (pdfAnnotationManager != null) {
                        pdfAnnotationManager.reset();
                        return Unit.INSTANCE;
                    }
                }
                return null;
            }
            default: {
                String tag = JaldeTro2Activity.TAG;
                jaldeTro2Activity.openTools();
                // Each time the tools are opened here, AppUtils.lastMask is set to 0 and
                // pendingMask to 1, overwriting whatever values these shared statics held.
                AppUtils.lastMask = 0;
                AppUtils.pendingMask = 1;
                // This core_funnel event is logged on every call; unlike the closing paths, it is
                // not guarded by AppUtils.loggingEnabled.
                CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""));
                CommonUtils.logEdit(AppHelper.decodeString("", ""));
                ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""));
                ToolsUsageTracker.trackToolsEnter(jaldeTro2Activity);
                return Unit.INSTANCE;
            }
        }
    }
}
