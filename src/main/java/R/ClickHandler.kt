package R

import android.view.View

/**
 * A click listener of the FAQ screen, by [kind]. This base form, kind 0 with no screen, only takes
 * the click so that it does not reach the views beneath.
 */
open class ClickHandler(@JvmField val kind: Int) : View.OnClickListener, (View) -> Any? {
    override fun onClick(v: View) {
        invoke(v)
    }

    override fun invoke(view: View): Any? = Unit
}
