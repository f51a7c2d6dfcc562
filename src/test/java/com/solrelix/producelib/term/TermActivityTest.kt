package com.solrelix.producelib.term

import android.content.Intent
import android.webkit.WebView
import all.documentreader.filereader.office.viewer.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The terms page: a web view that loads the given address for this app. */
@RunWith(RobolectricTestRunner::class)
class TermActivityTest {
    @Test
    fun termsPageLoadsAddressForThisApp() {
        val context = RuntimeEnvironment.getApplication()
        // The page's extra keys are hidden strings (all alike): one value serves as address and title.
        val intent = Intent(context, TermActivity::class.java).putExtra("", "https://terms.example/")
        val activity = Robolectric.buildActivity(TermActivity::class.java, intent).setup().get()
        val url = shadowOf(activity.findViewById<WebView>(R.id.ad_consent_webview)).lastLoadedUrl
        assertTrue(url, url.startsWith("https://terms.example/"))
        assertTrue(url, url.contains(context.packageName))
    }
}
