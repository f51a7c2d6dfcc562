/*
 * Saves a set of debug items as one joined string in preferences when a dialog button is clicked.
 */
package app.dispatch3

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings

import android.content.DialogInterface

import app.common.PrefsHelper
import util.AppUtils

/**
 * Dialog click handler whose work is chosen by [type].
 */
class ClickDispatcher(@JvmField val type: Int,
                      @JvmField val first: Any?,
                      @JvmField val second: Any?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            else -> {
                val separator = AppUtils.decode("", "")
                // Every type reaches this single branch: second must be a Set and first a
                // DebugSettings, and the clicked button index is ignored.
                val joinToString = (second as Set<*>).joinToString(separator)
                val debugSettings = first as DebugSettings
                val holder = PrefsHelper.holder

                // The joined string, in the set's iteration order, is stored under ITEMS_KEY.
                holder.get(debugSettings.context).putString(DebugSettings.ITEMS_KEY, joinToString, false)
            }
        }
    }
}
