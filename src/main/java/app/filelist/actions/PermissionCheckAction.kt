/*
 * Starts a permission-check state on the fragment when its activity is a MainActivity and the mode
 * calls for it. The check marks the fragment, disables or refreshes pull-to-refresh through
 * updateRefreshEnabled and schedules ActionRunnable(host, 2) after 3000 ms. It also stops adapter
 * animation and rebinds every row with a payload.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import app.convert.pdf.ActionRunnable
import app.core2.AppHelper
import loadfile.FileRepoState

class PermissionCheckAction(
    val host: AllFilesFragment,
    val mode: Int
) : () -> Unit {
    override fun invoke() {
        val currentHost = host
        val requestedMode = mode
        val baseHost = currentHost.activity; val mainActivity = baseHost as? MainActivity
        // Mode 1 always proceeds. Modes 3 and 4 proceed only while isScanComplete is false or
        // null, so mode 3 after a finished scan does nothing, as does any other mode.
        if (mainActivity != null && (requestedMode == 1 || ((requestedMode == 4 || requestedMode == 3) && FileRepoState.getInstance(mainActivity).isScanComplete != true))) {
            currentHost.isPermissionBeingChecked = true
            currentHost.updateRefreshEnabled()
            currentHost.uiHandler.postDelayed(ActionRunnable(currentHost, 2), 3000L)
            val currentAdapter = currentHost.fileAdapter
            if (currentAdapter != null) {
                currentAdapter.animating = false
                val items = currentAdapter.items

                // A payload-based range change rebinds all rows, from 0 to the item count, so they
                // can pick up animating = false.
                currentAdapter.notifyItemRangeChanged(0, items.size, AppHelper.decode("", ""))
            }
        }
    }
}
