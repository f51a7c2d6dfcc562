package R

import all.documentreader.filereader.office.viewer.pages.FileChooseActivity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Posted by the file chooser. 1: 3 s after a scan ended, takes the scan bar away unless a new scan started; 2: opened in search mode, the search field takes the keyboard. */
class DeferredRunnable(private val activity: FileChooseActivity, private val type: Int) : Runnable {
    override fun run() {
        if (activity.isDestroyed) return
        when (type) {
            1 -> if (!activity.adLoadingActive) activity.adContainer?.visibility = View.GONE
            2 -> {
                val input = activity.searchInput ?: return
                input.requestFocus()
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(input, 0)
            }
        }
    }
}
