package app.click

import android.view.View
import app.adapter.ImageAdapter

/** The feedback photo list's add button: [kind] 1 asks the screen for one more photo. */
class IndexedClickListener(private val adapter: ImageAdapter, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 1) {
            adapter.listener.onFeedbackReady()
        }
    }
}
