/*
 * Turns a typed number of seconds into milliseconds, stores it under KEY_DEBUG_THIRD_MIN, then
 * hides the keyboard through the panel.
 */
package app.debug.input

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import app.common.PrefsHelper
import app.debug.listeners.DebugSettingsAdapter

/** Saves the settings page's fourth value (entered in seconds, stored in milliseconds). */
class InputActionClickListener(
    val action: Int,
    val holder: DebugSettingsAdapter.SettingsViewHolder,
    val activity: DebActivity,
    val panel: DebugSettingsAdapter
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Empty or non-numeric input stops here, so nothing is stored and the keyboard stays up.
        // For example, an input of 90 is stored as 90000.
        val seconds = holder.valueInputFourth?.text?.toString()?.toLongOrNull() ?: return
        PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
            .putLong(seconds * 1000L, DebugSettings.KEY_DEBUG_THIRD_MIN)
        panel.hideKeyboardWithToast(view)
    }
}
