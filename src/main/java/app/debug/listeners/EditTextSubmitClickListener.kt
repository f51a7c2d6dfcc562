/*
 * Saves either the second debug value as a Long (actionId 0) or, for any other id, the cache size
 * as an Int, reading the text from the holder's input field. The value is written to the
 * DebugSettings preferences, and the adapter hides the keyboard, only when parsing succeeds. Empty
 * or invalid text leaves the stored value unchanged.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import app.common.PrefsHelper

class EditTextSubmitClickListener(
    val dialogHolder: DebugSettingsAdapter.SettingsViewHolder,
    val activity: DebActivity,
    val owner: DebugSettingsAdapter,
    val actionId: Int
) : View.OnClickListener {



    override fun onClick(view: View) {
        when (actionId) {
            0 -> { // Save Value Second (Long)
                val secondValue = dialogHolder.valueInputSecond?.text?.toString()?.toLongOrNull()
                if (secondValue != null) {
                    val debugSettings = DebugSettings.getInstance(activity)
                    PrefsHelper.getInstance(debugSettings.context).putLong(secondValue, DebugSettings.KEY_VALUE_SECOND)
                    owner.hideKeyboardWithToast(view)
                }
            }

            else -> { // Save Cache Size (Int)
                // An entry such as 12.5, or one above Int.MAX_VALUE, fails toIntOrNull and is
                // ignored.
                val cacheSizeValue = dialogHolder.cacheSizeInput?.text?.toString()?.toIntOrNull()
                if (cacheSizeValue != null) {
                    val debugSettings = DebugSettings.getInstance(activity)
                    PrefsHelper.putInt(PrefsHelper.getInstance(debugSettings.context), DebugSettings.KEY_CACHE_SIZE, cacheSizeValue)
                    owner.hideKeyboardWithToast(view)
                }
            }
        }

    }
}
