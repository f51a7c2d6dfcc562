/*
 * Handles the notice dialog shown on DirectoriesActivity: declining opens the FAQ page with entry
 * type 7, while confirming or cancelling does nothing.
 */
package all.documentreader.filereader.office.viewer.pages

import app.dialog.NoticeDialog

class DirectoriesPermissionCallback(private val activity: DirectoriesActivity) :
    NoticeDialog.Listener {
    override fun onConfirm() {

    }

    override fun onDecline() {
        FaqActivity.Starter.start(activity, 7, false)
    }

    override fun onCancel() {
    }
}
