/*
 * Acts on the choice made in a file actions dialog for one FileItem, either opening the matching
 * dialog or starting a share or a shortcut pin. The activity hosts the dialogs, while the fragment
 * is passed to them as listener and supplies the strings.
 */
package ui.search

import app.dialog.CleanupDialog
import app.dialog.FileActionsDialog
import app.dialog.FileDetailsDialog
import app.dialog.RenameDialog
import app.core2.AppHelper
import app.documents.process.shareMultipleFiles
import app.ui2.BaseActivity
import app.model.FileItem

import all.documentreader.filereader.office.viewer.main.SearchFragment
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import all.documentreader.filereader.office.viewer.widget.ShortcutHelper

internal class SearchActionHandler(val activity: BaseActivity, val fragment: SearchFragment) : FileActionsDialog.FileActionCallback {
    /**
     * Opens the details dialog for the item.
     */
    override final fun showShortcutDialog(item: FileItem) {
        FileDetailsDialog.Factory.create(activity, item).show()
    }

    override final fun handleAction(action: String, item: FileItem) {
        val instance = activity
        val listener = fragment
        // Branches compare action with decoded strings in order; the first equal one runs, and an
        // action that matches none does nothing.
        when (action) {
            AppHelper.decodeString("", "") -> {
                CleanupDialog.Factory.create(instance, arrayListOf(item), 1, listener).show()
            }

            AppHelper.decodeString("", "") -> {
                RenameDialog.Factory.create(instance, 13, item, listener).show()
            }

            AppHelper.decodeString("", "") -> {
                val files = arrayListOf(item)
                // The share name is a format string filled with a second string resource and a
                // decoded string.
                val shareName = listener.getString(
                    2131755123,
                    listener.getString(2131755083),
                    AppHelper.decodeString("", "")
                )
                // The one-item list is shared through AppHelper.startCoroutine rather than by a
                // direct call.
                AppHelper.startCoroutine(
                    instance,
                    null,
                    { shareMultipleFiles(instance, files, shareName) },
                    3
                )
            }

            AppHelper.decodeString("", "") -> {
                // Pinning needs a FileSearchActivity; from any other activity this action does
                // nothing.
                val searchActivity: FileSearchActivity? = instance as? FileSearchActivity
                if (searchActivity != null) {
                    // The ShortcutHelper is created on first use and kept on the activity, so
                    // later pins reuse it.
                    if (searchActivity.shortcutHelper == null) {
                        searchActivity.shortcutHelper = ShortcutHelper()
                    }
                    searchActivity.shortcutHelper!!.pinShortcut(instance, item)
                }

            }

        }

    }
}
