package all.documentreader.filereader.office.viewer.produce.iap

import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.view.LoopLightView
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.billing.BillingManager
import app.core2.AppHelper
import app.util4.CommonUtils
import base.BaseActivity
import billing.PaywallTracker
import com.airbnb.lottie.LottieAnimationView
import countdown.CountdownText
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

/** The purchase state that the paywall helpers keep for the screen they run on. */
class PaywallState {
    val uiHandler = Handler(Looper.getMainLooper())
    val purchaseChecked = AtomicBoolean(false)
    var purchaseHandled = false
    var purchaseLaunched = false
    var isPurchaseFinished = false
    var isBillingClosed = false
    var resumeFlag = true
}

private val paywallStates = WeakHashMap<BaseActivity, PaywallState>()

val BaseActivity.paywallState: PaywallState
    get() = synchronized(paywallStates) { paywallStates.getOrPut(this) { PaywallState() } }

val BaseActivity.uiHandler: Handler get() = paywallState.uiHandler
val BaseActivity.purchaseChecked: AtomicBoolean get() = paywallState.purchaseChecked
var BaseActivity.purchaseHandled: Boolean
    get() = paywallState.purchaseHandled
    set(value) { paywallState.purchaseHandled = value }
var BaseActivity.purchaseLaunched: Boolean
    get() = paywallState.purchaseLaunched
    set(value) { paywallState.purchaseLaunched = value }
var BaseActivity.isPurchaseFinished: Boolean
    get() = paywallState.isPurchaseFinished
    set(value) { paywallState.isPurchaseFinished = value }
var BaseActivity.isBillingClosed: Boolean
    get() = paywallState.isBillingClosed
    set(value) { paywallState.isBillingClosed = value }

/** The price per day of a plan of [days] days, as the paywall shows it; null when it can't be worked out. */
fun BaseActivity.formatPricePerDay(priceMicros: Long, days: Int, price: String): String? =
    AbstractPaywallActivity.formatPricePerDay(days, priceMicros, price)

fun BaseActivity.getAveragePrice(priceMicros: Long, days: Int, price: String): String? =
    formatPricePerDay(priceMicros, days, price)

/** Whether the paywall offers no free trial here (it then says "continue"), as AbstractPaywallActivity decides. */
fun BaseActivity.isCSed(context: Context): Boolean = AbstractPaywallActivity.isTestEnvironment(context)

fun BaseActivity.hasSubscription(context: Context): Boolean = isCSed(context)

/** Whether the yearly plan is offered (the store holds it). */
fun BaseActivity.isYearlyProductShow(): Boolean =
    BillingManager.getInstance(this).getProductBoolean(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))

/** The entry source of the paywall this screen is. */
fun BaseActivity.getSource(): String = (this as? AbstractPaywallActivity)?.productSource ?: ""

/** The paywall's type, as its events name it. */
val BaseActivity.scene: String get() = (this as? AbstractPaywallActivity)?.getPaywallType() ?: ""

fun BaseActivity.getProductTag(productId: String): String =
    (this as? AbstractPaywallActivity)?.mapProductType(productId) ?: ""

/** Reports the paywall's events with its type and source. */
class PurchaseTracker(private val activity: BaseActivity) {
    fun track(event: String) = PaywallTracker.trackEvent(activity, event, activity.scene, activity.getSource())
}

val BaseActivity.purchaseTracker: PurchaseTracker get() = PurchaseTracker(this)

fun BaseActivity.buildEventParams(productId: String): String = getProductTag(productId)

fun BaseActivity.trackEvent(context: Context, event: String, params: String) = CommonUtils.logEvent(event, params)

/** Writes the time left into [out] as minutes, seconds and hundredths. */
fun BaseActivity.formatCountdown(timeLeft: Long, out: CountdownText) {
    val left = timeLeft.coerceAtLeast(0L)
    out.minutes = String.format("%02d", left / 60_000L)
    out.seconds = String.format("%02d", left / 1000L % 60L)
    out.centis = String.format("%02d", left % 1000L / 10L)
}

internal fun LottieAnimationView.i() = playAnimation()

internal fun LoopLightView.startLoop() = startAnimation()

/** Reports a paywall event with the paywall's type and entry source. */
fun AbstractPaywallActivity.logEvent(context: Context, event: String) =
    PaywallTracker.trackEvent(context, event, getPaywallType(), productSource)

val BaseActivity.handler: Handler get() = uiHandler

var BaseActivity.resumeFlag: Boolean
    get() = paywallState.resumeFlag
    set(value) { paywallState.resumeFlag = value }

/** Whether leaving the offer counts toward the retain exits that the settings keep (paywall screens only). */
fun BaseActivity.needCountExit(): Boolean = this is AbstractPaywallActivity

fun BaseActivity.formatPeriodPrice(priceMicros: Long, days: Int, price: String): String? =
    formatPricePerDay(priceMicros, days, price)

/** Whether a free trial can be claimed here (the paywall then says "claim"). */
fun BaseActivity.hasFreeTrial(context: Context): Boolean = !isCSed(context)
