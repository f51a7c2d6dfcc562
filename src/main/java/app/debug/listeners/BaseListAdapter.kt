/*
 * Maps a switch row's index to the preference key it writes, and stores the new checked state each
 * time the switch changes. Only index 10 also updates live state in DebugSettings.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.widget.CompoundButton
import app.common.PrefsHelper

/** Stores a switch of the debug panel's switch pages under the key its row reads. */
class BaseListAdapter(val activity: DebActivity, val caseIndex: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        val settings = DebugSettings.getInstance(activity)
        val prefs = PrefsHelper.getInstance(settings.context)
        // Indexes 9 to 16 each have their own key. Any other index, including those below 9,
        // writes fourthSwitchKey.
        when (caseIndex) {
            9 -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_THEME, isChecked)
            10 -> {
                // Set in memory as well as stored, so DebugSettings holds the new value alongside
                // the stored preference.
                settings.cachedFileCache = isChecked
                PrefsHelper.putBoolean(prefs, DebugSettings.KEY_FILE_CACHE, isChecked)
            }
            11 -> PrefsHelper.putBoolean(prefs, KEY_REPORT, isChecked)
            12 -> PrefsHelper.putBoolean(prefs, KEY_STRICT, isChecked)
            13 -> PrefsHelper.putBoolean(prefs, DebugSettings.sixthSwitchKey, isChecked)
            14 -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_SECOND_SWITCH, isChecked)
            15 -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_FIFTH_SWITCH, isChecked)
            16 -> PrefsHelper.putBoolean(prefs, DebugSettings.KEY_THIRD_SWITCH, isChecked)
            else -> PrefsHelper.putBoolean(prefs, DebugSettings.fourthSwitchKey, isChecked)
        }
    }

    companion object {
        /**
         * These keys are defined here rather than in DebugSettings, so any reader must use the
         * same strings.
         */
        const val KEY_REPORT = "deb_report"
        const val KEY_STRICT = "deb_strict"
    }
}
