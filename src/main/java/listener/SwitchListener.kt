/*
 * Saves a debug switch as a boolean preference under the key its type number picks, so the setting
 * is kept after the screen closes.
 */
package listener

import all.documentreader.filereader.office.viewer.utils.debug.DebugActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.widget.CompoundButton
import app.common.PrefsHelper

/** The debug panel's switches: each case stores its switch's state under its setting. */
class SwitchListener(private val activity: DebugActivity, private val type: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val settings = DebugSettings.getInstance(activity)
        // Type 12 sets the settings object's pauseSplash field instead of writing a preference
        // key.
        if (type == 12) {
            settings.pauseSplash = isChecked
            return
        }
        // A type that has no case here, such as 16 or a negative number, returns without saving
        // anything.
        val key = when (type) {
            0 -> KEY_SHOW_SELECT_LAN
            1 -> DebugSettings.KEY_SHOW_HOME_LOADING
            2 -> DebugSettings.KEY_ENCRYPT_ERROR
            3 -> DebugSettings.KEY_CHECK_UPDATE_MENU
            4 -> DebugSettings.KEY_CHECK_UPDATE_OPEN
            5 -> DebugSettings.KEY_UPGRADE_USE_PLAN_A
            6 -> DebugSettings.KEY_ALWAYS_SHOW_PDF_EDIT_GUIDE
            7 -> DebugSettings.KEY_OPTION_ONE
            8 -> KEY_ALWAYS_SHOW_LAN_GUIDE
            9 -> KEY_ALWAYS_SHOW_BIN_GUIDE
            10 -> KEY_DISABLE_REFRESH_IAP_WHEN_RESUME
            11 -> DebugSettings.KEY_OPTION_TWO
            13 -> DebugSettings.KEY_OPEN_LOAD_FILE
            14 -> DebugSettings.KEY_OPEN_MAIN_BOLD_ICON
            15 -> DebugSettings.KEY_USE_FEEDBACK_2
            else -> return
        }
        // The write goes through the settings object's context, not through the activity.
        PrefsHelper.getInstance(settings.context).putBoolean(key, isChecked)
    }

    /**
     * Keys for the switches that have no constant in DebugSettings.
     */
    companion object {
        const val KEY_SHOW_SELECT_LAN = "deb_show_select_lan"
        const val KEY_ALWAYS_SHOW_LAN_GUIDE = "deb_always_show_lan_guide"
        const val KEY_ALWAYS_SHOW_BIN_GUIDE = "deb_always_show_bin_guide"
        const val KEY_DISABLE_REFRESH_IAP_WHEN_RESUME = "deb_disable_refresh_iap_when_resume"
    }
}
