/*
 * Decides whether to show the low-storage dialog and reports that decision through an
 * ActionDispatcher. run shows the dialog at once, or, while AdState is loading, stores a
 * TokenAction as its dismissAction instead. showMemoryDialog keeps the dialog in the helper's
 * memoryDialog field and records bit 0x4000 when it appears.
 */
package app.dialog2

import all.documentreader.filereader.office.viewer.ad.AdState
import app.common.LocaleUtils
import app.dialog.ActionInvoker
import app.dialog.Consumer2
import app.dialog.StorageSpaceDialog
import app.dispatch2.ActionDispatcher
import app.util3.TimeUtils

class MemoryDialogCheck(
    private val shouldCheck: Boolean,
    private val helper: MainDialogHelper,
    private val callback: ActionDispatcher,
    private val size: Long
) {

    fun run() {
        var isConditionMet = false
        val popActivity = this.helper.getPopActivity()

        // The callback gets true whenever the check applies and the activity is alive, even when
        // the dialog is deferred.
        if (this.shouldCheck && !popActivity.isFinishing() && !popActivity.isDestroyed()) {
            isConditionMet = true

            if (AdState.getInstance(popActivity).loading) {
                AdState.getInstance(popActivity).dismissAction = TokenAction(this.helper, size)
            } else {
                showMemoryDialog(this.helper, this.size)
            }
        }

        this.callback.invoke(isConditionMet)
    }

    companion object {

        fun showMemoryDialog(popDialogHelper: MainDialogHelper, memoryNeeded: Long) {
            // A new dialog is built whenever none is showing, which replaces any hidden one; a
            // dialog that is showing keeps its labels.
            if (popDialogHelper.memoryDialog?.isShowing != true) {
                val popActivity = popDialogHelper.getPopActivity()
                val labelRequired = if (LocaleUtils.isRtl(popActivity)) {
                    TimeUtils.formatFileSizeLabel(popActivity, memoryNeeded)
                } else {
                    TimeUtils.formatFileSize(popActivity, memoryNeeded)
                }
                // 50 MB
                val labelThreshold = if (LocaleUtils.isRtl(popActivity)) {
                    TimeUtils.formatFileSizeLabel(popActivity, 52428800L)
                } else {
                    TimeUtils.formatFileSize(popActivity, 52428800L)
                }

                val dialog = StorageSpaceDialog.Factory.create(popActivity, labelRequired, labelThreshold, false)
                popDialogHelper.memoryDialog = dialog
            }

            // The handlers are set again on each call, but the flag is added only when the dialog
            // goes from hidden to shown.
            popDialogHelper.memoryDialog?.let { dialog ->
                dialog.onCancel = ActionInvoker(popDialogHelper, 1)
                dialog.listener = Consumer2(popDialogHelper, 1)

                if (!dialog.isShowing()) {
                    dialog.show()
                    popDialogHelper.addFlag(0x4000)
                }
            }
        }
    }
}
