/*
 * Writes a settings-page switch's new state to the preferences of DebugSettings, choosing the key
 * by the row index given at construction.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.widget.CompoundButton
import app.common.PrefsHelper

/** Stores a settings-page switch under the key its row reads (see DebugSettingsAdapter). */
class DebToggleListener(val activity: DebActivity, val caseIndex: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        val prefs = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
        // Indexes 0 to 7 each have their own key, while 8 and any other index write
        // KEY_SYNTHETIC_COLOR_GRADING.
        when (caseIndex) {
            0 -> PrefsHelper.putBoolean(prefs, KEY_PROXY_INTEGRITY, isChecked)
            // This switch is stored as an int, 1 for on and 0 for off, so it must be read with
            // getInt, not getBoolean.
            1 -> PrefsHelper.putInt(prefs, DebugSettings.KEY_CAMERA_VALUE, if (isChecked) 1 else 0)
            2 -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_BACKUP_2, isChecked)
            3 -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_APP_SETTINGS_GLIDE, isChecked)
            4 -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_FORCE_BROKEN_ANR, isChecked)
            5 -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_SYNTHETIC_CAMERA_STREAM, isChecked)
            6 -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_SHOW_SINGLE_FRAMES, isChecked)
            7 -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_QUERN, isChecked)
            else -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_SYNTHETIC_COLOR_GRADING, isChecked)
        }
    }

    companion object {
        /**
         * Defined here rather than in DebugSettings, so readers need this same string.
         */
        const val KEY_PROXY_INTEGRITY = "deb_proxy_integrity"
    }
}
