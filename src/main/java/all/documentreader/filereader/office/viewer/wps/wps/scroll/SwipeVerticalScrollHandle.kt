/*
 * A scroll handle for the viewer that, when hidden, clears the progress label in vertical
 * full-screen mode and otherwise shows it while the list still scrolls; showing it posts a
 * scroll-update runnable.
 */
package all.documentreader.filereader.office.viewer.wps.wps.scroll

import android.content.Context
import scrollstate.ScrollUpdateRunnable

class SwipeVerticalScrollHandle(
    private val swipeVertical: Boolean,
    private val inter: WPSViewerScrollHandleInter,
    context: Context
) : WPSScrollHandle(context) {
    override fun hide() {
        super.hide()
        if (swipeVertical && inter.fullScreen) {
            inter.progressView?.visibility = INVISIBLE
        } else {
            if (!inter.isIdle())
                inter.progressView?.visibility = VISIBLE
        }
    }

    override fun show() {
        super.show()
        post(ScrollUpdateRunnable(inter, 1))
    }
}
