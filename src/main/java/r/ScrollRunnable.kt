package r

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView

/** Posted scrolls of a screen's list; [kind] 2 brings the FAQ row at [position] into view. */
class ScrollRunnable(private val activity: Activity, private val position: Int, private val kind: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing || position < 0) return
        if (kind == 2) {
            activity.findViewById<RecyclerView>(R.id.faqListView)?.smoothScrollToPosition(position)
        }
    }
}
