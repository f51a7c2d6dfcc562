/*
 * A function object that, when invoked, reports false to the dialog's callback if one is set.
 */
package all.documentreader.filereader.office.viewer.dialog

import m.FileRecycleDeleteConfirmDialog

class TryDeleteRecycleBinFiles1(private val dialog: FileRecycleDeleteConfirmDialog) : () -> Unit {
    override fun invoke() {
        dialog.callback?.onResult(false)
    }

}
