/*
 * Base screen for a two-plan subscription offer, where `selectedPlan` 1 selects the yearly option
 * and 2 the monthly one; subclasses supply `bindLayout`, `hasSplitLayout` and `isOfferEligible`.
 * `onCreate` restores the saved fields and, when the process was recreated while a purchase was
 * pending, queries products with a `RestoreCallback`. `initData` and `initViews` set the
 * `purchased` flag, bind the views, start the loading-ad helper or schedule `retryRunnable`, and
 * register `billingListener` and `purchaseEventListener` on the shared `BillingManager`. A
 * purchase runs through `PurchaseResultListener`, which may show a retry ad first, then
 * `BillingManager.purchase`; `purchaseEventListener` handles the result. `onDestroy` unregisters
 * the listeners and removes every posted callback.
 */
package all.documentreader.filereader.office.viewer.pages

import integrity.SignatureCheck

import app.viewer.base.ActionRunnable
import app.viewer.base.LazyActionRunner

import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.view.LoopLightView

import app.util4.CommonUtils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import app.base.EdgeToEdgeActivity

import app.billing.BillingManager
import billing.BillingRetryHelper
import billing.BillingState
import billing.PaywallTracker
import app.billing.RestoreCallback
import app.billing.RetainHelper
import app.billing.StartLoadingAnimHelper

import callbacks.DoneCallback
import callbacks.ProductInfoListener
import callbacks.PurchaseListener
import callbacks.PurchaseQueryListener

import app.tasks4.ViewUtils

import clicks.OptionClickListener
import app.click.ClickDispatcher

import codes.BillingCodes

import com.airbnb.lottie.LottieAnimationView

import config.RemoteConfig

import core.AppHelper
import app.util3.DeviceUtils

import dialog.CloseAction
import app.dialog.ConfirmDialog2
import app.dialog.ActionHandler

import app.dispatch.DispatchTask

import app.hook.ActivityHook

import app.util.AppUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import locale.AppLanguage

import logging.Logger2

import app.common.LocaleUtils
import localization.LanguageUtils
import app.common.PrefsHelper

import app.documents.process.ImportState

import app.referrer.ReferrerManager

import screen.ScreenUtils


import app.filedata.ActionCallback
import app.billing.FeatureGate

import tasks.ScrollTask
import app.tasks2.TaskDispatcher

import app.pages.decor.ToastUtils

import ui.AdStartCallback
import R.ClickableLinkSpan
import ui.PaywallCallback
import ui.PurchaseClickAction
import R.ViewAnimRunnable

import unnamed.adjustForLocale
import unnamed.fitTextToLines

import app.filedata.AppConfig
import util.RegionUtils
import app.util3.StatusBarUtils

import widgets.ConsumeClickListener

// 付费墙 Activity 基类，子类实现布局相关的抽象方法
abstract class AbstractPaywallActivity : EdgeToEdgeActivity() {
    var yearlyCostView: AppCompatTextView? = null
    var monthlyOptionView: View? = null
    var monthlyCheckView: AppCompatImageView? = null
    var monthlyTitleView: AppCompatTextView? = null
    var monthlyDailyCostView: AppCompatTextView? = null
    var monthlyCostView: AppCompatTextView? = null
    var tallScreenView: View? = null
    var optionsGroup: Group? = null
    var testEnvironmentView: View? = null
    var termsLinkView: AppCompatTextView? = null
    /**
     * Set when the failure handler shows `ConfirmDialog2`, so that dialog appears at most once for
     * this activity instance no matter how many purchases fail.
     */
    var dialogShown = false
    /**
     * Guards `requestPurchase` against overlapping product queries; it is cleared by either
     * callback of `billingListenerOld`, or right away when `queryProducts` reports that no query
     * started.
     */
    var queryInProgress = false
    /**
     * Both purchase callbacks return early while this is true and set it on entry, so only the
     * first outcome is handled; `launchPurchase` resets it to false before each new purchase.
     */
    var actionInProgress = false

    // 等待购买结果的标记，进程被杀后用于恢复
    var purchaseRequested = false
    var startTimeMillis: Long = 0
    /**
     * True while the retain overlay is on screen after being rebuilt from saved state; it is
     * persisted under `STATE_PRO_FLAG`, and `canPurchase` returns false while it is set.
     */
    var overlayShown = false
    /**
     * Persisted across recreation so the start ad in `initViews` runs at most once per screen
     * session, even after rotation.
     */
    var adShownOnce = false
    /**
     * Set in `onCreate` whenever a Bundle is supplied; it gates both the pending-purchase restore
     * query and the rebuilding of the retain overlay in `initViews`.
     */
    var hasSavedState = false
    /**
     * The retain popup source read from the Bundle; it is non-empty only if the popup was showing
     * when state was saved.
     */
    var savedSource: String? = null
    /**
     * Decided once in `initData` from remote config or region. It picks which branch of
     * `refreshPricing` runs, and while true it blocks the start ad, the retry ad and the retain
     * popup.
     */
    var purchased = false
    /**
     * Read from `EXTRA_OPEN_MODE` with default 0; the value 1 opens the retain popup at the end of
     * `initViews`.
     */
    var openMode = 0
    /**
     * One-shot listener created by each `requestPurchase` call; the previous one is removed before
     * it is replaced, and `onDestroy` removes the last one.
     */
    var billingListenerOld: ProductInfoListener? = null
    var closeButton: View? = null
    var secondaryView: View? = null
    var primaryButton: View? = null
    var hintView: View? = null
    var statusBarSpacer: View? = null
    var scrollContainer: ScrollView? = null
    var actionButton: View? = null
    var lottieView: LottieAnimationView? = null
    var actionText: AppCompatTextView? = null
    var arrowIcon: AppCompatImageView? = null
    var yearlyOptionView: View? = null
    var yearlyCheckView: AppCompatImageView? = null
    var backArrowView: AppCompatImageView? = null
    var subtitleText: AppCompatTextView? = null
    var yearlyTitleView: AppCompatTextView? = null
    var yearlyDailyCostView: AppCompatTextView? = null

    // 进入来源，由 Intent 传入
    var productSource: String = AppHelper.decodeString("", "")
    /**
     * Main-thread handler that every delayed runnable of this screen is posted to; `onDestroy`
     * removes `timeoutRunnable`, `delayedShowRunnable` and `retryRunnable` from it.
     */
    val uiHandler = Handler(Looper.getMainLooper())
    val handler: Handler get() = uiHandler
    // where the paywall was opened from, as the reports name it
    val fromPage: String get() = productSource
    fun getSourceTag(): String = getPaywallType()
    /**
     * Plan selection read by `refreshPricing` and `startPurchase`: 1 marks the yearly views
     * selected and 2 the monthly ones. It starts at 1.
     */
    var selectedPlan = 1
    /**
     * Filled by `launchPurchase` and saved in the Bundle, together with `savedOrderId`, so a
     * recreated process can finish the pending purchase through `RestoreCallback`.
     */
    var savedProductId: String = ""
    var savedOrderId: String = ""
    val adController = StartLoadingAnimHelper(this)
    val billingController = BillingRetryHelper(this)
    val popupController = RetainHelper(this)
    val delayedShowRunnable = TaskDispatcher(this, 14)
    val timeoutRunnable = DispatchTask(this, 21)
    val retryRunnable = ActionRunnable(this, 19)

    // 商品信息变化时刷新价格
    val billingListener = object : ProductInfoListener {
        // Failure and success both redraw prices from whatever `BillingManager` holds now. The
        // listener is registered in `initViews` and removed in `onDestroy`, and also before
        // finishing after a successful purchase.
        override fun onFailed() {
            refreshPricing()
        }

        override fun onFinished() {
            refreshPricing()
        }
    }

    // 购买结果回调：失败按错误类型提示或弹窗，成功则上报并关闭页面
    val purchaseEventListener = object : PurchaseListener {
        // The log line joins productId, responseCode and message. The checks after it drop results
        // that reach a destroyed activity or arrive after an outcome was already handled.
        override fun onPurchaseFailed(responseCode: Int, productId: String, message: String) {
            Logger2.logMessage(
                AppHelper.decodeString("", "") + productId + AppHelper.decodeString("", "") + responseCode +
                        AppHelper.decodeString("", "") + message
            )
            val activity = this@AbstractPaywallActivity
            if (activity.isDestroyed) {
                return
            }
            if (activity.actionInProgress) {
                return
            }
            activity.actionInProgress = true
            // 恢复的购买被取消时改为展示挽留页，不再弹出提示
            var showRetain = false
            // `purchaseRequested` is only true once `DismissRetryListener.onDone` has run. It is
            // cleared here, so at most one failure per launch can switch to the retain popup.
            if (activity.purchaseRequested) {
                // The retain popup replaces the toast only when the failure looks like a cancel
                // (code -15, or a message containing `codeOf(3)`), the `purchased` flag is off,
                // premium access is reported, the product is one of the three listed ids and
                // `canPurchase` holds.
                if ((responseCode == -15 || message.contains(BillingCodes.codeOf(3))) && !activity.purchased && activity.hasPremiumAccess()) {
                    val isRetainProduct = when (productId) {
                        AppHelper.decodeString("", ""),
                        AppHelper.decodeString("", ""),
                        AppHelper.decodeString("", "") -> true
                        else -> false
                    }
                    showRetain = isRetainProduct && activity.canPurchase()
                }
                activity.purchaseRequested = false
            }
            // Code -16 is terminal: it shows a toast with its own text, clears `ImportState` and
            // closes the screen. No retain popup or requery follows.
            if (responseCode == -16) {
                ToastUtils.showTopToast(
                    activity,
                    activity.closeButton,
                    activity.resources.getDimensionPixelSize(2131100146),
                    activity.getString(2131755144)
                )
                CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
                ImportState.clear()
                activity.finish()
                return
            }
            if (responseCode == -15) {
                if (!showRetain) {
                    ToastUtils.showTopToast(activity, activity.closeButton, activity.resources.getDimensionPixelSize(2131100146), null)
                }
                CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
            } else {
                // A message containing any of the codes 2, -3 or -1 skips the first branch below
                // and goes to the toast-and-requery path, as does an unqueried product list or no
                // network.
                val isKnownError = message.contains(BillingCodes.codeOf(2)) || message.contains(BillingCodes.codeOf(-3))
                        || message.contains(BillingCodes.codeOf(-1))
                if (!isKnownError && BillingManager.getInstance(activity).productInfoQueried && DeviceUtils.isNetworkAvailable(activity)) {
                    // Example: code -3, a message without code 3, products queried, network up and
                    // billing ready gives a plain toast. The same failure with billing not ready,
                    // or with code -11, shows the confirm dialog once instead and requeries
                    // products.
                    if (!message.contains(BillingCodes.codeOf(3)) && BillingManager.getInstance(activity).isReady() && responseCode != -11) {
                        if (!showRetain) {
                            ToastUtils.showTopToast(activity, activity.closeButton, activity.resources.getDimensionPixelSize(2131100146), null)
                        }
                        CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
                    } else if (!activity.dialogShown) {
                        if (!showRetain) {
                            CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
                            ConfirmDialog2.create(activity, ActionCallback(activity, 9)).show()
                            activity.dialogShown = true
                        }
                        BillingManager.getInstance(activity).queryProducts(null)
                    }
                } else {
                    if (!showRetain) {
                        ToastUtils.showTopToast(
                            activity,
                            activity.closeButton,
                            activity.resources.getDimensionPixelSize(2131100146),
                            activity.getString(2131755588)
                        )
                    }
                    CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
                    BillingManager.getInstance(activity).queryProducts(null)
                }
            }
            // `canPurchase` is checked again so that a popup already shown, or a change in the
            // `purchased` flag, stops a second retain popup.
            if (showRetain && activity.canPurchase()) {
                activity.popupController.show(AppHelper.decodeString("", ""))
            }
        }

        // Same early returns as the failure path. A success also sets the global
        // `BillingState.status` to 1 and clears `purchaseRequested`, so a later recreation does
        // not restore this purchase again.
        override fun onPurchaseSuccess(productId: String) {
            val activity = this@AbstractPaywallActivity
            if (activity.isDestroyed) {
                return
            }
            if (activity.actionInProgress) {
                return
            }
            activity.actionInProgress = true
            activity.purchaseRequested = false
            BillingState.status = 1
            // The listed product id is reported as a retain purchase, with the popup's current
            // variant; every other id is reported as a normal purchase, with the label from
            // `mapProductType`.
            if (productId == AppHelper.decodeString("", "")) {
                PaywallTracker.trackRetainPurchase(
                    activity,
                    AppHelper.decodeString("", ""),
                    activity.getPaywallType(),
                    activity.productSource,
                    activity.popupController.currentVariant()
                )
            } else {
                PaywallTracker.trackPurchase(
                    activity,
                    AppHelper.decodeString("", ""),
                    activity.getPaywallType(),
                    activity.productSource,
                    activity.mapProductType(productId)
                )
            }
            ToastUtils.showTopSuccessToast(activity, activity.closeButton, activity.resources.getDimensionPixelSize(2131100146), null)
            CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
            // The listener is removed before the requery, so that query cannot call
            // `refreshPricing` on an activity that is finishing.
            BillingManager.getInstance(activity).removeProductInfoListener(activity.billingListener)
            BillingManager.getInstance(activity).queryProducts(null)
            ImportState.clear()
            activity.finish()
        }
    }

    companion object {
        /**
         * Keys for the Intent extras and the Bundle entries that `onCreate` and
         * `onSaveInstanceState` read and write; each key pairs with one field of the activity.
         */
        @JvmField
        val EXTRA_FILE_PATH = AppHelper.decodeString("", "")
        @JvmField
        val EXTRA_OPEN_MODE = AppHelper.decodeString("", "")
        @JvmField
        val STATE_AD_SHOWN = AppHelper.decodeString("", "")
        @JvmField
        val STATE_PRO_FLAG = AppHelper.decodeString("", "")
        @JvmField
        val STATE_SAVED_SOURCE = AppHelper.decodeString("", "")
        @JvmField
        val STATE_RESTORE_REQUESTED = AppHelper.decodeString("", "")
        @JvmField
        val STATE_SAVED_PRODUCT_ID = AppHelper.decodeString("", "")
        @JvmField
        val STATE_SAVED_ORDER_ID = AppHelper.decodeString("", "")

        // 按天数折算价格，失败时返回 null
        @JvmStatic
        fun formatPricePerDay(days: Int, priceMicros: Long, currencySymbol: String): String? {
            // Divides micros by 1,000,000 and then by days, rounding HALF_UP to two places at each
            // step. Example: 59,990,000 micros over 365 days gives 59.99, then 0.16; 9,990,000
            // over 30 gives 9.99, then 0.33. The pattern's matches are removed from
            // `currencySymbol` and the remainder is put in front of the number. Zero days, or any
            // other exception, returns null, and the callers then use a fallback string.
            return runCatching {
                val value = BigDecimal(priceMicros)
                    .divide(BigDecimal(1_000_000), 2, RoundingMode.HALF_UP)
                    .divide(BigDecimal(days), 2, RoundingMode.HALF_UP)
                    .toPlainString()
                val symbolPattern = Pattern.compile(AppHelper.decodeString("", ""))
                symbolPattern.matcher(currencySymbol).replaceAll("") + value
            }.getOrNull()
        }

        /**
         * Returns `!ReferrerManager.isOrganic()` only when the referrer source type is not 2 and
         * the channel differs from the configured value; every other case is false. The result
         * hides the plan options and changes the button text.
         */
        @JvmStatic
        fun isTestEnvironment(context: Context): Boolean {
            DebugSettings.get(context)
            val channel = AppConfig.channel
            DebugSettings.get(context)
            if (ReferrerManager.getSourceType() != 2 && channel != AppHelper.decodeString("", "")) {
                DebugSettings.get(context)
                return !ReferrerManager.isOrganic()
            }
            return false
        }
    }

    // 读取来源并上报展示，根据远程配置或地区决定 purchased 标记
    final override fun initData() {
        FeatureGate.appIsLoaded = true
        productSource = intent.getStringExtra(EXTRA_FILE_PATH) ?: AppHelper.decodeString("", "")
        PaywallTracker.trackEvent(this, AppHelper.decodeString("", ""), getPaywallType(), productSource)
        val logTag = AppHelper.decodeString("", "")
        val config = RemoteConfig.getInstance()
        var configValue: Boolean? = null
        // An empty variant leaves `configValue` null, and so does an exception, which is swallowed
        // here; the region check below then decides the flag.
        try {
            if (config.paywallVariant.isNotEmpty()) {
                configValue = config.paywallVariant == AppHelper.decodeString("", "")
            }
        } catch (e: Throwable) {
        }
        val result: Boolean
        if (configValue == null) {
            Logger2.logMessage(logTag + AppHelper.decodeString("", ""))
            // Without a config answer, the flag is true only if `RegionUtils` places the device in
            // one of the two listed regions.
            result = RegionUtils.isInRegions(
                this,
                listOf(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")),
                logTag
            )
            Logger2.logMessage(logTag + AppHelper.decodeString("", "") + result)
        } else {
            Logger2.logMessage(logTag + AppHelper.decodeString("", "") + configValue)
            result = configValue
        }
        purchased = result
        // The `PaywallCallback` is installed as the manager's billing helper for this screen and
        // set back to null in `onDestroy`.
        BillingManager.getInstance(this).billingHelper = PaywallCallback(this, 0)
    }

    final override fun initViews() {
        val spacer = findViewById<View>(2131298198)
        statusBarSpacer = spacer
        if (spacer != null) {
            // The cast requires the spacer's parent to be a `ConstraintLayout`. The spacer takes
            // the status bar height because `onCreate` lays the window out fullscreen behind the
            // bar.
            val params = spacer.layoutParams as ConstraintLayout.LayoutParams
            params.height = StatusBarUtils.getStatusBarHeight(this)
            spacer.layoutParams = params
        }
        val scrollView = findViewById<ScrollView>(2131298195)
        scrollContainer = scrollView
        scrollView?.post(ScrollTask(this, 11))
        closeButton = findViewById(2131296700)
        secondaryView = findViewById(2131296399)
        closeButton?.let { ViewUtils.setDebouncedClick(it, 600L, CloseAction(this, 8)) }
        // The close and secondary views start invisible, and close is also disabled. Its debounced
        // click ignores repeat taps within 600 ms.
        closeButton?.visibility = View.INVISIBLE
        closeButton?.isEnabled = false
        secondaryView?.visibility = View.INVISIBLE
        // The start-ad decision runs only when the `purchased` flag is off and premium access is
        // reported. Every other path simply posts `retryRunnable` to run after 3 seconds.
        if (!purchased && hasPremiumAccess()) {
            val skipStartAd = isSubscriptionSource() && FeatureGate.startAdShown
            val config = RemoteConfig.getInstance()
            // An empty remote variant, or an exception while reading it, counts as enabled; only a
            // non-empty variant that differs from the expected value disables the ad.
            val adEnabled = try {
                if (config.startAdVariant.isNotEmpty()) {
                    config.startAdVariant == AppHelper.decodeString("", "")
                } else {
                    true
                }
            } catch (e: Throwable) {
                true
            }
            // The ad also needs a non-test environment, no earlier start ad for a subscription
            // source, `adShownOnce` still false and no offer eligibility. When it starts,
            // `adShownOnce` is set so recreation will not show it again.
            if (adEnabled && !isTestEnvironment(this) && !skipStartAd && !adShownOnce && !isOfferEligible()) {
                CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
                adController.start(AdStartCallback(this, 1))
                adShownOnce = true
            } else {
                uiHandler.postDelayed(retryRunnable, 3000L)
            }
        } else {
            uiHandler.postDelayed(retryRunnable, 3000L)
        }
        primaryButton = findViewById(2131297825)
        hintView = findViewById(2131297824)
        hintView?.visibility = View.VISIBLE
        primaryButton?.let { ViewUtils.setDebouncedClick(it, 1000L, PurchaseClickAction(this, 1)) }
        // Both link views are required by this code: `findViewById` here is not null-checked, so a
        // layout without them throws. Each link gets an underline and a 600 ms debounced click.
        val firstLinkView = findViewById<AppCompatTextView>(2131298140)
        firstLinkView.paintFlags = firstLinkView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        ViewUtils.setDebouncedClick(firstLinkView, 600L, PaywallCallback(this, 1))
        val secondLinkView = findViewById<AppCompatTextView>(2131297752)
        secondLinkView.paintFlags = secondLinkView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        ViewUtils.setDebouncedClick(secondLinkView, 600L, ActionHandler(this, 4))
        val tallView = findViewById<View>(2131297700)
        tallScreenView = tallView
        if (tallView != null) {
            // 屏幕高宽比不小于 2 时显示
            val isTallScreen = try {
                // The navigation bar height is added to the screen height before dividing by the
                // width. Example: 1080×2160 with no bar gives 2.0, so the view shows; 1080×1920
                // with a 126 px bar gives 2046/1080 ≈ 1.89, so the view is gone.
                val width = resources.displayMetrics.widthPixels.toFloat()
                (resources.displayMetrics.heightPixels.toFloat() + ScreenUtils.getNavigationBarHeight(this)) / width >= 2.0f
            } catch (e: Throwable) {
                false
            }
            tallView.visibility = if (isTallScreen) View.VISIBLE else View.GONE
        }
        optionsGroup = findViewById(2131296982)
        testEnvironmentView = findViewById(2131296954)
        termsLinkView = findViewById(2131298523)
        // In a test environment the options group stays INVISIBLE and keeps its space, while the
        // test-environment view is shown; otherwise that view is GONE.
        val isTest = isTestEnvironment(this)
        optionsGroup?.visibility = if (!isTest) View.VISIBLE else View.INVISIBLE
        testEnvironmentView?.visibility = if (isTest) View.VISIBLE else View.GONE
        termsLinkView?.movementMethod = LinkMovementMethod.getInstance()
        // The underline and the click span cover the first occurrence of `linkText` inside
        // `fullText`. Example: a link of length 5 found at index 12 spans 12..17. If the formatted
        // string lacks the link text, start is -1 and `setSpan` throws.
        termsLinkView?.let { view ->
            val clickAction = LazyActionRunner(5, this)
            val linkText = getString(2131755935)
            val fullText = if (!purchased && hasPremiumAccess()) {
                getString(2131755909, linkText)
            } else {
                getString(2131755908, linkText)
            }
            val start = fullText.indexOf(linkText)
            val end = linkText.length + start
            val spannable = SpannableString(fullText)
            spannable.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ClickableLinkSpan(0, clickAction), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.text = spannable
        }
        findViewById<LoopLightView>(2131297585)?.startAnimation()
        lottieView = findViewById(2131297578)
        actionText = findViewById(2131296717)
        arrowIcon = findViewById(2131296388)
        actionButton = findViewById(2131296426)
        actionButton?.let { ViewUtils.setDebouncedClick(it, 1000L, PurchaseClickAction(this, 0)) }
        findViewById<View>(2131297815)?.let { it.post(ViewAnimRunnable(it, 0)) }
        findViewById<View>(2131296752)?.let { view ->
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            // Caps the view's constrained width at the screen width minus one dimension resource,
            // so it cannot stretch edge to edge.
            params.matchConstraintMaxWidth = resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(2131100292)
            view.layoutParams = params
        }
        yearlyOptionView = findViewById(2131296447)
        yearlyCheckView = findViewById(2131298587)
        backArrowView = findViewById(2131298584)
        subtitleText = findViewById(2131298585)
        yearlyTitleView = findViewById(2131298589)
        yearlyTitleView?.let { it.adjustForLocale(this) }
        yearlyDailyCostView = findViewById(2131298583)
        yearlyCostView = findViewById(2131298588)
        yearlyOptionView?.setOnClickListener(ClickDispatcher(this, 24))
        monthlyOptionView = findViewById(2131296448)
        monthlyCheckView = findViewById(2131298592)
        monthlyTitleView = findViewById(2131298594)
        monthlyTitleView?.let { it.adjustForLocale(this) }
        monthlyDailyCostView = findViewById(2131298590)
        monthlyCostView = findViewById(2131298593)
        monthlyOptionView?.setOnClickListener(OptionClickListener(this, 20))
        // Only split layouts fit the two plan titles. Screens narrower than 340 get the smaller
        // pair of dimension resources; all others get the larger pair.
        if (hasSplitLayout()) {
            val isNarrowScreen = AppUtils.isSmallerThanWidth(340, this)
            if (isNarrowScreen) {
                yearlyTitleView?.let { fitTextToLines(it, this, 2131100602, 2131100651) }
            } else {
                yearlyTitleView?.let { fitTextToLines(it, this, 2131100605, 2131100673) }
            }
            if (isNarrowScreen) {
                monthlyTitleView?.let { fitTextToLines(it, this, 2131100602, 2131100651) }
            } else {
                monthlyTitleView?.let { fitTextToLines(it, this, 2131100605, 2131100673) }
            }
        }
        // Prices are drawn from the cached product data first. The listener registered next
        // redraws them when a later query finishes or fails.
        refreshPricing()
        BillingManager.getInstance(this).addProductInfoListener(billingListener)
        val listeners = BillingManager.getInstance(this).purchaseListeners
        // The contains check keeps a recreated or re-run setup from adding the same listener
        // twice; errors from the list are logged and ignored.
        try {
            if (!listeners.contains(purchaseEventListener)) {
                listeners.add(purchaseEventListener)
            }
        } catch (e: Throwable) {
            LanguageUtils.logError("", e)
        }
        DebugSettings.get(this)
        // 页面重建时恢复之前展示中的挽留页
        if (hasSavedState) {
            val source = savedSource
            if (!source.isNullOrEmpty()) {
                val retainActivity = popupController.activity
                if (!retainActivity.isDestroyed && !retainActivity.isFinishing) {
                    popupController.shownSource = source
                    val content = retainActivity.findViewById<ViewGroup>(android.R.id.content)
                    if (content != null) {
                        popupController.rootView = content
                        val oldOverlay = popupController.overlayView
                        if (oldOverlay != null && oldOverlay.parent == popupController.rootView) {
                            popupController.rootView?.removeView(popupController.overlayView)
                        }
                        // Large screens inflate a different overlay layout; in both cases it is
                        // inflated against the content root but attached by hand below.
                        val layoutId = if (AppUtils.isLargeScreen(retainActivity)) 2131493140 else 2131493138
                        val overlay = LayoutInflater.from(retainActivity).inflate(layoutId, popupController.rootView, false)
                        popupController.overlayView = overlay
                        if (overlay != null) {
                            overlay.setBackgroundResource(2131034544)
                            StatusBarUtils.setStatusBarColorAndAppearance(
                                retainActivity,
                                ContextCompat.getColor(retainActivity, android.R.color.transparent),
                                false
                            )
                            // The overlay consumes clicks, so taps do not reach the paywall
                            // underneath. The status bar is made transparent to match the overlay.
                            popupController.overlayView?.setOnClickListener(ConsumeClickListener(2))
                            popupController.rootView?.addView(popupController.overlayView)
                            popupController.bindViews()
                            popupController.isShowing = true
                            retainActivity.overlayShown = true
                            popupController.lightView?.startAnimation()
                            // Restores the same visible state as a fresh popup: showing flags set,
                            // light animation started and the loop runnable posted on the UI
                            // handler.
                            retainActivity.uiHandler.post(popupController.loopRunnable)
                        }
                    }
                }
            }
        }
        // Called after all base views are bound and listeners registered, so subclass layout code
        // can rely on them.
        bindLayout()
        // 签名校验，不一致时终止
        try {
            // On even milliseconds a random prefix of the selected signature slice is compared
            // byte by byte; on odd ones the full arrays are compared. Any exception, such as a
            // short string or an index out of range, also calls `fail`.
            val signature = SignatureCheck.read(this).substring(1493, 1524)
            val actualBytes = signature.toByteArray()
            val expectedBytes = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val checkEnd = Random.nextInt(0, actualBytes.size / 2)
                var result: Int
                var index = 0
                while (true) {
                    if (index > checkEnd) {
                        result = 134217728
                        break
                    }
                    if (actualBytes[index] != expectedBytes[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // Running past `checkEnd` leaves 134217728 (0x8000000), and its xor with 0x8000000
                // is 0, so `fail` is skipped; a mismatching byte leaves 16, whose xor is non-zero,
                // so `fail` runs.
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expectedBytes, actualBytes)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        ActivityHook.attach(this)
        // Open mode 1 opens the retain popup immediately, after the hook is attached.
        if (openMode == 1) {
            popupController.show(AppHelper.decodeString("", ""))
        }
    }

    /**
     * True only when no retain overlay is showing, the `purchased` flag is off and premium access
     * is reported; each failing condition returns false on its own.
     */
    fun canPurchase(): Boolean {
        if (overlayShown) {
            return false
        }
        if (purchased) {
            return false
        }
        if (!hasPremiumAccess()) {
            return false
        }
        return true
    }

    /**
     * Maps a product id to the label sent with purchase tracking: three ids each have their own
     * label, five ids share one, and any other id yields "".
     */
    fun mapProductType(productId: String): String {
        BillingManager.getInstance(this)
        return when (productId) {
            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "") -> AppHelper.decodeString("", "")
            else -> ""
        }
    }

    /**
     * Returns one of two tracking labels, chosen by `isSubscriptionSource`; every tracking call on
     * this screen passes it.
     */
    fun getPaywallType(): String {
        return if (isSubscriptionSource()) {
            AppHelper.decodeString("", "")
        } else {
            AppHelper.decodeString("", "")
        }
    }

    /**
     * Reads a boolean product flag from `BillingManager`. It gates the start ad, the retain popup,
     * the retry ad and the eligible texts in `refreshPricing`.
     */
    fun hasPremiumAccess(): Boolean {
        return BillingManager.getInstance(this)
            .getProductBoolean(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
    }

    /**
     * True when `productSource` equals either of two values; such screens ignore back presses and
     * skip the start ad once `FeatureGate.startAdShown` is set.
     */
    fun isSubscriptionSource(): Boolean {
        return productSource == AppHelper.decodeString("", "") || productSource == AppHelper.decodeString("", "")
    }

    // 重新查询商品，5 秒超时；完成后若已恢复为付费则关闭页面
    fun requestPurchase() {
        // A second call while a query is pending is dropped. The flag clears in either callback,
        // or right away below if no query starts.
        if (queryInProgress) {
            return
        }
        queryInProgress = true
        billingListenerOld?.let { BillingManager.getInstance(this).removeProductInfoListener(it) }
        billingListenerOld = object : ProductInfoListener {
            override fun onFailed() {
                val activity = this@AbstractPaywallActivity
                BillingManager.getInstance(activity).removeProductInfoListener(this)
                activity.queryInProgress = false
                activity.uiHandler.removeCallbacks(activity.timeoutRunnable)
                activity.refreshPricing()
                ToastUtils.showTopToast(
                    activity,
                    activity.closeButton,
                    activity.resources.getDimensionPixelSize(2131100146),
                    activity.getString(2131755265)
                )
            }

            override fun onFinished() {
                val activity = this@AbstractPaywallActivity
                BillingManager.getInstance(activity).removeProductInfoListener(this)
                activity.queryInProgress = false
                activity.uiHandler.removeCallbacks(activity.timeoutRunnable)
                activity.refreshPricing()
                // Only a ready and restricted billing state counts as restored: a success toast,
                // then `ImportState` is cleared and the screen closes. Otherwise the same failure
                // toast as `onFailed` is shown.
                if (BillingManager.getInstance(activity).isReady() && BillingManager.getInstance(activity).isRestricted()) {
                    ToastUtils.showTopSuccessToast(
                        activity,
                        activity.closeButton,
                        activity.resources.getDimensionPixelSize(2131100146),
                        activity.getString(2131755786)
                    )
                    ImportState.clear()
                    activity.finish()
                } else {
                    ToastUtils.showTopToast(
                        activity,
                        activity.closeButton,
                        activity.resources.getDimensionPixelSize(2131100146),
                        activity.getString(2131755265)
                    )
                }
            }
        }
        // `queryProducts` reports whether a query started; only then is the 5-second
        // `timeoutRunnable` posted. Otherwise no callback is expected, so the guard is cleared
        // here.
        val syncStarted = BillingManager.getInstance(this).queryProducts(billingListenerOld)
        if (syncStarted) {
            uiHandler.postDelayed(timeoutRunnable, 5000L)
        } else {
            queryInProgress = false
            uiHandler.removeCallbacks(timeoutRunnable)
        }
    }

    /**
     * No-op hook that subclasses may override.
     */
    open fun onResetUi() {}

    // 加载中或挽留页展示时拦截返回
    final override fun onBackPressed() {
        if (isSubscriptionSource()) {
            return
        }
        if (!adController.isActive && !billingController.isActive) {
            if (popupController.isShowing) {
                popupController.retainButton?.performClick()
                return
            }
            super.onBackPressed()
            PaywallTracker.trackEvent(this, AppHelper.decodeString("", ""), getPaywallType(), productSource)
        }
    }

    // 设置全屏布局；恢复保存状态；进程重建时补查未完成的购买
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout-stable and fullscreen flags let content draw under the status bar;
        // `initViews` adds a spacer of the bar's height to make up for it.
        window?.decorView?.let {
            it.systemUiVisibility =
                it.systemUiVisibility or
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            StatusBarUtils.setStatusBarColorAndAppearance(
                this,
                ContextCompat.getColor(this, android.R.color.transparent),
                false
            )
        }
        StatusBarUtils.hideNavigationBar(this)
        openMode = intent.getIntExtra(EXTRA_OPEN_MODE, 0)

        // All saved fields are read before `super.onCreate` runs, so setup code invoked later sees
        // the restored values; the string defaults keep the ids non-null.
        if (savedInstanceState != null) {
            hasSavedState = true
            adShownOnce = savedInstanceState.getBoolean(STATE_AD_SHOWN, false)
            overlayShown = savedInstanceState.getBoolean(STATE_PRO_FLAG, false)
            savedSource = savedInstanceState.getString(STATE_SAVED_SOURCE, "")
            purchaseRequested = savedInstanceState.getBoolean(STATE_RESTORE_REQUESTED, false)
            savedProductId = savedInstanceState.getString(STATE_SAVED_PRODUCT_ID, "") ?: ""
            savedOrderId = savedInstanceState.getString(STATE_SAVED_ORDER_ID, "") ?: ""
        }

        // `FeatureGate.pid` keeps the pid of the last creation. Example: a rotation in pid 1234
        // finds 1234 again, so nothing is restored; after the process is killed and restarted as
        // pid 5678, `pidChanged` is true and a pending purchase can be restored.
        val currentPid = android.os.Process.myPid()
        val pidChanged = FeatureGate.pid != currentPid
        FeatureGate.pid = currentPid
        // 购买过程中进程被杀后重建
        if (hasSavedState && pidChanged) {
            Logger2.logMessage(
                AppHelper.decodeString("", "") + purchaseRequested + AppHelper.decodeString("", "") +
                        savedProductId + AppHelper.decodeString("", "XakayDdq") + savedOrderId
            )
            // A restore query runs only if a purchase was pending and both the product and order
            // ids were saved; an empty id skips it.
            if (purchaseRequested && savedProductId.isNotEmpty() && savedOrderId.isNotEmpty()) {
                val billingManager = BillingManager.getInstance(this)
                billingManager.queryProducts(RestoreCallback(billingManager, this, savedProductId, savedOrderId))
            }
        }
        super.onCreate(savedInstanceState)
    }

    // 恢复全局标志、断开监听、取消 Handler 回调
    final override fun onDestroy() {
        // Tear-down clears the global loaded flag, the billing helper and every listener this
        // screen registered, so callbacks stop reaching the destroyed activity; the last three
        // lines cancel the delayed runnables.
        super.onDestroy()
        FeatureGate.appIsLoaded = false
        BillingManager.getInstance(this).removeProductInfoListener(billingListener)
        val billingManager = BillingManager.getInstance(this)
        try {
            billingManager.purchaseListeners.remove(purchaseEventListener)
        } catch (e: Throwable) {
            LanguageUtils.logError("", e)
        }
        BillingManager.getInstance(this).billingHelper = null
        billingListenerOld?.let { BillingManager.getInstance(this).removeProductInfoListener(it) }
        uiHandler.removeCallbacks(timeoutRunnable)
        uiHandler.removeCallbacks(delayedShowRunnable)
        uiHandler.removeCallbacks(retryRunnable)
    }

    /**
     * Product data is requeried on every resume; `billingListener` then redraws the prices.
     */
    final override fun onResume() {
        super.onResume()
        DebugSettings.get(this)
        BillingManager.getInstance(this).queryProducts(null)
    }

    // 保存状态，防止系统杀死 Activity 后丢失购买上下文
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_AD_SHOWN, adShownOnce)
        outState.putBoolean(STATE_PRO_FLAG, overlayShown)
        if (popupController.isShowing) {
            outState.putString(STATE_SAVED_SOURCE, popupController.shownSource)
        }
        outState.putBoolean(STATE_RESTORE_REQUESTED, purchaseRequested)
        outState.putString(STATE_SAVED_PRODUCT_ID, savedProductId)
        outState.putString(STATE_SAVED_ORDER_ID, savedOrderId)
    }

    // 焦点变化时重新隐藏导航栏
    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        StatusBarUtils.hideNavigationBar(this)
    }

    // 按当前语言调整按钮文字大小
    @SuppressLint("RestrictedApi")
    fun applyTitleTextSize(target: AppCompatTextView, isSecondLayout: Boolean) {
        try {
            val language: AppLanguage
            if (LocaleUtils.cachedLanguage == null) {
                val savedLanguage = PrefsHelper.get(this).getString("")
                if (savedLanguage.length <= 0) {
                    language = try {
                        LanguageUtils.fromLocale(Locale.getDefault())
                    } catch (e: Throwable) {
                        LanguageUtils.logError("", e)
                        LanguageUtils.fromContext(this)
                    }
                } else {
                    LocaleUtils.cachedLanguage = AppLanguage.valueOf(savedLanguage)
                    language = LocaleUtils.cachedLanguage!!
                }
            } else {
                language = LocaleUtils.cachedLanguage!!
            }
            val ordinal = language.ordinal
            if (ordinal != 10 && ordinal != 12 && ordinal != 18 && ordinal != 19 || isSecondLayout) {
                target.textSize = resources.getDimension(2131100610)
                target.setAutoSizeTextTypeUniformWithConfiguration(
                    resources.getDimensionPixelSize(2131100640),
                    resources.getDimensionPixelSize(2131100610),
                    CommonUtils.spToPx(this),
                    0
                )
            } else {
                target.textSize = resources.getDimension(2131100608)
                target.setAutoSizeTextTypeUniformWithConfiguration(
                    resources.getDimensionPixelSize(2131100640),
                    resources.getDimensionPixelSize(2131100608),
                    CommonUtils.spToPx(this),
                    0
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The action text follows `showTrial`; the arrow is shown only when `showTrial` is set and the
     * environment is not a test one.
     */
    fun updateTrialVisibility(showTrial: Boolean) {
        val isTest = isTestEnvironment(this)
        actionText?.visibility =
            if (showTrial) View.VISIBLE else View.GONE
        arrowIcon?.visibility =
            if (showTrial && !isTest) View.VISIBLE else View.GONE
    }

    // 刷新 RTL 方向、两个套餐的价格文案及按钮文字
    fun refreshPricing() {
        var hasTrialLabel = false
        // Does nothing once the activity is destroyed or finishing, so late billing callbacks
        // cannot touch views that are going away.
        if (!isDestroyed && !isFinishing) {
            // Mirrors the back arrow horizontally for right-to-left locales, reading the first
            // configured locale on API 24 and later.
            backArrowView?.scaleX = if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= 24) resources.configuration.locales[0]
                    else resources.configuration.locale
                ) == View.LAYOUT_DIRECTION_RTL
            ) -1.0f else 1.0f
            subtitleText?.text = getString(2131755814, AppHelper.decodeString("", ""))
            // With the `purchased` flag set, both plans show their plain titles and daily texts
            // whatever premium access reports.
            if (purchased) {
                val yearlyPrice = BillingManager.getInstance(this)
                    .getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")) ?: ""
                yearlyTitleView?.text = getString(2131755675)
                yearlyCostView?.let { view ->
                    val priceText = getString(2131755418, yearlyPrice)
                    val sdkInt = Build.VERSION.SDK_INT
                    // On newer API levels with a right-to-left locale, the text is written only
                    // when it changed; elsewhere it is always assigned.
                    if (sdkInt > 34 && TextUtils.getLayoutDirectionFromLocale(
                            if (sdkInt >= 24) resources.configuration.locales[0]
                            else resources.configuration.locale
                        ) == View.LAYOUT_DIRECTION_RTL
                    ) {
                        if (view.text != priceText) {
                            view.text = priceText
                        }
                    } else {
                        view.text = priceText
                    }
                }
                val yearlyMicros = BillingManager.getInstance(this)
                    .getProductLong(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                // Example: 59.99 a year gives the daily text from `formatPricePerDay(365, …)`,
                // here 0.16 with the cleaned price prefix; missing micros, or a null result, use
                // the fallback string.
                val yearlyDailyText = if (yearlyMicros != null) {
                    getString(2131755654, formatPricePerDay(365, yearlyMicros, yearlyPrice) ?: AppHelper.decodeString("", ""))
                } else {
                    getString(2131755654, AppHelper.decodeString("", ""))
                }
                yearlyDailyCostView?.text = yearlyDailyText
                yearlyOptionView?.isSelected = selectedPlan == 1
                yearlyCheckView?.isSelected = selectedPlan == 1
                val monthlyPrice = BillingManager.getInstance(this)
                    .getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")) ?: ""
                val monthlyMicros = BillingManager.getInstance(this)
                    .getProductLong(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                monthlyTitleView?.text = getString(2131755674)
                monthlyCostView?.let { view ->
                    val priceText = getString(2131755535, monthlyPrice)
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= 34 && TextUtils.getLayoutDirectionFromLocale(
                            if (sdkInt >= 24) resources.configuration.locales[0]
                            else resources.configuration.locale
                        ) == View.LAYOUT_DIRECTION_RTL
                    ) {
                        if (view.text != priceText) {
                            view.text = priceText
                        }
                    } else {
                        view.text = priceText
                    }
                }
                val monthlyDailyText = if (monthlyMicros != null) {
                    getString(2131755534, formatPricePerDay(30, monthlyMicros, monthlyPrice) ?: AppHelper.decodeString("", ""))
                } else {
                    getString(2131755534, AppHelper.decodeString("", ""))
                }
                monthlyDailyCostView?.text = monthlyDailyText
                monthlyOptionView?.isSelected = selectedPlan == 2
                monthlyCheckView?.isSelected = selectedPlan == 2
                val isTest = isTestEnvironment(this)
                // Both branches pick the same action text: test text first, then the offer text,
                // then the default. Only the yearly branch marks a trial label, and only outside a
                // test environment.
                if (selectedPlan == 2) {
                    actionText?.text = if (isTest) getString(2131755172)
                    else getString(if (isOfferEligible()) 2131755776 else 2131755579)
                    arrowIcon?.visibility = if (!isTest) View.VISIBLE else View.GONE
                } else {
                    actionText?.text = if (isTest) getString(2131755172)
                    else getString(if (isOfferEligible()) 2131755776 else 2131755579)
                    arrowIcon?.visibility = if (isTest) View.GONE else View.VISIBLE
                    hasTrialLabel = !isTest
                }
                // The inverse of `hasTrialLabel` is passed as `isSecondLayout`, so only a trial
                // label may get the language-specific size.
                actionText?.let { applyTitleTextSize(it, !hasTrialLabel) }
            } else {
                // Premium access changes three things here: the yearly title gets the discount
                // label, the yearly daily text uses another string, and the yearly button text may
                // become the eligible one.
                val eligible = hasPremiumAccess()
                val yearlyPrice = BillingManager.getInstance(this)
                    .getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")) ?: ""
                val discountLabel = AppHelper.decodeString("", "")
                yearlyTitleView?.text = if (eligible) getString(2131755244, discountLabel) else getString(2131755675)
                yearlyCostView?.let { view ->
                    val priceText = getString(2131755418, yearlyPrice)
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt > 34 && TextUtils.getLayoutDirectionFromLocale(
                            if (sdkInt >= 24) resources.configuration.locales[0]
                            else resources.configuration.locale
                        ) == View.LAYOUT_DIRECTION_RTL
                    ) {
                        if (view.text != priceText) {
                            view.text = priceText
                        }
                    } else {
                        view.text = priceText
                    }
                }
                val dailyTextRes = if (eligible) 2131755938 else 2131755654
                val yearlyMicros = BillingManager.getInstance(this)
                    .getProductLong(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                val yearlyDailyText = if (yearlyMicros != null) {
                    getString(dailyTextRes, formatPricePerDay(365, yearlyMicros, yearlyPrice) ?: AppHelper.decodeString("", ""))
                } else {
                    getString(dailyTextRes, AppHelper.decodeString("", ""))
                }
                yearlyDailyCostView?.text = yearlyDailyText
                yearlyOptionView?.isSelected = selectedPlan == 1
                yearlyCheckView?.isSelected = selectedPlan == 1
                val monthlyPrice = BillingManager.getInstance(this)
                    .getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")) ?: ""
                val monthlyMicros = BillingManager.getInstance(this)
                    .getProductLong(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                monthlyTitleView?.text = getString(2131755674)
                monthlyCostView?.let { view ->
                    val priceText = getString(2131755535, monthlyPrice)
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= 34 && TextUtils.getLayoutDirectionFromLocale(
                            if (sdkInt >= 24) resources.configuration.locales[0]
                            else resources.configuration.locale
                        ) == View.LAYOUT_DIRECTION_RTL
                    ) {
                        if (view.text != priceText) {
                            view.text = priceText
                        }
                    } else {
                        view.text = priceText
                    }
                }
                val monthlyDailyText = if (monthlyMicros != null) {
                    getString(2131755534, formatPricePerDay(30, monthlyMicros, monthlyPrice) ?: AppHelper.decodeString("", ""))
                } else {
                    getString(2131755534, AppHelper.decodeString("", ""))
                }
                monthlyDailyCostView?.text = monthlyDailyText
                monthlyOptionView?.isSelected = selectedPlan == 2
                monthlyCheckView?.isSelected = selectedPlan == 2
                val isTest = isTestEnvironment(this)
                if (selectedPlan == 2) {
                    actionText?.text = if (isTest) getString(2131755172)
                    else getString(if (isOfferEligible()) 2131755776 else 2131755579)
                    arrowIcon?.visibility = if (!isTest) View.VISIBLE else View.GONE
                } else {
                    // Precedence for the yearly button: test text, then offer text, then the
                    // eligible text, then the default.
                    actionText?.text = if (isTest) getString(2131755172)
                    else if (isOfferEligible()) getString(2131755776)
                    else getString(if (eligible) 2131756127 else 2131755579)
                    arrowIcon?.visibility = if (!isTest) View.VISIBLE else View.GONE
                    // A trial label is marked only for the yearly plan, outside a test environment
                    // and with premium access reported.
                    if (!isTest && eligible) {
                        hasTrialLabel = true
                    }
                }
                actionText?.let { applyTitleTextSize(it, !hasTrialLabel) }
            }
        }
    }

    /**
     * Chooses the offer button text and, when true, keeps the start ad from showing.
     */
    abstract fun isOfferEligible(): Boolean

    /**
     * When true, `initViews` fits the two plan titles to the screen width.
     */
    abstract fun hasSplitLayout(): Boolean

    /**
     * Called near the end of `initViews`, after the base views are bound and the listeners
     * registered.
     */
    abstract fun bindLayout()

    // 商品查询结束后决定先展示重试广告还是直接发起购买
    class PurchaseResultListener(
        val activity: AbstractPaywallActivity,
        val productId: String,
        val orderId: String
    ) : PurchaseQueryListener {

        // Both a finished query and fetched products lead to `startPurchase` on the main
        // dispatcher, so the UI work that follows runs on the UI thread.
        override fun onQueryCompleted(responseCode: Int, debugMessage: String) {
            activity.launch(Dispatchers.Main) { startPurchase() }
        }

        override fun onProductsFetched(
            skuList: ArrayList<String>,
            productInfoList_inapp: ArrayList<String>,
            productInfoList_subs: ArrayList<String>
        ) {
            activity.launch(Dispatchers.Main) { startPurchase() }
        }

        fun startPurchase() {
            // The retry ad runs first only for the yearly plan, with the `purchased` flag off,
            // premium access reported and no test environment; its completion callback then
            // launches the purchase. Every other case launches at once.
            if (activity.selectedPlan != 2 && !activity.purchased && activity.hasPremiumAccess() && !isTestEnvironment(activity)) {
                CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
                val retryHelper = activity.billingController
                retryHelper.onComplete = { launchPurchase() }
                retryHelper.activity.launch { retryHelper.showAd() }
                return
            }
            launchPurchase()
        }

        fun launchPurchase() {
            // Clearing `actionInProgress` lets the next purchase outcome be handled.
            // `purchaseRequested` stays false until the flow reports it started, and the ids are
            // stored so they can be saved if the process is killed.
            activity.actionInProgress = false
            activity.purchaseRequested = false
            activity.savedProductId = productId
            activity.savedOrderId = orderId
            BillingManager.getInstance(activity).purchase(
                activity,
                productId,
                orderId,
                DismissRetryListener(activity)
            )
        }

        // 购买流程发起后标记为等待结果
        class DismissRetryListener(private val activity: AbstractPaywallActivity) : DoneCallback {
            /**
             * Setting the flag here lets a cancel show the retain popup, and lets `onCreate`
             * restore the purchase after the process is recreated.
             */
            override fun onDone() {
                activity.purchaseRequested = true
                CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
            }
        }
    }
}
