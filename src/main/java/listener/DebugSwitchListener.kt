package listener

import all.documentreader.filereader.office.viewer.utils.debug.DebugActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import android.widget.CompoundButton
import app.common.PrefsHelper

/** The debug panel's main switch: turns the debug mode on or off and shows the panel's options as usable or not. */
class DebugSwitchListener(private val activity: DebugActivity, private val content: View?) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PrefsHelper.getInstance(activity).putBoolean(DebugSettings.KEY_DEBUG_MODE, isChecked)
        DebugSettings.Hooks.enabled = isChecked
        content?.alpha = if (isChecked) 1f else 0.2f
    }
}
