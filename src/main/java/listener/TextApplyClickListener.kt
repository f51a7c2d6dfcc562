/*
 * Stores a typed number as a long preference under the key its type picks, then hides the
 * keyboard.
 */
package listener

import all.documentreader.filereader.office.viewer.utils.debug.DebugActivity
import android.view.View
import android.widget.EditText
import app.common.PrefsHelper

/** Applies a number typed in the debug panel (mock scan time, search start and dismiss delays, in ms). */
class TextApplyClickListener(
    private val input: EditText?,
    private val activity: DebugActivity,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Spaces around the digits are trimmed. Empty or non-numeric text, such as "1.5" or "abc",
        // returns early: nothing is stored and the keyboard stays open.
        val value = input?.text?.toString()?.trim()?.toLongOrNull() ?: return
        // Any type other than 0 or 1 maps to the dismiss delay.
        val key = when (type) {
            0 -> KEY_MOCK_SCAN_TIME
            1 -> KEY_SEARCH_START_DELAY
            else -> KEY_SEARCH_DISMISS_DELAY
        }
        PrefsHelper.getInstance(activity).putLong(value, key)
        // Called inside with(activity) so that hideKeyboard resolves in the activity's scope.
        with(activity) { v.hideKeyboard() }
    }

    companion object {
        const val KEY_MOCK_SCAN_TIME = "deb_mock_scan_time"
        const val KEY_SEARCH_START_DELAY = "deb_search_start_delay"
        const val KEY_SEARCH_DISMISS_DELAY = "deb_search_dismiss_delay"
    }
}
