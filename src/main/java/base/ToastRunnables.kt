package base

import all.documentreader.filereader.office.viewer.view.ToastHelper

/** The delayed tasks that ToastHelper posts: each shows the toast it has just prepared. */
object ToastRunnables {
    private fun show() = Runnable { ToastHelper.lastToast?.show() }

    @JvmField val SHOW_FAVORITE = show()
    @JvmField val SHOW_FAVORITE_STATE = show()
    @JvmField val SHOW_REMOVE = show()
    @JvmField val SHOW_RESULT = show()
    @JvmField val SHOW_DELETE_RESULT = show()
    @JvmField val SHOW_REMOVE_AT = show()
    @JvmField val SHOW_RESULT_TEXT = show()
    @JvmField val SHOW_SAVE_SUCCESS = show()
    @JvmField val SHOW_SUBSCRIBE_SUCCESS = show()
    @JvmField val SHOW_ICON = show()
    @JvmField val SHOW_REMOVE_TEXT = show()
}
