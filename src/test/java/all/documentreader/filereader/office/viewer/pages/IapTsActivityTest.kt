package all.documentreader.filereader.office.viewer.pages

import android.app.Activity
import android.os.Looper
import app.billing.BillingManager
import app.billing.FeatureGate
import app.billing.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The paywall that the app's premium entries open (FeatureGate.launch). Its certificate check
 * (PageTracker) ends the run on this unsigned build, so the tests open it the app's way and drive
 * the billing answers that the page handles behind the check.
 */
@RunWith(RobolectricTestRunner::class)
class IapTsActivityTest {
    private fun paywall(): IapTsActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FeatureGate.launch(host, "home")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(IapTsActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(IapTsActivity::class.java, intent).get()
    }

    @Test
    fun premiumEntryOpensPaywallAndUnpaidPurchaseKeepsItOpen() {
        val activity = paywall()
        val billing = BillingManager.getInstance(activity)
        billing.purchaseListeners.add(activity.billingListener)
        try {
            billing.purchase(activity, "yearly", "yearly", null)
            shadowOf(Looper.getMainLooper()).idle()
            // billing answers unpaid: the failure is handled once and the page stays
            assertTrue(activity.purchasing)
            assertFalse(activity.isFinishing)
        } finally {
            billing.purchaseListeners.remove(activity.billingListener)
        }
    }

    @Test
    fun cancelledSubscriptionAnswerClosesThePage() {
        val activity = paywall()
        activity.billingListener.onPurchaseFailed(-16, "yearly", "")
        assertTrue(activity.isFinishing)
        // a second answer for the same purchase is not handled again
        assertTrue(activity.purchasing)
    }
}
