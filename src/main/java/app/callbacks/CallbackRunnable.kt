package app.callbacks

import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Posted task on [target], selected by [kind]. */
class CallbackRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The search field was cleared: focus it again with the keyboard open.
            1 -> {
                val activity = target as FileChooseActivity
                val input = activity.searchInput ?: return
                input.requestFocus()
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
