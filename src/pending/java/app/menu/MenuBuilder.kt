package app.menu

import android.content.Context
import android.os.Build
import file.FileItem
import app.filedata.PrefStore
import app.util3.UpdateChecker
import app.widget.WidgetHelper

object MenuBuilder {
    val items = arrayListOf<MenuItem>()

    fun buildMenu(context: Context, fileItem: FileItem, isVerified: Boolean, isEncrypted: Boolean, showFavorite: Boolean): ArrayList<MenuItem> {
        items.clear()
        if (showFavorite) items += MenuItem().apply { id = F8.d_2.n("", ""); label = context.getString(2131755777) }
        items += MenuItem(). apply { id = F8.d_2.n("", ""); label = context.getString(2131755085) }
        val itemType = fileItem.type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            WidgetHelper.isEnabled &&
            (itemType == 1 ||
                    itemType == 2 ||
                    itemType == 3 ||
                    itemType == 4 ||
                    itemType == 5 ||
                    itemType == 7 ||
                    itemType == 6)) {
            items += MenuItem().apply {
                id = F8.d_2.n("", "")
                label = context.getString(2131755943)
            }
        }
        if (isVerified) items += MenuItem().apply { id = F8.d_2.n("", ""); label = context.getString(2131755716) }
        items += MenuItem().apply { id = F8.d_2.n("", ""); label = context.getString(2131755250) }
        if (isEncrypted) items += MenuItem().apply { id = F8.d_2.n("", ""); label = context.getString(2131755717) }
        return items
    }

    fun buildPopupMenu(context: Context, displayMode: Int, fileItem: FileItem, showFavorite: Boolean): ArrayList<MenuItem> {
        items.clear()
        val itemType = fileItem.type
        if (itemType == 2) {
            items += MenuItem().apply {
                id = F8.d_2.n("", "")
                label = context.getString(2131756139)
                checked = !PrefStore.get(context).isRunning && UpdateChecker.shouldShowUpdate(context, 58L)
            }
        } else if (itemType == 1) {
            val preference = PrefStore
            items += MenuItem().apply {
                id = F8.d_2.n("", "")
                label = context.getString(2131755286)
                checked = !preference.get(context).isSyncing && UpdateChecker.shouldShowUpdate(context, 73L)
            }
            items += MenuItem().apply {
                id = F8.d_2.n("", "")
                label = context.getString(2131755468)
                checked = !preference.get(context).isBusy && UpdateChecker.shouldShowUpdate(context, 68L)
            }
        } else if (itemType == 4) {
            items += MenuItem().apply {
                id = F8.d_2.n("", "")
                label = context.getString(2131755594)
                checked = !PrefStore.get(context).isReady && UpdateChecker.shouldShowUpdate(context, 69L)
            }
        }
        items += MenuItem().apply { id = F8.d_2.n("", ""); label = context.getString(2131755846) }
        if (showFavorite) {
            items += MenuItem().apply { id = F8.d_2.n("", ""); label = context.getString(2131755777) }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            WidgetHelper.isEnabled &&
            (itemType == 1 ||
                    itemType == 2 ||
                    itemType == 3 ||
                    itemType == 4 ||
                    itemType == 5 ||
                    itemType == 7 ||
                    itemType == 6)) {
            items += MenuItem().apply {
                id = F8.d_2.n("", "")
                label = context.getString(2131755943)
            }
        }
        if (displayMode != 1) {
            items += MenuItem().apply { id = F8.d_2.n("", ""); label = context.getString(2131755099) }
        }
        items += MenuItem().apply { id = F8.d_2.n("", ""); label = context.getString(2131755250)  }
        return items
    }

    fun iconFor(item: MenuItem): Int {
        return when (item.id) {
            F8.d_2.n("", "") -> 2131166177
            F8.d_2.n("", "") -> 2131165927
            F8.d_2.n("", "") -> 2131166199
            F8.d_2.n("", "") -> 2131166097
            F8.d_2.n("", "") -> 2131166322
            F8.d_2.n("", "") -> 2131165898
            F8.d_2.n("", "") -> 2131166139
            F8.d_2.n("", "") -> 2131166093
            F8.d_2.n("", "") -> 2131166290
            // This id uses the same icon as the fallback
            F8.d_2.n("", "") -> 2131166232
            F8.d_2.n("", "") -> 2131166322
            F8.d_2.n("", "") -> 2131166117
            F8.d_2.n("", "") -> 2131166035
            F8.d_2.n("", "") -> 2131166146
            else -> 2131166232
        }
    }
}
