package webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.solrelix.producelib.term.TermActivity

/** Moves the terms page's progress bar as the page loads. */
class DebugSettings(private val activity: TermActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        activity.progressBar?.progress = newProgress
    }
}
