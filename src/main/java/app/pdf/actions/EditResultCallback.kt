/*
 * Receives the outcome of an edit save as a success flag and an int, which it stores in intRef. On
 * success it sets busyFlag and runs cleanup chosen by mode. It then shows a result toast, reports
 * the save, dismisses the progress dialog and shows the rating prompt. On failure it restores
 * editing only for mode 3, then dismisses the dialog. Both paths clear activity.isSaving.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import app.util4.CommonUtils
import app.core2.AppHelper
import app.billing.PdfFileHelper
import app.rating.RatingPrompt
import app.tools.ToolsRegistry
import app.util.AppUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class EditResultCallback(
    private val intRef: Ref.IntRef,
    private val busyFlag: AtomicBoolean,
    private val actionType: Int,
    private val mode: Int,
    private val activity: JaldeTro2Activity
) : (Boolean, Int) -> Unit {
    override fun invoke(booleanValue: Boolean, intValue: Int) {
        intRef.element = intValue
        val status = booleanValue
        if (status) {
            busyFlag.set(true)
            // Action types 5 and 6 suppress the mode-1 funnel event.
            val usePageAllTracker = actionType == 6 || actionType == 5
            when (mode) {
                1 -> {
                    if (!activity.saveLogged.get()) {
                        if (!usePageAllTracker) {
                            CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                        }
                        activity.saveLogged.set(false)
                    }
                    AppUtils.funnelFlagsA = 0
                    AppUtils.funnelFlagsB = 0
                }
                // Mode 2 discards annotations, free-text views, the tools' modified flag and the
                // edited items before clearing the masks.
                2 -> {
                    activity.pdfViewWrapper?.clearAnnotations()
                    activity.pdfViewWrapper?.removeFreeTextViews()
                    ToolsRegistry.Holder.instance.modified = false
                    activity.clearEditState()
                    activity.editedItems.clear()
                    CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                    AppUtils.pendingMask = 0
                    AppUtils.lastMask = 0
                }
                3 -> {
                    activity.pdfViewWrapper?.exitEditMode()
                    activity.pdfViewWrapper?.markPagesDirty()
                    PdfFileHelper.notifySaved(activity)
                    // The mode-3 funnel event fires only when funnelFlagsD is non-zero. Both flags
                    // are cleared either way.
                    if (AppUtils.funnelFlagsD != 0) {
                        CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                    }
                    AppUtils.funnelFlagsC = 0
                    AppUtils.funnelFlagsD = 0
                }
            }
            val successMsg = activity.getString(2131755815)
            activity.showResultToast(successMsg, 2131165900)
            // Mode 3 reports with the keep-original choice. Every other mode reports with
            // actionType and mode, including modes that have no cleanup branch.
            if (mode == 3) {
                JaldeTro2Activity.reportSave(actionType, activity.keepOriginal.get())
            } else {
                JaldeTro2Activity.reportEditSaved(actionType, mode)
            }
            activity.progressDialog?.dismiss()
            val rateFactory = RatingPrompt.factory
            val rateDialog = rateFactory.getInstance(activity)
            rateDialog.showDialog(activity, 1)
        } else {
            if (mode == 3) {
                activity.restoreEditing()
            }
            activity.progressDialog?.dismiss()
        }
        // Cleared on both the success and the failure path.
        activity.isSaving = false
    }
}
