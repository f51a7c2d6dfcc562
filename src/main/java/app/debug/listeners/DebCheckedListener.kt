/*
 * Stores a check box's state in the preferences that RemoteConfig uses. Index 0 also sets
 * fsislFlag on the RemoteConfig instance, and every other index writes one shared key.
 */
package app.debug.listeners

import android.widget.CompoundButton
import app.common.PrefsHelper
import app.core2.AppHelper
import app.settings.RemoteConfig
import app.ui2.BaseActivity

/** Stores a remote-config check box of the debug panel under the key its row reads. */
class DebCheckedListener(val host: BaseActivity, val caseIndex: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        val prefs = PrefsHelper.getInstance(RemoteConfig.getInstance(host).context)
        when (caseIndex) {
            0 -> {
                // Set before storing, so the live instance matches the stored value.
                RemoteConfig.getInstance(host).fsislFlag = isChecked
                PrefsHelper.putBoolean(prefs, "dpb_fsisl", isChecked)
            }
            else -> PrefsHelper.putBoolean(prefs, AppHelper.decodeString("", ""), isChecked)
        }
    }
}
