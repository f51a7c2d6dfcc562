package autosize

import all.documentreader.filereader.office.viewer.view.AutoSizeTextView
import android.util.TypedValue

/** A title's deferred layout step: kind 4 brings a title of more than two lines down to its largest size. */
class AutoSizeRunnable(private val view: AutoSizeTextView, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 4) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.maxTextSize.toFloat())
    }
}
