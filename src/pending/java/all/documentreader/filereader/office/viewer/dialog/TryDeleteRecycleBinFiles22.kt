package all.documentreader.filereader.office.viewer.dialog

import app.dialog.FileRecycleDeleteConfirmDialog

class TryDeleteRecycleBinFiles22(private val dialog: FileRecycleDeleteConfirmDialog): ()->Unit {
    override fun invoke() {
        dialog.callback?.onResult(false)
    }
}
