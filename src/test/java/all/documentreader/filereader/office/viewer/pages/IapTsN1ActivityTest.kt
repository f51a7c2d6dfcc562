/*
 * Checks the feature paywall without running its start. Each test builds the activity from the
 * intent that the debug panel's button sends, but never calls setup, then calls the parts behind
 * the screen directly. The feature list adapter is bound by hand, and the slide order is read from
 * BannerAdapter2 for a given feature index. A purchase result is replayed through the activity's
 * listener, which the test adds to the BillingManager singleton and removes again around its own
 * run.
 */
package all.documentreader.filereader.office.viewer.pages

import adapter.BannerAdapter2
import adapter.PageAdapter
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity
import android.view.View
import android.os.Looper
import android.widget.FrameLayout
import app.billing.BillingManager
import config.AdConfig2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The feature paywall. Its certificate check ends the run on this unsigned build, so the tests
 * drive what runs behind it: the launcher, the feature list adapters, the billing answer.
 */
@RunWith(RobolectricTestRunner::class)
class IapTsN1ActivityTest {
    // the debug panel's paywall page opens it ("change splash anim")
    private fun launchedIntent() = Robolectric.buildActivity(IapAnimActivity::class.java).setup().get().let { host ->
        host.findViewById<View>(R.id.change_splash_anim).performClick()
        // nextStartedActivity takes the intent that the click queued on this fresh host, so each
        // call to launchedIntent gets its own launch.
        shadowOf(host).nextStartedActivity
    }

    @Test
    fun launcherOpensPaywallWithFeatureList() {
        val intent = launchedIntent()
        assertEquals(IapTsN1Activity::class.java.name, intent.component?.className)
        // get() without setup() runs none of the activity's lifecycle, so the certificate check
        // never fires and the activity serves only as a Context.
        val activity = Robolectric.buildActivity(IapTsN1Activity::class.java, intent).get()
        // The expected row count follows the feature flag: six rows when it is on, five when it is
        // off.
        val features = if (AdConfig2.getInstance().isFeatureEnabled) 6 else 5
        val pages = PageAdapter(activity)
        assertEquals(features, pages.itemCount)
        // Row 0 is created and bound by hand against a plain FrameLayout parent, so its text is
        // read without a RecyclerView or a layout pass.
        val holder = pages.onCreateViewHolder(FrameLayout(activity), 0)
        pages.onBindViewHolder(holder, 0)
        assertEquals(activity.getString(R.string.paywall_feature_tools), holder.textView.text.toString())
    }

    @Test
    fun slidesBeginWithTheFeatureThatLedThere() {
        val activity = Robolectric.buildActivity(IapTsN1Activity::class.java, launchedIntent()).get()
        // Asking for feature 4 puts the edit slide first, and the usual first slide, tools,
        // follows it.
        val slides = BannerAdapter2.featureSlides(activity, 4)
        assertEquals(activity.getString(R.string.paywall_feature_edit), slides[0].name)
        assertEquals(activity.getString(R.string.paywall_feature_tools), slides[1].name)
        // an unknown feature keeps the usual order
        assertEquals(activity.getString(R.string.paywall_feature_tools), BannerAdapter2.featureSlides(activity, 9)[0].name)
    }

    @Test
    fun unpaidPurchaseLeavesPageOpenAndAlreadyOwnedClosesIt() {
        val activity = Robolectric.buildActivity(IapTsN1Activity::class.java, launchedIntent()).get()
        // The activity's listener is added to the shared BillingManager by hand, and the finally
        // block removes it so later tests don't receive this activity's events.
        BillingManager.getInstance(activity).purchaseListeners.add(activity.purchaseEventListener)
        try {
            // Idling the main looper after the launch lets the posted callbacks run before the
            // asserts read the flags.
            AbstractPaywallActivity.PurchaseResultListener(activity, "yearly", "order").launchPurchase()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.actionInProgress)
            assertFalse(activity.purchaseRequested)
            assertFalse(activity.isFinishing)

            // The busy flag is reset before the failure callback, and the callback with code -16
            // for the yearly product then finishes the page.
            activity.actionInProgress = false
            activity.purchaseEventListener.onPurchaseFailed(-16, "yearly", "")
            assertTrue(activity.isFinishing)
        } finally {
            BillingManager.getInstance(activity).purchaseListeners.remove(activity.purchaseEventListener)
        }
    }
}
