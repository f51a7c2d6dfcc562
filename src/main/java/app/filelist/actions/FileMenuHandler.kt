/*
 * Handles menu actions for one file by matching the action string and opening the matching cleanup
 * or rename dialog, unfavoriting the file, sharing it or pinning a shortcut. The dialogs and the
 * share call take lists, so the single file is wrapped first. requestCode is used only to tag the
 * tracker event in the unfavorite branch.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.widget.ShortcutHelper
import androidx.appcompat.app.b.DBDataRepo
import app.core2.AppHelper
import app.dialog.CleanupDialog
import app.dialog.FileDetailsDialog
import app.dialog.DialogHelper.FileActionCallback
import app.dialog.RenameDialog
import app.documents.process.shareMultipleFiles
import app.filedata.NotificationTracker
import app.pages.decor.ToastUtils
import app.ui2.BaseActivity
import app.util4.CommonUtils
import loadfile.FileRepoState
import model.FileItem

/**
 * File action callback
 */
class FileMenuHandler(
    val context: BaseActivity,
    val fragment: AllFilesFragment,
    val requestCode: Int
) : FileActionCallback {

    /**
     * The action is compared with strings from AppHelper.decode, and only the first matching
     * branch runs. An unmatched action does nothing.
     */
    override fun onMenuAction(action: String, file: FileItem) {
        when (action) {
            AppHelper.decode("", "") -> {
                val files = arrayListOf(file)
                val cleanupMode = CleanupDialog.DEFAULT_MODE
                CleanupDialog.Factory.create(context, files, 1, fragment).show()
            }
            AppHelper.decode("", "") -> {
                val modeDelete = RenameDialog.DEFAULT_VALUE
                RenameDialog.Factory.create(context, 11, file, fragment).show()
            }
            AppHelper.decode("", "") -> {
                CommonUtils.logFileMore(AppHelper.decode("", ""))
                val trackingCode = requestCode
                val fileType = file.type
                NotificationTracker.fs(trackingCode, fileType)
                // favoriteId is cleared on the object before updateFile, so the repository stores
                // the unfavorited state. The favorite is then also removed from DBDataRepo.
                file.favoriteId = 0
                val toast = ToastUtils.currentToast
                ToastUtils.showBottomToast(context, false)
                FileRepoState.getInstance(context).updateFile(file)
                DBDataRepo.getInstance(context).removeFavoriteFile(file)

                // With no pagerAdapter the section-10 update is skipped, but loadFiles(11) still
                // refreshes the list.
                val adapter = fragment.pagerAdapter
                adapter?.updateFileModel(10, file)
                fragment.loadFiles(11)
            }
            AppHelper.decode("", "") -> {
                val files = arrayListOf(file)
                val prompt = fragment.getString(2131755123, fragment.getString(2131755083), AppHelper.decode("", ""))
                // Sharing runs inside a coroutine started by AppHelper.startCoroutine, with a
                // prompt built from string resources on the fragment.
                AppHelper.startCoroutine(context, null, { shareMultipleFiles(context, files, prompt) }, 3)
            }
            AppHelper.decode("", "") -> {
                // Pinning happens only when the host is a MainActivity, and other hosts ignore
                // this action. The helper is created once and stored on the activity, so later
                // pins reuse it.
                val mainActivity: MainActivity? = if (context is MainActivity) context else null
                if (mainActivity != null) {
                    if (mainActivity.shortcutHelper == null) {
                        mainActivity.shortcutHelper = ShortcutHelper()
                    }
                    val helper = mainActivity.shortcutHelper
                    // shortcutHelper is a mutable property of another class, so it cannot be
                    // smart-cast after the null check. checkNotNull gives a non-null value for the
                    // call.
                    checkNotNull(helper)
                    helper.pinShortcut(context, file)
                }
            }
        }
    }

    override fun showFileInfo(file: FileItem) {
        val detailsMode = FileDetailsDialog.DEFAULT_VALUE
        FileDetailsDialog.create(context, file).show()
    }
}
