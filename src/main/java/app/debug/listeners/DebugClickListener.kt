/*
 * Saves values typed into the debug settings panel. Action 0 stores the third input as an interval
 * in milliseconds. Any other action stores the sixth input as DebugSettings.intervalValue and
 * posts true to the pro-user flag. Each path that saves ends with the panel's
 * hideKeyboardWithToast.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import app.common.PrefsHelper
import textutil.NumberParser

class DebugClickListener(
    val holder: DebugSettingsAdapter.SettingsViewHolder,
    val activity: DebActivity,
    val panel: DebugSettingsAdapter,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                holder.valueInputThird?.text?.toString()?.let {
                    // If the field is missing or parseNumber yields null, nothing is saved and the
                    // keyboard stays up. An input parsing to 30 stores 30000.
                    NumberParser.parseNumber(it)?.let {
                        // entered in seconds, stored in milliseconds
                        val value = it.toLong() * 1000L
                        val settings = DebugSettings.getInstance(activity)
                        PrefsHelper.getInstance(settings.context)
                            .putLong(value, DebugSettings.KEY_INTERVAL_MILLIS)
                        panel.hideKeyboardWithToast(view)
                    }
                }
            }
            else -> {
                holder.valueInputSixth?.text?.toString()?.let { NumberParser.parseInt(it) }?.let {
                    DebugSettings.getInstance(activity).intervalValue = it
                } ?: run {
                    DebugSettings.getInstance(activity).intervalValue = null
                }
                // Posted for every non-zero action, whether or not parsing succeeded. The ?. skips
                // it when no application instance is returned.
                ProApplication.Instances.getInstance()?.isProUser?.postValue(true)
                panel.hideKeyboardWithToast(view)
            }
        }
    }
}
