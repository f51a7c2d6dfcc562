/*
 * Answers the storage access dialog's confirm callback by returning at once, without acting.
 */
package app.debug.listeners

import app.storage5.StorageAccessDialog

class AutoStartVendor : StorageAccessDialog.ConfirmListener {
    override fun onConfirm() {
        return
    }
}
