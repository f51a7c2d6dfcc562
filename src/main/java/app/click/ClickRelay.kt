package app.click

import android.view.View

/** Holds a click on [view] that is replayed later (when [pending]) by app.dispatch.DispatchTask. */
class ClickRelay(val view: View) {
    var pending: Boolean = false
}
