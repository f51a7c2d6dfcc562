/*
 * Reacts to a filter mode change on one crop item: the confirm button is refreshed every time, and
 * the rest applies only to the cached current item. For that item the filter adapter's nightMode
 * follows whether the mode is Normal, one list entry is redrawn, and the Network mode opens a
 * confirm dialog, flagged when no usable network exists.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import android.content.Context
import android.net.ConnectivityManager
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.scan.adjust.FilterMode

/**
 * Handles filter mode changes for the current item and refreshes the filter list.
 */
class ConnectivityCallback(private val activity: ObvaLiaActivity) : (CropItem, FilterMode) -> Unit {

    override fun invoke(item: CropItem, filterMode: FilterMode) {
        val a = activity
        a.updateConfirmButton()
        // Changes to any item other than the displayed one stop here, after the confirm button
        // update.
        if (BitmapCache.currentInfo == null || item.id != BitmapCache.currentInfo!!.id) return
        a.filterAdapter?.let { f ->
            val noFilter = filterMode == FilterMode.Normal
            if (f.isLoaded) {
                f.nightMode = noFilter
                // Refresh the entry with filter id 13, or -1 when there is none
                f.notifyItemChanged(f.filterList().indexOfFirst { it.filterId == 13 })
            }
        }
        if (filterMode == FilterMode.Network) {
            val cm = a.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetworkInfo
            // A null activeNetworkInfo counts as offline, so needsConfirm is true both with no
            // network and with an unavailable one.
            val hasNetwork = network != null && network.isAvailable
            val needsConfirm = !hasNetwork
            a.showConfirmDialog(activity, needsConfirm, item)
        }
    }
}
