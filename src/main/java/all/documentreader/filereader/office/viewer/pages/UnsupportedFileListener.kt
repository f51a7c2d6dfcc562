package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.dialog.FileNotSupportDialog

/** The folders screen's "file not supported" dialog: its FAQ link opens the FAQ on the unsupported-file entry, as the storage screen does. */
class UnsupportedFileListener(private val activity: DirectoriesActivity) : FileNotSupportDialog.Listener {
    override fun onConfirm() {
    }

    override fun onFaqClick() {
        FaqActivity.start(activity, 7, false)
    }

    override fun onCancel() {
    }
}
