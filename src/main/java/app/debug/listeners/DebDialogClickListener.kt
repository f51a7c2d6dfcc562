/*
 * Handles clicks on debug dialog rows, with caseIndex choosing what a click does. Three branches
 * build a four-entry option array from AppHelper.decodeString and pass it to the
 * DebugSettingsAdapter's showChoiceDialog, along with a preselected index and a handler that acts
 * on the chosen entry. The remaining branch resets the stored priority to 0 and then asks the
 * adapter to hide the keyboard and show a toast.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import app.common.PrefsHelper
import app.core2.AppHelper
import app.filedata.PrefStore

class DebDialogClickListener(
    val activity: DebActivity,
    val dialogHost: DebugSettingsAdapter,
    val caseIndex: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (caseIndex) {
            0 -> {
                val options = arrayOf(
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", "")
                )

                // The returned instance is discarded; nothing from it feeds the dialog below.
                DebugSettings.getInstance(activity)

                val action = DebWriteAction(activity, 0)
                dialogHost.showChoiceDialog(options, 0, action)
            }

            1 -> {
                // Clear priority
                val prefStore = PrefStore.getInstance(activity)
                // Sets both the PrefStore priority property and the KEY_PRIORITY preference to 0,
                // so the two agree.
                prefStore.priority = 0
                PrefsHelper.putInt(PrefsHelper.getInstance(prefStore.context), PrefStore.KEY_PRIORITY, 0)

                // The non-null assertion throws if the click arrives with a null view.
                dialogHost.hideKeyboardWithToast(view!!)
            }

            2 -> {
                val options = arrayOf(
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", "")
                )

                val debugSharedPreferences = DebugSettings.getInstance(activity)
                val saved = PrefsHelper.getInstance(debugSharedPreferences.context)
                    .getInt(0, DebugSettings.KEY_LOG_LANGUAGE)
                // only the four listed choices are valid, anything else falls back to the first
                val defaultChoice = when (saved) {
                    1 -> 1
                    2 -> 2
                    3 -> 3
                    else -> 0
                }

                val optionHandler = DebOptionClickHandler(activity, 2)
                dialogHost.showChoiceDialog(options, defaultChoice, optionHandler)
            }

            else -> {
                val options = arrayOf(
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", ""),
                    AppHelper.decodeString("", "")
                )

                DebugSettings.getInstance(activity)

                // Reached for caseIndex 3 and above or below 0; the dialog always opens on the
                // first entry, and the pick goes to DebugLevelCallback built with 1.
                val levelCallback = DebugLevelCallback(activity, 1)
                dialogHost.showChoiceDialog(options, 0, levelCallback)
            }
        }
    }
}
