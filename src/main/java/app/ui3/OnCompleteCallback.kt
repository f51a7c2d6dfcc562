package app.ui3

import android.lib.fontlib.views.JaldeTroFontsManagerView

/**
 * Runs when the PDF font picker has placed its fonts: shows the list from its top, where the
 * current font's section stands.
 */
class OnCompleteCallback(val storable: Boolean, val view: JaldeTroFontsManagerView) {
    operator fun invoke() {
        view.fontListView?.scrollToPosition(0)
    }

    /** [position] is the current font's place in the picker's cached fonts, -1 when it isn't there. */
    fun onComplete(position: Int) {
        if (position >= 0) invoke()
    }
}
