/*
 * Handles a notice dialog shown by StorageActivity: only declining acts, opening FaqActivity with
 * 7 and false, while confirm and cancel do nothing.
 */
package all.documentreader.filereader.office.viewer.pages

import app.dialog.NoticeDialog

class StorageDialogListener(private val activity: StorageActivity) : NoticeDialog.Listener {
    override fun onConfirm() {
    }

    override fun onDecline() {
        FaqActivity.start(activity, 7, false)
    }

    override fun onCancel() {
    }
}
