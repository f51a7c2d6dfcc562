/*
 * Builds the entry lists for a file's menus: each of the three build methods clears one shared
 * list, appends MenuItem entries with ids from AppHelper.decodeString and labels from string
 * resources, and returns that list. Which entries appear depends on the file's type, the caller's
 * flags, PrefStore state and, for the widget entry, the Android version and WidgetHelper.enabled.
 * iconFor maps a built item's id back to an Int.
 */
package app.menu

import app.core2.AppHelper
import android.content.Context
import all.documentreader.filereader.office.viewer.R
import android.os.Build
import file.FileItem
import app.filedata.PrefStore
import app.util3.UpdateChecker
import app.widget.WidgetHelper

object MenuBuilder {
    /**
     * Every builder returns this same instance, so the next build call clears and refills a list a
     * caller may still hold.
     */
    val items = arrayListOf<MenuItem>()

    /**
     * Entries come in a fixed order and only two are always present. E.g. showFavorite false,
     * isVerified true, isEncrypted false and type 8 give three entries.
     */
    fun buildMenu(context: Context, fileItem: FileItem, isVerified: Boolean, isEncrypted: Boolean, showFavorite: Boolean): ArrayList<MenuItem> {
        items.clear()
        if (showFavorite) items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131755777) }
        items += MenuItem(). apply { id = AppHelper.decodeString("", ""); label = context.getString(2131755085) }
        val itemType = fileItem.type
        // Needs API 26 or later, WidgetHelper.enabled and a type from 1 to 7; any other type never
        // gets this entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            WidgetHelper.enabled &&
            (itemType == 1 ||
                    itemType == 2 ||
                    itemType == 3 ||
                    itemType == 4 ||
                    itemType == 5 ||
                    itemType == 7 ||
                    itemType == 6)) {
            items += MenuItem().apply {
                id = AppHelper.decodeString("", "")
                label = context.getString(2131755943)
            }
        }
        if (isVerified) items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131755716) }
        items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131755250) }
        if (isEncrypted) items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131755717) }
        return items
    }

    /**
     * Type-specific entries come first: two for type 1, one for types 2 and 4, none otherwise.
     * E.g. type 1, showFavorite true, displayMode 1, API 26+ with widgets enabled gives six
     * entries.
     */
    fun buildPopupMenu(context: Context, displayMode: Int, fileItem: FileItem, showFavorite: Boolean): ArrayList<MenuItem> {
        items.clear()
        val itemType = fileItem.type
        if (itemType == 2) {
            items += MenuItem().apply {
                id = AppHelper.decodeString("", "")
                label = context.getString(2131756139)
                // checked is true only when the PrefStore flag is still false and
                // UpdateChecker.shouldShowUpdate returns true for the number passed; types 1 and 4
                // repeat this pattern.
                checked = !PrefStore.get(context).isRunning && UpdateChecker.shouldShowUpdate(context, 58L)
            }
        } else if (itemType == 1) {
            val preference = PrefStore
            items += MenuItem().apply {
                id = AppHelper.decodeString("", "")
                label = context.getString(2131755286)
                checked = !preference.get(context).isSyncing && UpdateChecker.shouldShowUpdate(context, 73L)
            }
            items += MenuItem().apply {
                id = AppHelper.decodeString("", "")
                label = context.getString(2131755468)
                checked = !preference.get(context).isChatVisited() && UpdateChecker.shouldShowUpdate(context, 68L)
            }
        } else if (itemType == 4) {
            items += MenuItem().apply {
                id = AppHelper.decodeString("", "")
                label = context.getString(2131755594)
                checked = !PrefStore.get(context).isReady && UpdateChecker.shouldShowUpdate(context, 69L)
            }
        }
        // Added for every type, after any type-specific entries.
        items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131755846) }
        if (showFavorite) {
            items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131755777) }
        }
        // Same condition as in buildMenu, so both lists offer this entry for the same files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            WidgetHelper.enabled &&
            (itemType == 1 ||
                    itemType == 2 ||
                    itemType == 3 ||
                    itemType == 4 ||
                    itemType == 5 ||
                    itemType == 7 ||
                    itemType == 6)) {
            items += MenuItem().apply {
                id = AppHelper.decodeString("", "")
                label = context.getString(2131755943)
            }
        }
        // Skipped only when displayMode is exactly 1; any other value, including 0, adds it.
        if (displayMode != 1) {
            items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131755099) }
        }
        items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131755250)  }
        return items
    }

    /** The "more" actions of a file in a home list ([mode] 2: recent); rename only where the file may be changed. */
    fun buildItems(context: Context, mode: Int, writable: Boolean): ArrayList<MenuItem> {
        items.clear()
        // The list holds two to four entries: this one and the last always, plus one each for
        // writable and mode 2.
        items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131886601) }
        if (writable) items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131886555) }
        if (mode == 2) items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(R.string.remove_from_recent) }
        items += MenuItem().apply { id = AppHelper.decodeString("", ""); label = context.getString(2131886300) }
        return items
    }

    /**
     * Checks the id against each branch in order and returns the first match's number, so an
     * earlier branch wins over a later equal one; no match returns the else value.
     */
    fun iconFor(item: MenuItem): Int {
        return when (item.id) {
            AppHelper.decodeString("", "") -> 2131166177
            AppHelper.decodeString("", "") -> 2131165927
            AppHelper.decodeString("", "") -> 2131166199
            AppHelper.decodeString("", "") -> 2131166097
            AppHelper.decodeString("", "") -> 2131166322
            AppHelper.decodeString("", "") -> 2131165898
            AppHelper.decodeString("", "") -> 2131166139
            AppHelper.decodeString("", "") -> 2131166093
            AppHelper.decodeString("", "") -> 2131166290
            // This id uses the same icon as the fallback
            AppHelper.decodeString("", "") -> 2131166232
            AppHelper.decodeString("", "") -> 2131166322
            AppHelper.decodeString("", "") -> 2131166117
            AppHelper.decodeString("", "") -> 2131166035
            AppHelper.decodeString("", "") -> 2131166146
            else -> 2131166232
        }
    }
}
