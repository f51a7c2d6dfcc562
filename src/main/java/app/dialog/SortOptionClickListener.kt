/*
 * A single click listener that serves two actions of SortDialog, chosen by mode. Mode 0 selects
 * the date key and refreshes the dialog's sort UI. Any other mode logs the choice and dismisses.
 * When the selection differs from the stored one, it first saves the key and order to PrefStore,
 * re-sorts the activity's file list, and pushes the result into the activity and its adapter.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import android.view.View
import app.filedata.PrefStore as Preferences
import app.filedata.PrefStore as Store
import app.util4.CommonUtils as Analytics
import app.errors.AppHelper
import app.util3.FileSortComparator
import app.collections.CollectionUtils

class SortOptionClickListener(
    private val dialog: SortDialog,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val defaultTitle: String

        val dialog = this.dialog
        when (mode) {
            0 -> {
                dialog.sortKey = "file_date"
                dialog.updateSortUi()
                return
            }

            else -> {
                defaultTitle = app.core2.AppHelper.decodeString("", "")

                val order = dialog.sortOrder
                val key = dialog.sortKey

                // The title is chosen by order first, then by key; any key other than date or name
                // falls to the else branch.
                val title = when (order) {
                    "" -> when (key) {
                        "file_date" -> app.core2.AppHelper.decodeString("", "")
                        "file_name" -> app.core2.AppHelper.decodeString("", "")
                        else -> app.core2.AppHelper.decodeString("", "")
                    }
                    else -> when (key) {
                        "file_date" -> app.core2.AppHelper.decodeString("", "")
                        "file_name" -> app.core2.AppHelper.decodeString("", "")
                        else -> app.core2.AppHelper.decodeString("", "")
                    }
                }
                Analytics.logEvent("sort", defaultTitle.toString() + title)

                // If both key and order already match what is stored, nothing is saved or
                // re-sorted; the dialog just closes.
                if (dialog.sortKey == Preferences.getInstance(dialog.context).fileDate
                    && dialog.sortOrder == Preferences.getInstance(dialog.context).description
                ) {
                    dialog.dismiss()
                    return
                }

                val sortKey = dialog.sortKey
                val sortOrder = dialog.sortOrder
                val pref = Preferences.getInstance(dialog.context)
                pref.cachedFileDate = sortKey
                pref.cachedDescription = sortOrder
                // Key and order are saved as one string built by CallbackAdapter.join with a ','
                // separator, alongside the cached fields set just above.
                Store.holder.forContext(pref.appContext).putString(Preferences.keyFileDate, CallbackAdapter.join(',', sortKey, sortOrder), true)

                val listener = dialog.listener
                val activity = listener.activity
                activity.setFooterVisible(false)

                // Sorting works on a copy, so the activity's list changes only when it is
                // reassigned below.
                val fileList = ArrayList(activity.dataList)
                val owner = listener.owner
                // Key and order are read back through PrefStore for the listener's owner, not
                // taken from the dialog.
                val fieldName = Preferences.getInstance(owner).fileDate
                val sortOrder2 = Preferences.getInstance(owner).description
                try {
                    CollectionUtils.sortWith(fileList, FileSortComparator(fieldName, sortOrder2))
                } catch (th: Throwable) {
                    AppHelper.logException("fmusl", th)
                }
                activity.dataList = fileList
                // The sorted list is immediately replaced by the result of sortFoldersLast.
                activity.dataList = activity.sortFoldersLast(fileList)
                activity.notifyListChanged(false)

                val adListAdapter = activity.adapter
                if (adListAdapter != null) {
                    val it = activity.dataList
                    // The adapter gets the same list as both items and files, then its animations
                    // are reset.
                    adListAdapter.items = it
                    adListAdapter.files = it
                    adListAdapter.resetAnimations()
                }
                dialog.dismiss()
            }
        }
    }
}
