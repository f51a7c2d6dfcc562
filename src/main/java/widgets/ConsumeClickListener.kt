package widgets

import android.view.View

/** Takes the clicks on an overlay so that they don't reach the page below it (kind 2). */
class ConsumeClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
