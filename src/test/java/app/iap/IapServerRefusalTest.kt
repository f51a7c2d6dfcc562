package app.iap

import all.documentreader.filereader.office.viewer.AppTestState
import app.billing.BillingManager
import app.billing2.SubscriptionCatalog
import app.common.PrefsHelper
import config.AdConfig2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.iap.RefusingIapServer
import zenravel.ZenraVelQueryUtil

/**
 * The purchase server's two calls, the trial check and the purchase log, against its stand-in that
 * refuses them: both requests go out, nothing is learnt, and the app stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class IapServerRefusalTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTestState.freshPrefs()
        BillingManager.instance = null
    }

    @Test
    fun refusedTrialCheckAndPurchaseLogLeaveTheAppUnpaid() {
        RefusingIapServer().start().use { server ->
            PrefsHelper.getInstance(app).putString(ZenraVelQueryUtil.KEY_SERVER_URL, server.baseUrl, false)
            val repo = BillingManager.getInstance(app)

            // As in the app, both run off the main thread; the log's instance-id step answers on the main looper.
            val calls = CoroutineScope(Dispatchers.IO).launch {
                checkFreeTrail("sub_weekly", "token-1", repo)
                SendIapLogContinuation(repo, SubscriptionCatalog(), "order-1", "token-1", "sub_weekly").run()
            }
            AppTestState.waitUntil { calls.isCompleted }
            assertTrue(calls.isCompleted)

            assertEquals(
                listOf("POST /api/v4/user/subscription/info HTTP/1.1", "POST /api/v1/subscription/pay HTTP/1.1"),
                server.requests.toList()
            )
            assertNull(repo.trialPeriod)
            assertFalse(PrefsHelper.getInstance(app).getBoolean("iap_ps_it", false))
            assertFalse(AdConfig2.isPremium(app))
        }
    }
}
