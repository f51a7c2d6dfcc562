/*
 * Click handler for a filter item that routes the tap to a header callback, a disabled-tap
 * callback, or a mode change. For a mode change it stores the new mode on the adapter, rebinds
 * every item with MODE_PAYLOAD, and passes the mode to modeSelectHandler when one is set.
 */
package adjust

import android.view.View
import app.scan.adjust.ScanPageSnapshot

class ItemClickHandler(
    private val adapter: ImageAdapter,
    private val item: ScanPageSnapshot.FilterItem,
    private val state: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        val adpt = adapter
        val item = item
        val multiSelect = adpt.multiSelect
        val mode = item.type
        val state = state

        // In multi-select, a type-13 item in state 1 triggers onHeaderTap instead of a mode
        // change, but only while the adapter is neither loading nor locked.
        if (multiSelect && mode == 13 && state == 1 && !adpt.loading && !adpt.locked) {
            adpt.onHeaderTap?.invoke()
            return
        }

        if (!adpt.interactive) {
            // multi-select accepts states 0 and 1
            if (multiSelect) {
                if (state != 0 && state != 1) {
                    adpt.onDisabledTap?.invoke()
                    return
                }
            } else {
                // single-select accepts state 0 only
                if (state != 0) {
                    adpt.onDisabledTap?.invoke()
                    return
                }
            }
        }

        // Tapping the already selected mode does nothing, so it causes no rebind and no second
        // handler call.
        if (adpt.currentMode == mode) return

        adpt.currentMode = mode
        // Every item is refreshed with a payload so bound views can update just their selection
        // state.
        adpt.notifyItemRangeChanged(0, adpt.itemCount, ImageAdapter.MODE_PAYLOAD)
        val handler = adpt.modeSelectHandler
        if (handler != null) {
            handler(mode)
        }
    }
}
