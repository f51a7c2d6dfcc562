package app.widget

import android.view.View

/** A row whose [content] folds away when its close button is tapped. */
open class ToggleHolder {
    @JvmField
    var content: View? = null
}
