package app.action

import app.filelist.actions.SettingFragment

/** Runs a step on a fragment when a dialog is confirmed; kind 20: the settings page refreshes its rows. */
class FragmentAction(val fragment: Any, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            20 -> (fragment as SettingFragment).updateFeedbackRow()
        }
    }
}
