/*
 * Saves one numeric debug setting typed into a settings row, chosen by actionId. Id 0 writes the
 * interval as an Int, id 1 writes the first value as a Long, and any other id writes the fifth
 * value as an Int. Each branch parses its input field and writes the result through PrefsHelper,
 * using the context held by DebugSettings. Only after a successful write does it ask the owning
 * adapter to hide the keyboard and show a toast.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import app.common.PrefsHelper

class EditNumberClickListener(

val dialogHolder: DebugSettingsAdapter.SettingsViewHolder,
    val activity: DebActivity,
    val owner: DebugSettingsAdapter,
    val actionId: Int
) : View.OnClickListener{



    override fun onClick(view: View) {
        when (actionId) {
            0 -> { // Save Interval (Int)
                // toIntOrNull yields null for a missing field, blank text, non-digits or a value
                // beyond Int range such as 3000000000. In that case nothing is saved and the
                // keyboard stays open.
                val intervalValue = dialogHolder.intervalInput?.text?.toString()?.toIntOrNull()
                if (intervalValue != null) {
                    val debugSettings = DebugSettings.getInstance(activity)
                    PrefsHelper.putInt(PrefsHelper.getInstance(debugSettings.context), DebugSettings.KEY_INTERVAL, intervalValue)
                    owner.hideKeyboardWithToast(view)
                }
            }

            1 -> { // Save Value First (Long)
                val firstValue = dialogHolder.valueInputFirst?.text?.toString()?.toLongOrNull()
                if (firstValue != null) {
                    val debugSettings = DebugSettings.getInstance(activity)
                    // This helper takes the value before the key, the reverse of the argument
                    // order in the static putInt form.
                    PrefsHelper.getInstance(debugSettings.context).putLong(firstValue, DebugSettings.KEY_VALUE_FIRST)
                    owner.hideKeyboardWithToast(view)
                }
            }

            else -> { // Save Value Fifth (Int)
                val fifthValue = dialogHolder.valueInputFifth?.text?.toString()?.toIntOrNull()
                if (fifthValue != null) {
                    val debugSettings = DebugSettings.getInstance(activity)
                    PrefsHelper.putInt(PrefsHelper.getInstance(debugSettings.context), DebugSettings.KEY_VALUE_FIFTH, fifthValue)
                    owner.hideKeyboardWithToast(view)
                }
            }
        }

    }
}
