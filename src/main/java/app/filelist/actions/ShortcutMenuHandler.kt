/*
 * Handles menu actions for one file in the shortcut list by matching the action string and opening
 * a cleanup, two-text prompt or rename dialog, sharing the file or pinning it as a shortcut. There
 * is no unfavorite branch or requestCode here, and rename passes 10 where FileMenuHandler passes
 * 11.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.widget.ShortcutHelper
import app.core2.AppHelper
import app.dialog.CleanupDialog
import app.dialog.DualTextPromptDialog
import app.dialog.FileDetailsDialog
import app.dialog.DialogHelper.FileActionCallback
import app.dialog.RenameDialog
import app.documents.process.shareMultipleFiles
import app.ui2.BaseActivity
import app.util4.CommonUtils
import model.FileItem

/**
 * File action callback
 */
class ShortcutMenuHandler(
    val context: BaseActivity,
    val fragment: AllFilesFragment
) : FileActionCallback {

    /**
     * The action is matched against AppHelper.decode strings, and only the first equal branch
     * runs. Unmatched actions are ignored.
     */
    override fun onMenuAction(action: String, file: FileItem) {
        when (action) {
            AppHelper.decode("", "") -> {
                val files = arrayListOf(file)
                val cleanupMode = CleanupDialog.DEFAULT_MODE
                CleanupDialog.Factory.create(context, files, 1, fragment).show()
            }
            AppHelper.decode("", "") -> {
                CommonUtils.logFileMore(AppHelper.decode("", ""))
                val files = arrayListOf(file)
                // Unlike the other dialogs here, this one is built with its constructor rather
                // than a Factory, and its content is set up explicitly before show.
                val dialog = DualTextPromptDialog(context, files, fragment)
                dialog.setUpContent()
                dialog.show()
            }
            AppHelper.decode("", "") -> {
                val modeDelete = RenameDialog.DEFAULT_VALUE
                RenameDialog.Factory.create(context, 10, file, fragment).show()
            }
            AppHelper.decode("", "") -> {
                val files = arrayListOf(file)
                val prompt = fragment.getString(2131755123, fragment.getString(2131755083), AppHelper.decode("", ""))
                // The share prompt comes from fragment string resources, and the share itself runs
                // in a coroutine from AppHelper.startCoroutine.
                AppHelper.startCoroutine(context, null, { shareMultipleFiles(context, files, prompt) }, 3)
            }
            AppHelper.decode("", "") -> {
                // Only a MainActivity host can pin a shortcut. Its helper is created lazily and
                // kept on the activity for reuse.
                val mainActivity: MainActivity? = if (context is MainActivity) context else null
                if (mainActivity != null) {
                    if (mainActivity.shortcutHelper == null) {
                        mainActivity.shortcutHelper = ShortcutHelper()
                    }
                    val helper = mainActivity.shortcutHelper
                    // Re-reading the mutable property prevents a smart cast, so checkNotNull
                    // supplies the non-null helper.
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
