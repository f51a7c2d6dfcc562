package app.viewer.base

import android.lib.fontlib.views.FontsManagerView

/**
 * Runs once the template font picker has placed its fonts: when [showTop] is set, the list goes
 * back to its top, where the current and recent fonts stand.
 */
class GuideText(val showTop: Boolean, val view: FontsManagerView) : () -> Unit {
    override fun invoke() {
        if (showTop) view.fontRecycler?.scrollToPosition(0)
    }
}
