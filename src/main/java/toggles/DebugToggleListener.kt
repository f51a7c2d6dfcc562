package toggles

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import android.widget.CompoundButton
import app.common.PrefsHelper

/** The ad debug panel's generic debug switch ([kind] 2): its choice is stored (as dpb_dgen). */
class DebugToggleListener(val activity: DebugEveryoneAdActivity, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        PrefsHelper.getInstance(activity).putBoolean("dpb_dgen", isChecked)
    }
}
