package listeners

import android.view.View
import viewhelper.ConvertViewHelper

/** Clicks of the conversion result's prompt card; 19: the "more" button opens or shuts the card's options. */
class ViewClick(private val target: Any, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            19 -> ConvertViewHelper.state.value = if (ConvertViewHelper.state.value == 1) 0 else 1
        }
    }
}
