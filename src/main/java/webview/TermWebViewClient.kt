/*
 * Shows the terms page's progress bar when a page starts loading and hides it when loading
 * finishes; nothing happens when the bar is null.
 */
package webview

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solrelix.producelib.term.TermActivity

/** Shows the terms page's progress bar while a page loads. */
class TermWebViewClient(private val activity: TermActivity) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        activity.progressBar?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        activity.progressBar?.visibility = View.GONE
    }
}
