package M

import android.view.View

/** Hides the clicked view (case 5: the guide's "tap to hide" hint). */
class DismissOnClick(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            5 -> v?.visibility = View.GONE
        }
    }
}
