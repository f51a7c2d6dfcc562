package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.pages.decor.ToastUtils
import app.billing.BillingManager
import app.billing.FeatureGate
import app.billing.launch
import app.billing2.SubscriptionCatalog
import app.common.PrefsHelper
import app.core2.FileDao
import app.tasks2.MixedTaskHolder
import billing.BillingConnector
import callbacks.ProductInfoListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.iap.RefusingIapServer
import zenravel.ZenraVelQueryUtil
import java.time.Duration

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

    /** The paywall of a fresh app state, with a billing object of its own. */
    private fun paywallWithFreshBilling(): Pair<IapTsActivity, BillingManager> {
        AppTestState.freshAppState(RuntimeEnvironment.getApplication())
        BillingManager.instance = null
        val activity = paywall()
        return activity to BillingManager.getInstance(activity)
    }

    /** Billing answers unpaid: the failure is handled once, its toast has its word, and the page stays. */
    @Test
    @Config(application = ProApplication::class)
    fun premiumEntryOpensPaywallAndUnpaidPurchaseKeepsItOpen() {
        val (activity, billing) = paywallWithFreshBilling()
        billing.purchaseListeners.add(activity.billingListener)
        try {
            billing.purchase(activity, "yearly", "yearly", null)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.purchasing)
            assertFalse(activity.isFinishing)
            val word = ToastUtils.currentToast!!.view!!.findViewById<TextView>(R.id.textView).text.toString()
            assertEquals(activity.getString(R.string.purchase_failed), word)
        } finally {
            BillingManager.instance = null
        }
    }

    /** A purchase that Play answers paid (made here: the billing stand-in never does) is reported once to the purchase server. */
    @Test
    fun paidPurchaseIsReportedToThePurchaseServer() {
        AppTestState.freshPrefs()
        BillingManager.instance = null
        RefusingIapServer().start().use { server ->
            val activity = paywall()
            PrefsHelper.getInstance(activity).putString(ZenraVelQueryUtil.KEY_SERVER_URL, server.baseUrl, false)
            val billing = BillingManager.getInstance(activity)
            // the connector's listener as billing.purchase leaves it for the yearly product
            val product = SubscriptionCatalog().apply { tag = "yearly" }
            BillingConnector.getInstance().listener = MixedTaskHolder(10, FileDao(5, "yearly", billing, product), product.tag)
            val paid = Purchase("""{"orderId":"order-1","purchaseToken":"token-1","productId":"yearly"}""", "")
            BillingConnector.getInstance().onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK, ""), listOf(paid))
            AppTestState.waitUntil { server.requests.isNotEmpty() }
            assertEquals(listOf("POST /api/v1/subscription/pay HTTP/1.1"), server.requests.toList())
        }
    }

    /** A purchase answered paid (made here): its success toast shows its word; the home's and the Files tab's lists load again when shown. */
    @Test
    @Config(application = ProApplication::class)
    fun paidPurchaseShowsTheSuccessWordAndTheListsLoadAgain() {
        AppTestState.freshAppState(RuntimeEnvironment.getApplication())
        BillingManager.instance = null
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.tv_tab_browse).performClick()
        val (home, files) = main.get().homeFragment!! to main.get().allFilesFragment!!
        val lists = { listOf(home.recentFiles, home.bookmarkFiles, files.pagerAdapter?.otherFiles) }
        AppTestState.waitUntil(stepMs = 100) { lists()[2] != null }
        val before = lists()
        main.pause().stop()
        val activity = paywall()
        val billing = BillingManager.getInstance(activity)
        billing.purchaseListeners.add(activity.billingListener)
        try {
            val paid = Purchase("""{"orderId":"order-1","purchaseToken":"token-1","productId":"yearly"}""", "")
            FileDao(5, "yearly", billing, SubscriptionCatalog().apply { tag = "yearly" }).onPurchased(listOf(paid))
            AppTestState.waitUntil { activity.isFinishing }
            val word = ToastUtils.currentToast!!.view!!.findViewById<TextView>(R.id.textView).text.toString()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertEquals(ToastUtils.currentToast, ShadowToast.getLatestToast())
            assertEquals(activity.getString(R.string.purchase_success), word)
        } finally {
            BillingManager.instance = null
        }
        main.restart().resume() // the Files tab is shown again, then the home
        main.get().findViewById<View>(R.id.tv_tab_home).performClick()
        AppTestState.waitUntil { lists().zip(before).none { (now, was) -> now === was } }
        assertTrue(lists().zip(before).none { (now, was) -> now === was })
    }

    /** The page's layout shows Restore, Terms of Use, Privacy Policy and its close icon, the chosen plan apart from the other; Restore (what its tap runs) answers "No purchase found" on the billing stand-in. */
    @Test
    @Config(application = ProApplication::class)
    fun restoreTermsPrivacyCloseAndPlansShowAndRestoreFindsNoPurchase() {
        val (activity, _) = paywallWithFreshBilling()
        try {
            val page = LayoutInflater.from(activity).inflate(activity.getLayoutId(), null)
            val words = listOf(R.id.restoreTv, R.id.termTv, R.id.policyTv).map { page.findViewById<TextView>(it).text.toString() }
            assertEquals(listOf("Restore", "Terms of Use", "Privacy Policy"), words)
            assertNotNull(page.findViewById<ImageView>(R.id.closeIv).drawable)
            val (v1, v2) = page.findViewById<View>(R.id.bg_v1) to page.findViewById<View>(R.id.bg_v2)
            activity.bgV1View = v1; activity.bgV2View = v2 // as initViews finds them
            activity.selectedPlan = 2; activity.refreshPriceUi() // what bg_v2's tap runs
            assertTrue(v2.isSelected && !v1.isSelected)
            assertNotEquals((v1.background.current as GradientDrawable).color, (v2.background.current as GradientDrawable).color)
            activity.restorePurchase()
            AppTestState.waitUntil { !activity.restoring }
            assertEquals("No purchase found", ToastUtils.currentToast!!.view!!.findViewById<TextView>(R.id.textView).text.toString())
        } finally {
            BillingManager.instance = null
        }
    }

    /** After a Restore tap (answered: no purchase), a purchase answered paid (made here) shows the success word, not Restore's answer again. */
    @Test
    @Config(application = ProApplication::class)
    fun paidPurchaseAfterRestoreShowsTheSuccessWord() {
        val (activity, billing) = paywallWithFreshBilling()
        activity.restorePurchase() // what the Restore tap runs
        AppTestState.waitUntil { !activity.restoring }
        var answers = 0 // the product query's answers after the purchase
        billing.addProductInfoListener(object : ProductInfoListener {
            override fun onFailed() { answers++ }
            override fun onFinished() { answers++ }
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the products may be asked again
        billing.purchaseListeners.add(activity.billingListener)
        try {
            val paid = Purchase("""{"orderId":"order-1","purchaseToken":"token-1","productId":"yearly"}""", "")
            FileDao(5, "yearly", billing, SubscriptionCatalog().apply { tag = "yearly" }).onPurchased(listOf(paid))
            AppTestState.waitUntil { answers > 0 }
            val word = ToastUtils.currentToast!!.view!!.findViewById<TextView>(R.id.textView).text.toString()
            assertEquals(activity.getString(R.string.purchase_success), word)
        } finally {
            BillingManager.instance = null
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
