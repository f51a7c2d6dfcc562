package termsetup

import com.solrelix.producelib.term.TermActivity

/** Readies the terms page's web view: it keeps its own zoom and no file access. */
object TermScreenSetup {
    @JvmStatic
    fun applyTo(activity: TermActivity) {
        val settings = activity.webView?.settings ?: return
        settings.allowFileAccess = false
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
    }
}
