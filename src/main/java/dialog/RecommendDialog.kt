package dialog

import app.menu.FilterSettings

/** The recommend sheet (app.dialog.RecommendBottomDialog) as its pages name it. */
object RecommendDialog {
    /** A tap on one of the recommended tools. */
    fun interface ItemClickListener {
        fun onItemClick(item: FilterSettings)
    }
}
