package app.states

import android.view.View

/** The loading and error views of a list that loads its content (1: loading, 2: error). */
open class StateViewHolder {
    @JvmField
    var loadingView: View? = null

    @JvmField
    var errorView: View? = null
}
