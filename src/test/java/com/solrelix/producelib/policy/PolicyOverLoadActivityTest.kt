package com.solrelix.producelib.policy

import all.documentreader.filereader.office.viewer.R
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
 * The privacy policy page. Its certificate checks end the run on this unsigned build; the test
 * takes the app's way in (the privacy link) up to the page's intent.
 */
@RunWith(RobolectricTestRunner::class)
class PolicyOverLoadActivityTest {
    @Test
    fun privacyLinkOpensPolicyPageWithTitle() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppHelper.openPolicyActivity(host, "help@example.com", "https://policy.example/")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PolicyOverLoadActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getStringExtra("url")!!.startsWith("https://policy.example/"))
        assertEquals(host.getString(R.string.text_privacy_policy_title), intent.getStringExtra("title"))
        assertEquals("help@example.com", intent.getStringExtra("email"))
    }
}
