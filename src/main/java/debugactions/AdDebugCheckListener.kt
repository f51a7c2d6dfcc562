package debugactions

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import android.widget.CompoundButton
import app.common.PrefsHelper
import app.settings.RemoteConfig

/** The ad debug panel's uast switch: keeps the choice (stored as dpb_uast) and shows the panel's values again. */
class AdDebugCheckListener(val activity: DebugEveryoneAdActivity, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val config = RemoteConfig.getInstance(activity)
        config.uastFlag = isChecked
        PrefsHelper.getInstance(config.context).putBoolean("dpb_uast", isChecked)
        activity.refreshSummaries()
    }
}
