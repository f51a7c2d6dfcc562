package lambdas

import android.view.View
import viewhelper.ConvertViewHelper

/** Follows the prompt card's state; 23: state 1 shows the card's options, any other hides them. */
class StateObserver(private val target: Any, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            23 -> (target as ConvertViewHelper).optionsView?.visibility = if (value == 1) View.VISIBLE else View.GONE
        }
    }
}
