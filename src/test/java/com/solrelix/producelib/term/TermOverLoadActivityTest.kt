package com.solrelix.producelib.term

import android.app.Activity
import app.core2.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The styled terms page. Its certificate check ends the run on this unsigned build; the test
 * takes the app's way in (the paywall's and settings' terms link) up to the page's intent.
 */
@RunWith(RobolectricTestRunner::class)
class TermOverLoadActivityTest {
    @Test
    fun termsLinkOpensTermsPageWithAddressAndTitle() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppHelper.openTermActivity(host, "Terms", "https://terms.example/")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(TermOverLoadActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getStringExtra("url")!!.startsWith("https://terms.example/"))
        assertEquals("Terms", intent.getStringExtra("title"))
    }
}
