package app.hint

import android.view.View

/** A list row that shows a hint; its close button hides [hintView] and marks it [closed]. */
open class HintViewHolder {
    @JvmField
    var closed: Boolean = false

    @JvmField
    var hintView: View? = null
}
