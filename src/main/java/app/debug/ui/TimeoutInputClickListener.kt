/*
 * Saves one of two ad intervals from a text field. Action 0 sets adIntervalMillis and stores it
 * under dpl_fait; any other action sets afterAdIntervalMillis under dpl_afait. Both then hide the
 * keyboard, which needs a non-null view.
 */
package app.debug.ui

import all.documentreader.filereader.office.viewer.debug.DebugEveryoneAdActivity
import app.common.PrefsHelper
import app.settings.RemoteConfig
import android.view.View
import android.widget.EditText

class TimeoutInputClickListener(val input: EditText?, val activity: DebugEveryoneAdActivity, val action: Int) : View.OnClickListener {

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun onClick(view: View?) {
        val holder = PrefsHelper.holder
        val factory = RemoteConfig.factory
        when (action) {
            0 -> {
                // A null field or non-numeric text gives 60000: "12x" falls back, while "5000" is
                // kept.
                val l = input?.text?.toString()?.toLongOrNull() ?: 60000L
                val config = factory.getInstance(activity)
                config.adIntervalMillis = l
                val prefs = holder.getInstance(config.context)
                prefs.putLong2(l, "dpl_fait")
                view!!
                activity.hideKeyboardAndToast(view)
                return
            }
            else -> {
                // Same rule, with a fallback of 30000.
                val l = input?.text?.toString()?.toLongOrNull() ?: 30000L
                val config = factory.getInstance(activity)
                config.afterAdIntervalMillis = l
                val prefs = holder.getInstance(config.context)
                prefs.putLong2(l, "dpl_afait")
                view!!
                activity.hideKeyboardAndToast(view)
                return
            }
        }
    }
}
