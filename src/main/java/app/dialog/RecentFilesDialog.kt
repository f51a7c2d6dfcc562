package app.dialog

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.b.DBDataRepo
import app.callbacks.DialogCallback
import java.io.File
import model.FileItem

/**
 * The settings' "Recent files" row: offers to clear the list of recently opened files (the files
 * themselves stay). While it shows, the activity's dialog flag 16777216 is set; closing it clears
 * the flag and tells [dismissCallback].
 */
class RecentFilesDialog(@JvmField val activity: MainActivity) {
    var dismissCallback: DialogCallback? = null
    var dialog: AlertDialog? = null

    fun initViews() {
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.settings_recent_files)
            .setMessage(R.string.settings_recent_files_clear_message)
            .setPositiveButton(R.string.settings_recent_files_clear) { _, _ -> clearRecentFiles() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .also {
                it.setOnDismissListener { d ->
                    ActivityDismissListener(this, 1).onDismiss(d)
                    dismissCallback?.onDismiss()
                }
            }
    }

    fun clearRecentFiles() {
        val repo = DBDataRepo.getInstance(activity)
        repo.removeRecentFile(repo.recentFileList.map { FileItem.fromFile(File(it.filePath)) })
    }

    fun show() {
        if (dialog == null) initViews()
        dialog?.show()
    }
}
