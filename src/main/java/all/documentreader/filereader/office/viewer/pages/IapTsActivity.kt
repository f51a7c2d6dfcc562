/*
 * Shows a subscription paywall with two plan cards, a buy button, restore, terms and policy links,
 * and optional retain offers and an intro layer. The companion's start methods put entry, product
 * and launch types into the intent. onCreate reads them before super.onCreate, so getLayoutId and
 * initViews can pick the layout and behaviour from them. initViews wires the views, registers
 * purchaseListener and billingListener with the billing manager, and draws prices through
 * refreshPriceUi. Purchase, restore and product-query results come back through those listeners
 * and finish the screen or redraw it. State is shared through a set of flags and main-thread
 * runnables, and onDestroy cancels the runnables and unregisters the listeners.
 */
package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import adapter.BannerAdapter2
import adapter.SizeSpec

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.view.LoopLightView
import all.documentreader.filereader.office.viewer.view.PointPagerIndicator
import com.youth.banner.Banner
import com.youth.banner.transformer.AlphaPageTransformer

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import base.BaseActivity

import billing.PurchaseListener
import callbacks.ProductInfoListener

import app.filedata.ActionCallback

import com.airbnb.lottie.LottieAnimationView
import logging.Logger2

import app.billing.FeatureGate
import app.filedata.PrefStore

import app.util4.CommonUtils

import device.RegionChecks
import app.util.AppUtils
import device.ScreenUtils
import app.util3.StatusBarUtils

import dialog.Dialogs

import codes.BillingCodes

import app.runner.SubtitleUtils
import ext.setOnClickListenerAvoidFastClick

import i18n.AppLanguage

import iap.GuideLayer
import iap.IapAbTest
import app.billing.BillingManager as IapBilling
import billing.PaywallTracker
import iap.IntroLayer
import iap.RetainDialog
import iap.RetainPanel

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.common.LocaleUtils as LanguageCache
import app.common.PrefsHelper

import listener.BannerTouchCallback
import listener.IndicatorPageListener

import localization.LanguageUtils


import remote.RemoteConfig

import app.documents.process.ImportState

import unnamed.adjustForLocale

import app.pages.decor.ToastUtils

import tracking.PageTracker

import app.hook.ActivityHook
import core.Utils


/**
 * The entry type decides which retain UI is used and which SKU plan 1 buys. The product type
 * decides the layout and the pager setup. The launch type can open a retain offer as soon as the
 * views are built.
 */
class IapTsActivity : BaseActivity() {

    /**
     * Two ways to open the paywall: start derives the types from the A/B groups, while
     * startWithType takes an explicit entry type and always sends product type 0.
     */
    companion object Launcher {
        @JvmField
        val EXTRA_SOURCE = Utils.decode("", "")
        @JvmField
        val EXTRA_LAUNCH_TYPE = Utils.decode("", "")
        @JvmField
        val EXTRA_ENTRY_TYPE = Utils.decode("", "")
        @JvmField
        val EXTRA_PRODUCT_TYPE = Utils.decode("", "")

        /**
         * Bundle keys written in onSaveInstanceState and read back in onCreate to rebuild the
         * intro and retain state after recreation.
         */
        @JvmField
        val KEY_BANNER_SHOWN = Utils.decode("", "")
        @JvmField
        val KEY_RETAIN_FLAG = Utils.decode("", "")
        @JvmField
        val KEY_RETAIN_TIP = Utils.decode("", "")
        @JvmField
        val KEY_DIALOG_TIP = Utils.decode("", "")

        /**
         * Maps the entry A/B group to entry types 1 to 4, or 0 when no branch matches. It maps the
         * layout group to product type 1 or 2, or 0. For example, a layout group matching the
         * second branch gives product type 2, which selects the g2 layouts and the auto-scrolling
         * pager.
         */
        fun start(context: Context, source: String?) {
            Utils.decode("", "")
            val intent = Intent(context, IapTsActivity::class.java).apply {
                source?.let { putExtra(Utils.decode("", ""), it) }

                // An empty group is replaced by a decoded default before matching, so an
                // unassigned user can still land on a numbered branch rather than going straight
                // to 0.
                val entryGroup = IapAbTest.entryGroup(context).ifEmpty { Utils.decode("", "") }
                val type = when (entryGroup) {
                    Utils.decode("", "") -> 1
                    Utils.decode("", "") -> 2
                    Utils.decode("", "") -> 3
                    Utils.decode("", "") -> 4
                    else -> 0
                }
                // Entry type 0 turns off retain offers and the intro, because canShowRetain and
                // initViews both require a non-zero entry type.
                putExtra(Utils.decode("", ""), type)

                val layoutGroup = IapAbTest.layoutGroup(context).ifEmpty { Utils.decode("", "") }
                val product = when {
                    layoutGroup == Utils.decode("", "") -> 1
                    layoutGroup == Utils.decode("", "") -> 2
                    else -> 0
                }
                putExtra(Utils.decode("", ""), product)
            }
            context.startActivity(intent)
        }

        /**
         * The second extra is always 0. The third is 1 for entry type 3, 2 for entry type 4 and 0
         * for any other entry type.
         */
        fun startWithType(context: Context, entryType: Int) {
            val intent = Intent(context, IapTsActivity::class.java).apply {
                putExtra(Utils.decode("", ""), entryType)
                putExtra(Utils.decode("", ""), 0)
                when (entryType) {
                    3 -> putExtra(Utils.decode("", ""), 1)
                    4 -> putExtra(Utils.decode("", ""), 2)
                    else -> putExtra(Utils.decode("", ""), 0)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Filled from EXTRA_SOURCE in initData. It is passed to each PaywallTracker call and compared
     * by isSpecialSource.
     */
    var sourceFrom = Utils.decode("", "")

    /**
     * All delayed work is posted to this main-thread handler, so onDestroy can cancel it in one
     * place.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * 1 selects the first card and 2 the second. It picks the SKU on the buy tap, the highlighted
     * card, and the button text in refreshPriceUi.
     */
    var selectedPlan = 1

    /**
     * The intro layer is shown at most once from initViews. The guide layer is only consulted by
     * onBackPressed. retainLayer serves entry types 1 and 3, and retainPanel serves 2 and 4.
     */
    val retainController = IntroLayer(this)

    val exitGuard = GuideLayer(this)
    val retainLayer = RetainDialog(this)
    var retainPanel = RetainPanel(this)

    /**
     * dialogShown limits the purchase-error dialog to one per activity. restoring blocks a second
     * restore while one runs. purchasing is set by the first purchase result and is not cleared
     * anywhere in this class, so later results are ignored.
     */
    var dialogShown = false
    var restoring = false
    var purchasing = false
    /**
     * Only while this is true does a failed purchase consider a retain offer. Both purchase
     * callbacks reset it to false.
     */
    var pendingReset = false
    var timestamp = 0L
    /**
     * isRetained is read by canShowRetain and saved across recreation. bannerShown stops the intro
     * layer from reappearing after recreation.
     */
    var isRetained = false
    var bannerShown = false

    /**
     * Set from the saved bundle in onCreate. At the end of initViews they reopen whichever retain
     * UI was showing.
     */
    var hasSavedState = false
    var savedRetainTip: String? = null
    var savedDialogTip: String? = null

    /**
     * Read from the intent in onCreate before super.onCreate. A launch type of 1 or 2 overwrites
     * entryType at the end of initViews.
     */
    var entryType = 0
    var productType = 0
    var launchType = 0

    /**
     * All views are nullable because the three layouts contain different views. Every access goes
     * through a safe call.
     */
    var closeView: View? = null
    var restoreView: View? = null
    var backBlurView: View? = null
    var topPaddingView: View? = null
    var otherBottomSpaceView: View? = null

    /**
     * Buy-button parts: the tappable background, a loading animation, the label that
     * refreshPriceUi rewrites per plan, and the arrow.
     */
    var bgBuyView: View? = null
    var loadingLottie: LottieAnimationView? = null
    var continueText: AppCompatTextView? = null
    var arrowImage: AppCompatImageView? = null
    // v1
    var bgV1View: View? = null
    var v1Image: AppCompatImageView? = null
    var v1DiscountImage: AppCompatImageView? = null
    var v1DiscountText: AppCompatTextView? = null
    var v1TitleText: AppCompatTextView? = null
    var v1DescText: AppCompatTextView? = null
    var v1PriceText: AppCompatTextView? = null
    // v2
    var bgV2View: View? = null
    var v2Image: AppCompatImageView? = null
    var v2TitleText: AppCompatTextView? = null
    var v2DescText: AppCompatTextView? = null
    var v2PriceText: AppCompatTextView? = null

    /**
     * Shown in place of the bottom description when isRestricted is true. The text carries a
     * clickable span to the terms page.
     */
    var bottomDescGroup: Group? = null
    var subscribeDescLayout: View? = null
    var subscribeDescText: AppCompatTextView? = null

    /**
     * refreshRunnable redraws 200 ms after a buy tap. dismissRunnable clears restoring after 5 s
     * if a restore query never reports back. autoHideRunnable reveals the close button after the 3
     * s delay set up in initViews.
     */
    val refreshRunnable = Runnable { refreshPriceUi() }
    val dismissRunnable = Runnable { restoring = false }

    val autoHideRunnable = Runnable {
        closeView?.visibility = View.VISIBLE
        closeView?.isEnabled = true
        backBlurView?.visibility = View.VISIBLE
    }
    /**
     * Only assigned for product type 2. While it is null, startBannerAutoScroll and
     * stopBannerAutoScroll do nothing.
     */
    var autoScrollRunnable: Runnable? = null

    /**
     * Redraws prices whether a product query succeeds or fails. It is added in initViews and
     * removed on a successful purchase and in onDestroy.
     */
    val purchaseListener = object : ProductInfoListener {
        override fun onFailed() = refreshPriceUi()
        override fun onFinished() = refreshPriceUi()
    }

    /**
     * Receives purchase outcomes from the billing manager. It finishes the screen on success and
     * picks a toast, dialog or retain offer on failure.
     */
    val billingListener = object : PurchaseListener {
        override fun onPurchaseSuccess(productId: String) {
            // The first result wins: after purchasing is set, any further success or failure
            // callback returns at once.
            if (isDestroyed || purchasing) return
            purchasing = true
            pendingReset = false
            IapAbTest.purchaseFlag = 1
            // Tracks the purchase with the price from its source. One product id uses
            // retainLayer's current price, two ids use retainPanel's, and any other id uses
            // getProductPrice.
            when (productId) {
                AppHelper.decodeString("", "") -> PaywallTracker.trackRetainPurchase(
                    this@IapTsActivity,
                    Utils.decode("", ""),
                    getSourceName(),
                    sourceFrom,
                    retainLayer.currentPrice()
                )
                AppHelper.decodeString("", ""), AppHelper.decodeString("", "") -> PaywallTracker.trackRetainPurchase(
                    this@IapTsActivity,
                    Utils.decode("", ""),
                    getSourceName(),
                    sourceFrom,
                    retainPanel.currentPrice()
                )
                else -> PaywallTracker.trackPurchase(
                    this@IapTsActivity,
                    Utils.decode("", ""),
                    getSourceName(),
                    sourceFrom,
                    getProductPrice(productId)
                )
            }
            ToastUtils.showTopSuccessToast(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), null)
            CommonUtils.logAdEvent(AppHelper.decodeString("", ""))

            // The listener is dropped before the refresh query, so the query's results no longer
            // call back into this finishing screen.
            IapBilling.getInstance(this@IapTsActivity).removeProductInfoListener(purchaseListener)
            IapBilling.getInstance(this@IapTsActivity).queryProducts(null)

            ImportState.clear()
            finish()
        }

        // The failure is logged before the guard, so even ignored callbacks reach the log.
        override fun onPurchaseFailed(responseCode: Int, productId: String, debugMessage: String) {
            Logger2.logMessage(AppHelper.decodeString("", "") + productId + AppHelper.decodeString("", "") + responseCode + AppHelper.decodeString("", "") + debugMessage)
            if (isDestroyed || purchasing) return
            purchasing = true

            var showRetain = false
            // A retain offer is considered only once, and only when all of these hold: the
            // response code is -15 or the message carries code 3, isVip holds, the product is one
            // of four ids, and canShowRetain allows it.
            if (pendingReset) {
                showRetain = (responseCode == -15 || debugMessage.contains(BillingCodes.codeOf(3))) &&
                        isVip() &&
                        when (productId) {
                            Utils.decode("", ""), Utils.decode("", ""),
                            Utils.decode("", ""), Utils.decode("", "") -> true
                            else -> false
                        } &&
                        canShowRetain()
                pendingReset = false
            }

            val billing = IapBilling.getInstance(this@IapTsActivity)
            // Code -16 shows the month-cancel toast and finishes. It returns before any retain
            // offer, so none is shown.
            if (responseCode == -16) {
                ToastUtils.showTopToast(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), getString(R.string.purchase_status_canceled_month))
                CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
                ImportState.clear()
                finish()

                Logger2.logMessage(AppHelper.decodeString("", ""))
                return
            }
            // For code -15 the top toast is skipped when a retain offer will replace it.
            if (responseCode == -15) {
                if (!showRetain) {
                    ToastUtils.showTopToast(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), null)
                }
                CommonUtils.logAdEvent(AppHelper.decodeString("", ""))

                Logger2.logMessage(AppHelper.decodeString("", ""))
            } else {
                // A message carrying any of these three codes skips the network branch and falls
                // through to the canceled toast and a re-query.
                val validate = debugMessage.contains(BillingCodes.codeOf(2)) ||
                        debugMessage.contains(BillingCodes.codeOf(-3)) ||
                        debugMessage.contains(BillingCodes.codeOf(-1))
                var handled = false
                if (!validate && billing.productInfoQueried) {
                    // A missing active network reads as false. If the lookup throws, the network
                    // is assumed to be available.
                    val networkAvailable = try {
                        val manager = applicationContext.getSystemService(Utils.decode("", "")) as ConnectivityManager
                        manager.activeNetworkInfo?.isAvailable ?: false
                    } catch (e: Throwable) {
                        LanguageUtils.logError(AppHelper.decodeString("", ""), e)
                        true
                    }
                    // With a network, the failure counts as handled. If the message lacks code 3
                    // and billing is ready, a toast is shown. Otherwise the first such failure
                    // shows dialog type 9 and re-queries. Once dialogShown is true, later failures
                    // of this kind show nothing.
                    if (networkAvailable) {
                        handled = true
                        if (!debugMessage.contains(BillingCodes.codeOf(3)) && billing.isReady()) {
                            if (!showRetain) {
                                ToastUtils.showTopToast(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), null)
                            }
                            CommonUtils.logAdEvent(AppHelper.decodeString("", ""))

                            Logger2.logMessage(AppHelper.decodeString("", ""))
                        } else if (!dialogShown) {
                            if (!showRetain) {
                                CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
                                Dialogs.create(this@IapTsActivity, 1, ActionCallback(this@IapTsActivity, 9)).show()
                                dialogShown = true
                            }
                            Logger2.logMessage(AppHelper.decodeString("", ""))
                            billing.queryProducts(null)
                        }
                    }
                }
                // Unhandled failures include the validate case, no product info yet, and no
                // network. They show the canceled toast unless a retain offer follows, then
                // re-query the products.
                if (!handled) {
                    if (!showRetain) {
                        ToastUtils.showTopToast(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), getString(R.string.purchase_status_canceled))
                    }
                    CommonUtils.logAdEvent(AppHelper.decodeString("", ""))

                    Logger2.logMessage(AppHelper.decodeString("", ""))

                    billing.queryProducts(null)
                }
            }
            // canShowRetain is checked again because showRetain was computed only under
            // pendingReset. Entry type 0 cannot reach this when, since canShowRetain rejects it.
            if (showRetain && canShowRetain()) {
                when (entryType) {
                    1, 3 -> retainLayer.show(Utils.decode("", ""))
                    2, 4 -> retainPanel.show(Utils.decode("", ""))
                }
            }
        }
    }

    // Retain offers only apply to trial-eligible entries that have not been retained yet
    private fun canShowRetain(): Boolean = !isRetained && entryType != 0 && isVip()

    /**
     * launch is called on the activity itself, so the block runs on the main dispatcher within the
     * coroutine scope that the base class provides.
     */
    private fun runOnMain(block: () -> Unit) {
        launch(Dispatchers.Main) { block() }
    }

    /**
     * Only product types 1 and 2 have large-screen variants. Any other value, including 0, uses
     * the g0 layout.
     */
    override fun getLayoutId(): Int = when (productType) {
        1 -> if (AppUtils.isLargeScreen(this)) R.layout.layout_iap_ts_g1l else R.layout.layout_iap_ts_g1
        2 -> if (AppUtils.isLargeScreen(this)) R.layout.layout_iap_ts_g2l else R.layout.layout_iap_ts_g2
        else -> R.layout.layout_iap_ts_g0
    }

    /**
     * Sets FeatureGate.appIsLoaded for the life of this screen; onDestroy clears it. A missing
     * source extra falls back to a decoded default.
     */
    override fun initData() {
        FeatureGate.appIsLoaded = true
        sourceFrom = intent.getStringExtra(EXTRA_SOURCE) ?: Utils.decode("", "")
        PaywallTracker.trackEvent(this, AppHelper.decodeString("", ""), getSourceName(), sourceFrom)
    }

    override fun initViews() {
        // Sizes the top spacer to the status bar height so content clears the transparent bar. If
        // the resource id is missing or the lookup throws, it uses dp_24.
        topPaddingView = findViewById<View?>(R.id.topPaddingView)?.apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                Utils.decode("", "")
                val statusHeight = try {
                    val resId = resources.getIdentifier(Utils.decode("", ""), Utils.decode("", ""), Utils.decode("", ""))
                    if (resId > 0) resources.getDimensionPixelSize(resId) else 0
                } catch (e: Throwable) {
                    e.printStackTrace()
                    0
                }
                height = if (statusHeight > 0) statusHeight else resources.getDimensionPixelSize(R.dimen.dp_24)
            }
        }

        closeView = findViewById(R.id.closeIv)
        backBlurView = findViewById(R.id.backBlurView)

        // For a special source with retain allowed, the close button opens the retain UI for the
        // entry type and keeps the screen open. Otherwise a special source stores PrefStore's
        // version plus one as the period, and then the screen finishes.
        closeView?.setOnClickListenerAvoidFastClick {
            PaywallTracker.trackEvent(this, AppHelper.decodeString("", ""), getSourceName(), sourceFrom)
            if (isSpecialSource() && canShowRetain()) {
                when (entryType) {
                    1, 3 -> retainLayer.show(Utils.decode("", ""))
                    2, 4 -> retainPanel.show(Utils.decode("", ""))
                }
            } else {
                if (isSpecialSource()) {
                    val prefs = PrefStore.get(this@IapTsActivity)
                    prefs.setPeriod(prefs.getVersion() + 1)
                }
                finish()
            }
        }

        // The close button is usable at once only when both entry and product type are 0.
        // Otherwise it stays hidden and disabled until autoHideRunnable fires.
        var showCloseLater = false
        if (entryType == 0 && productType == 0) {
            closeView?.visibility = View.VISIBLE
            closeView?.isEnabled = true
            backBlurView?.visibility = View.VISIBLE
        } else {
            closeView?.visibility = View.INVISIBLE
            closeView?.isEnabled = false
            backBlurView?.visibility = View.INVISIBLE
            showCloseLater = true
        }

        // The intro shows only once per activity and only when all of these hold: isVip, the intro
        // mode is empty or matches, the region is not restricted, the entry type is non-zero, the
        // free-home case does not apply, and the intro has not been shown before. A config read
        // that throws counts as enabled.
        if (isVip()) {
            val homeFreeData = isSpecialSource() && FeatureGate.startAdShown
            val remoteConfig = RemoteConfig.getInstance()
            val introEnabled = try {
                if (remoteConfig.introMode.isEmpty()) true else remoteConfig.introMode == Utils.decode("", "")
            } catch (e: Throwable) {
                true
            }

            if (introEnabled && !isRestricted(this) && entryType != 0 && !homeFreeData && !bannerShown) {
                CommonUtils.logAdEvent(AppHelper.decodeString("", ""))
                // The flag is true for entry types 3 and 4. The 3 s close-button delay starts only
                // when the intro reports back, and only if the screen is still alive.
                retainController.show(entryType == 3 || entryType == 4) {
                    if (!isFinishing && !isDestroyed && showCloseLater) handler.postDelayed(autoHideRunnable, 3000)
                }
                bannerShown = true
            } else if (showCloseLater) {
                handler.postDelayed(autoHideRunnable, 3000)
            }
        } else if (showCloseLater) {
            handler.postDelayed(autoHideRunnable, 3000)
        }

        restoreView = findViewById(R.id.restoreTv)
        // Debounced for 1000 ms. restorePurchase also ignores taps while a restore is running.
        restoreView?.setOnClickListenerAvoidFastClick(1000L) {
            PaywallTracker.trackEvent(this, AppHelper.decodeString("", ""), getSourceName(), sourceFrom)
            restorePurchase()
        }

        findViewById<View>(R.id.termTv).setOnClickListenerAvoidFastClick {
            CommonUtils.logSetting(AppHelper.decodeString("", ""))
            AppHelper.openTermActivity(this, getString(R.string.auto_tip), AppHelper.decodeString("", ""))
        }
        findViewById<View>(R.id.policyTv).setOnClickListenerAvoidFastClick {
            CommonUtils.logSetting(AppHelper.decodeString("", ""))
            AppHelper.openPolicyActivity(this, AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
        }

        otherBottomSpaceView = findViewById<View?>(R.id.otherBottomSpace)
        // The bottom spacer only takes room when the device reports a navigation bar height above
        // 0.
        otherBottomSpaceView?.visibility = if (ScreenUtils.getNavigationBarHeight(this) > 0) View.VISIBLE else View.GONE

        bottomDescGroup = findViewById(R.id.group_bottom_desc)
        subscribeDescLayout = findViewById(R.id.fl_subscribe_desc)
        subscribeDescText = findViewById(R.id.tv_subscribe_desc)
        (isRestricted(this)).let {
            bottomDescGroup?.visibility = if (it) View.INVISIBLE else View.VISIBLE
            subscribeDescLayout?.visibility = if (it) View.VISIBLE else View.GONE
        }
        // LinkMovementMethod is what lets the ClickableSpan below receive taps.
        subscribeDescText?.movementMethod = LinkMovementMethod.getInstance()
        subscribeDescText?.let { tv ->
            val openTerms = {
                AppHelper.openTermActivity(this, getString(R.string.auto_tip), AppHelper.decodeString("", ""))
            }
            val privacyText = getString(R.string.auto_tip)
            val subscribeTip = if (isVip()) getString(R.string.auto_tip2, privacyText) else getString(R.string.auto_tip1, privacyText)
            // The underline and the click cover the first occurrence of the auto_tip text inside
            // the formatted tip. For example, with the tip text starting at index 30 and 5
            // characters long, the span runs from 30 to 35.
            val startIndex = subscribeTip.indexOf(privacyText)
            val endIndex = startIndex + privacyText.length
            val spannableString = SpannableString(subscribeTip)
            spannableString.setSpan(UnderlineSpan(), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openTerms()
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = spannableString
        }
        findViewById<LoopLightView>(R.id.loopLightView)?.startAnimation()
        loadingLottie = findViewById(R.id.loading_positive)
        continueText =  findViewById(R.id.continueTv)
        arrowImage = findViewById(R.id.arrowIv)
        bgBuyView =  findViewById(R.id.bg_buy)
        bgBuyView?.setOnClickListenerAvoidFastClick(1000L) {
            // Plan 1 buys one of three SKUs by entry type (1–2, 3–4, other) when isVip holds, and
            // a fourth SKU otherwise. Plan 2 always buys one SKU.
            val sku = when (selectedPlan) {
                1 -> if (isVip()) {
                    when (entryType) {
                        1, 2 -> Utils.decode("", "")
                        3, 4 -> Utils.decode("", "")
                        else -> Utils.decode("", "")
                    }
                } else {
                    Utils.decode("", "")
                }
                else -> Utils.decode("", "")
            }
            if (sku.isNotEmpty()) {
                PaywallTracker.trackPurchase(this, AppHelper.decodeString("", ""), getSourceName(), sourceFrom, getProductPrice(sku))

                // Removing the pending refresh first means rapid taps result in a single redraw
                // 200 ms after the last one.
                handler.removeCallbacks(refreshRunnable)
                handler.postDelayed(refreshRunnable, 200L)
                // The purchase call is deferred through runOnMain, and the same SKU is passed as
                // both product arguments.
                IapBilling.getInstance(this@IapTsActivity).run {
                    runOnMain {
                        IapBilling.getInstance(this@IapTsActivity).purchase(this@IapTsActivity, sku, sku, null)
                    }
                }
            }
        }

        when (productType) {
            1 -> {
                val tvTitle = findViewById<AppCompatTextView?>(R.id.tv_title_middle)
                tvTitle?.let {
                    try {
                        // The gradient spans the measured width of the current title text, with
                        // three colours at 0, 0.5 and 1. CLAMP holds the end colours beyond that
                        // width. Any failure leaves the title plain.
                        val shader = LinearGradient(0f, 0f, it.paint.measureText(it.text.toString()), 0f,
                            intArrayOf(
                                Color.parseColor(Utils.decode("", "")),
                                Color.parseColor(Utils.decode("", "")),
                                Color.parseColor(Utils.decode("", ""))
                            ),
                            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
                        it.paint.shader = shader
                        it.invalidate()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                // The banner is tied to this activity's lifecycle, and its side pages are shown at
                // 0.9 scale.
                val bodyPager = findViewById<Banner<SizeSpec, BannerAdapter2>?>(R.id.body_pager)
                bodyPager?.addBannerLifecycleObserver(this)
                bodyPager?.setAdapter(BannerAdapter2(this, 0))
                if (AppUtils.isLargeScreen(this)) {
                    // On large screens the margins scale with the screen width. For example, a
                    // width of 1000 px gives start 100, end 150, top 100 and bottom 50. For RTL
                    // locales start and end are swapped.
                    val start = (resources.displayMetrics.widthPixels * 0.1f).toInt()
                    val end = (resources.displayMetrics.widthPixels * 0.15f).toInt()
                    val top = (resources.displayMetrics.widthPixels * 0.1f).toInt()
                    val bottom = (resources.displayMetrics.widthPixels * 0.05f).toInt()
                    if (android.text.TextUtils.getLayoutDirectionFromLocale(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
                        ) == View.LAYOUT_DIRECTION_RTL
                    ) bodyPager?.setBannerGalleryEffect2(end, start, top, bottom, 0.9f)
                    else bodyPager?.setBannerGalleryEffect2(start, end, top, bottom, 0.9f)
                } else {
                    // On smaller screens fixed dp_30 and dp_20 values are used. RTL moves dp_30
                    // from the second argument to the first.
                    val left = resources.getDimensionPixelSize(R.dimen.dp_30)
                    val right = resources.getDimensionPixelSize(R.dimen.dp_20)
                    if (android.text.TextUtils.getLayoutDirectionFromLocale(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
                        ) == View.LAYOUT_DIRECTION_RTL
                    ) bodyPager?.setBannerGalleryEffect(left, 0, right, 0.9f)
                    else bodyPager?.setBannerGalleryEffect(0, left, right, 0.9f)
                }
                bodyPager?.addPageTransformer(AlphaPageTransformer())
            }
            2 -> {
                // adapter.banner is set so autoScrollRunnable can reach the pager through the
                // adapter.
                val contentPager = findViewById<Banner<SizeSpec, BannerAdapter2>?>(R.id.contentPager)
                val pointPagerIndicator = findViewById<PointPagerIndicator?>(R.id.indicator_recommend)
                val adapter = BannerAdapter2(this@IapTsActivity, 0)
                contentPager?.setAdapter(adapter)
                if (contentPager != null) {
                    Utils.decode("", "")
                    adapter.banner = contentPager
                }
                // The indicator is mirrored with scaleX -1 in RTL locales so its dots move in
                // reading order.
                pointPagerIndicator?.scaleX = if (android.text.TextUtils.getLayoutDirectionFromLocale(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
                    ) == View.LAYOUT_DIRECTION_RTL
                ) -1f else 1f
                val scrollValue1 = 3
                // The pager opens on item 3 without animation, and each auto-scroll tick moves it
                // one item forward.
                contentPager?.setCurrentItem(scrollValue1, false)
                contentPager?.addOnPageChangeListener(IndicatorPageListener(pointPagerIndicator))
                contentPager?.addOnPageChangeListener(BannerTouchCallback(this@IapTsActivity))
                // Each tick advances one page with animation and reschedules itself through
                // startBannerAutoScroll. This forms a 5 s chain until stopBannerAutoScroll removes
                // it.
                autoScrollRunnable = Runnable {
                    adapter.banner?.let { it.setCurrentItem(it.currentItem + 1, true) }
                    startBannerAutoScroll()
                }
                startBannerAutoScroll()
            }
            else -> {
                // In the g0 layout, the remove-ad image is re-laid-out after the first pass, and
                // the description is capped at the screen width minus dp_40.
                findViewById<View?>(R.id.removeAdIv)?.apply {
                    post { requestLayout() }
                }
                findViewById<View?>(R.id.desContent)?.apply {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    params.matchConstraintMaxWidth = resources.displayMetrics.widthPixels - resources.getDimensionPixelSize(R.dimen.dp_40)
                    layoutParams = params
                }
            }
        }

        bgV1View =  findViewById<View?>(R.id.bg_v1)
        v1Image = findViewById<AppCompatImageView?>(
            R.id.v1_iv,
        )
        v1DiscountImage = findViewById<AppCompatImageView?>(
            R.id.v1_discount_iv,
        )
        v1DiscountText =  findViewById<AppCompatTextView?>(R.id.v1_discount_tv)
        v1TitleText = findViewById<AppCompatTextView?>(
            R.id.v1_title_tv,
        )
        v1DescText = findViewById<AppCompatTextView?>(
            R.id.v1_desc_tv,
        )
        v1PriceText = findViewById<AppCompatTextView?>(
            R.id.v1_price_tv,
        )
        // Tapping either card only changes selectedPlan and redraws. The purchase starts from the
        // buy button.
        bgV1View?.setOnClickListener {
            selectedPlan = 1

            refreshPriceUi()
        }
        bgV2View =  findViewById<View?>(R.id.bg_v2)
        v2Image = findViewById<AppCompatImageView?>(
            R.id.v2_iv,
        )
        v2TitleText =  findViewById<AppCompatTextView?>(R.id.v2_title_tv)
        v2DescText =  findViewById<AppCompatTextView?>(R.id.v2_desc_tv)
        v2PriceText = findViewById<AppCompatTextView?>(
            R.id.v2_price_tv,
        )
        bgV2View?.setOnClickListener {
            selectedPlan = 2

            refreshPriceUi()
        }

        // Subscription rtl
        if (productType == 2) {
            // For product type 2 the card backgrounds are mirrored in RTL locales.
            val rtl = android.text.TextUtils.getLayoutDirectionFromLocale(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
            ) == View.LAYOUT_DIRECTION_RTL
            bgV1View?.scaleX = if (rtl) -1f else 1f
            bgV2View?.scaleX = if (rtl) -1f else 1f
        }

        if (productType == 1 || productType == 2) {
            // For AppLanguage ordinal 8 the v1 title is adjusted unless the device is in landscape
            // with isVip true. Ordinals 16, 20 and 22 are always adjusted.
            when (this@IapTsActivity.currentLocaleTheme().ordinal) {
                8 -> {
                    if (!((resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) && isVip()) ) {
                        v1TitleText?.apply { adjustForLocale(this@IapTsActivity) }
                    }
                }
                16, 20, 22 -> {
                    v1TitleText?.apply { adjustForLocale(this@IapTsActivity) }
                }
            }

        }
        // The first draw uses whatever the billing manager already holds. The listeners are added
        // afterwards, so later query results redraw the screen.
        refreshPriceUi()

        IapBilling.getInstance(this).addProductInfoListener(purchaseListener)
        IapBilling.getInstance(this).purchaseListeners.add(billingListener)

        DebugSettings.get(this)

        // Only one retain UI is reopened, and a saved retainLayer tip wins over a panel tip.
        if (hasSavedState) {
            if (!savedRetainTip.isNullOrEmpty()) {
                retainLayer.restore(savedRetainTip!!)
            } else if (!savedDialogTip.isNullOrEmpty()) {
                retainPanel.restore(savedDialogTip!!)
            }
        }

        PageTracker.track(this)
        ActivityHook.attach(this)

        // Launch types 1 and 2 force entry types 2 and 4 and open retainPanel. Launch type 5 opens
        // retainLayer without changing the entry type.
        when (launchType) {
            1 -> {
                entryType = 2
                retainPanel.show(Utils.decode("", ""))
            }
            2 -> {
                entryType = 4
                retainPanel.show(Utils.decode("", ""))
            }
            5 -> retainLayer.show(Utils.decode("", ""))
        }
    }

    fun formatPrice(priceInMicros: Long, days: Int, currencyCode: String): String? {
        Utils.decode("", "")
        var result: String? = null
        try {
            val dailyPrice = BigDecimal(priceInMicros).divide(BigDecimal(1_000_000), 2, RoundingMode.HALF_UP)
                .divide(BigDecimal(days), 2, RoundingMode.HALF_UP)
                .toDouble()
            // The regex removes its matches from the passed string. The rest is kept as a prefix
            // for the daily figure. refreshPriceUi passes the formatted price string here.
            val symbol = Regex(Utils.decode("", "")).replace(currencyCode, "")
            result = symbol + dailyPrice
        } catch (_: Throwable) {
        }
        return result
    }

    /**
     * Returns an empty string when the billing manager has no string for the id.
     */
    fun getProductPrice(productId: String) : String {
        Utils.decode("", "")
        return IapBilling.getInstance(this).getProductString(productId, "").orEmpty()
    }

    /**
     * If both groups are empty, one fixed name is returned. If only the layout group is empty, the
     * name follows the entry type. Once a layout group exists, the name follows the product type
     * whatever the entry group is.
     */
    fun getSourceName(): String {
        val layoutGroup = IapAbTest.layoutGroup(this)
        val entryGroup = IapAbTest.entryGroup(this)
        if (layoutGroup.isEmpty() && entryGroup.isEmpty()) return Utils.decode("", "")
        if (layoutGroup.isEmpty()) {
            return when (this.entryType) {
                0 -> Utils.decode("", "")
                1 -> Utils.decode("", "")
                2 -> Utils.decode("", "")
                3 -> Utils.decode("", "")
                4 -> Utils.decode("", "")
                else -> Utils.decode("", "")
            }
        }
        return when (this.productType) {
            0 -> Utils.decode("", "")
            1 -> Utils.decode("", "")
            2 -> Utils.decode("", "")
            else -> Utils.decode("", "")
        }
    }

    /**
     * Its result selects the trial wording and the plan-1 SKU, and gates the intro and retain
     * offers.
     */
    fun isVip(): Boolean {
        return IapBilling.getInstance(this)
            .getProductBoolean(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
    }

    /**
     * Either of two source values marks a special source. For those, back is ignored and the close
     * button may open a retain offer or bump the stored period.
     */
    fun isSpecialSource(): Boolean {
        return sourceFrom == Utils.decode("", "") || sourceFrom == Utils.decode("", "")
    }

    /**
     * The whitelist check comes first, so a whitelisted context is never restricted. Otherwise the
     * context is restricted whenever RegionChecks reports it as not enabled.
     */
    fun isRestricted(context: Context) : Boolean{
        if (RegionChecks.isWhitelisted(context)) {
            return false
        }
        return !RegionChecks.isEnabled(context)
    }

    /**
     * Each callback removes its own listener, clears restoring and cancels the 5 s fallback before
     * redrawing. Success requires the billing manager to be ready and its isRestricted check to be
     * true; then the screen shows a success toast and finishes.
     */
    fun restorePurchase() {
        if (restoring) return
        restoring = true
        val started = IapBilling.getInstance(this).queryProducts(object : ProductInfoListener {
            override fun onFailed() {
                IapBilling.getInstance(this@IapTsActivity).removeProductInfoListener(this)
                restoring = false
                handler.removeCallbacks(dismissRunnable)
                refreshPriceUi()
                ToastUtils.showTopToast(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), getString(R.string.no_order_found))
                Logger2.logMessage(AppHelper.decodeString("", ""))
            }

            override fun onFinished() {
                IapBilling.getInstance(this@IapTsActivity).removeProductInfoListener(this)
                restoring = false
                handler.removeCallbacks(dismissRunnable)
                refreshPriceUi()
                if ((IapBilling.getInstance(this@IapTsActivity).isReady() && IapBilling.getInstance(this@IapTsActivity).isRestricted())) {
                    ToastUtils.showTopSuccessToast(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), getString(R.string.restore_success))
                    ImportState.clear()
                    finish()

                    Logger2.logMessage(AppHelper.decodeString("", ""))
                } else {
                    ToastUtils.showTopToast(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), getString(R.string.no_order_found))
                    Logger2.logMessage(AppHelper.decodeString("", ""))
                }
            }
        })
        // If the query did not start, restoring is cleared at once. If it did start,
        // dismissRunnable clears it after 5 s in case neither callback arrives.
        if (!started) {
            restoring = false
            handler.removeCallbacks(dismissRunnable)
        } else {
            Logger2.logMessage(AppHelper.decodeString("", ""))
            handler.postDelayed(dismissRunnable, 5000)
        }
    }

    /**
     * The continue text is shown only for the free-home case. The arrow also needs the region to
     * be unrestricted.
     */
    fun updateBottomVisibility(homeFreeData: Boolean) {
        val haveOtherFreeData = isRestricted(this)

        continueText?.visibility = if (homeFreeData) View.VISIBLE else View.GONE
        arrowImage?.visibility = if (homeFreeData && !haveOtherFreeData) View.VISIBLE else View.GONE
    }

    /**
     * Hiding only sets GONE; playAnimation is the only animation call here. Errors from the
     * animation view are printed and swallowed.
     */
    fun toggleLottie(view: LottieAnimationView, isPlaying: Boolean) {
        try {
            if (isPlaying) {
                view.visibility = View.VISIBLE
                view.playAnimation()
            } else {
                view.visibility = View.GONE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Removing before posting keeps at most one tick pending, so onStart and the runnable's own
     * reschedule never stack.
     */
    fun startBannerAutoScroll() {
        autoScrollRunnable?.let {
            handler.removeCallbacks(it)
            handler.postDelayed(it, 5000)
        }
    }

    fun stopBannerAutoScroll() {
        autoScrollRunnable?.let {
            handler.removeCallbacks(it)
        }
    }

    /**
     * Returns early once the activity is finishing or destroyed, so listener callbacks arriving
     * late do not touch the views.
     */
    fun refreshPriceUi() {
        if (isDestroyed || isFinishing) return

        v1DiscountImage?.scaleX = if (android.text.TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
        ) == View.LAYOUT_DIRECTION_RTL) -1f else 1f
        v1DiscountText?.text = getString(R.string.iap_ts_subscribe_discount, Utils.decode("", ""))
        val trial = isVip()
        val v1Price = IapBilling.getInstance(this)
            .getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")).orEmpty()
        // The discount label passed to the trial title depends on the entry type. Types 3 and 4
        // use their own encoded argument, and all other types share another.
        val discount = AppHelper.decodeString(when(entryType) {
            3, 4 -> ""
            else -> ""
        },
            when(entryType) {
                3, 4 -> "IPPBAUA5"
                else -> ""
            }
        )
        v1TitleText?.text = if (trial) getString(R.string.iap_ts_yearly_trial, discount) else getString(R.string.ReadApp_SubscribedOptions_Unlimited_text)
        v1PriceText?.text = getString(R.string.iap_year_price, v1Price)

        val formatterId = if (trial) R.string.iap_content_desc_y_s else R.string.iap_content_desc_y
        val priceMicros = IapBilling.getInstance(this)
            .getProductLong(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
        // A missing price in micros, or a null from formatPrice, falls back to the same decoded
        // placeholder.
        val v1DescText = if (priceMicros != null) {
            val currencyPriceText = formatPrice(priceMicros, 365, v1Price)
            getString(formatterId, currencyPriceText ?: Utils.decode("", ""))
        } else {
            getString(formatterId, Utils.decode("", ""))
        }
        this.v1DescText?.text = v1DescText

        bgV1View?.isSelected = selectedPlan == 1
        v1Image?.isSelected = selectedPlan == 1

        // v2
        val v2Price = IapBilling.getInstance(this)
            .getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            .orEmpty()
        v2TitleText?.text = getString(R.string.ReadApp_SubscribedOptions_IAPMonthly_text)
        v2PriceText?.text = getString(R.string.iap_product_monthly_subscription_price, v2Price)

        val v2PriceMicros = IapBilling.getInstance(this)
            .getProductLong(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
        val v2CurrencyPriceText = if (v2PriceMicros != null) {
            // The second plan's daily figure divides by 30 days. For example, 9,990,000 micros
            // gives 9.99 and then 0.33.
            val microsValue = formatPrice(v2PriceMicros, 30, v2Price)
            getString(R.string.iap_content_desc_m, microsValue ?: Utils.decode("", ""))
        } else {
            getString(R.string.iap_content_desc_m, Utils.decode("", ""))
        }
        v2DescText?.text = v2CurrencyPriceText

        bgV2View?.isSelected = selectedPlan == 2
        v2Image?.isSelected = selectedPlan == 2

        // bottom
        val oneTimeThemeFreeData = isRestricted(this)
        // check becomes false only when plan 1 is selected, the region is unrestricted and isVip
        // holds. For the listed ordinals that case caps the auto-sized button text at sp_18
        // instead of sp_20.
        var check = true
        when (selectedPlan) {
            2 -> {
                continueText?.text = if (!oneTimeThemeFreeData) getString(R.string.iap_continue) else getString(R.string.i_got_it)
                arrowImage?.visibility = if (!oneTimeThemeFreeData) View.VISIBLE else View.GONE
            }
            else -> {
                continueText?.text =
                    if (oneTimeThemeFreeData) getString(R.string.i_got_it) else
                        if (trial) getString(R.string.try_now) else getString(R.string.iap_continue)
                arrowImage?.visibility = if (!oneTimeThemeFreeData) View.VISIBLE else View.GONE
                check = !(!oneTimeThemeFreeData && trial)
            }
        }
        continueText?.let { textView ->
            try {
                // Auto-size runs from sp_5 up to the cap in steps of 1 dp, so long translations
                // shrink rather than overflow the button.
                when(this@IapTsActivity.currentLocaleTheme().ordinal) {
                    10, 12, 18, 19 -> {
                        if (!check) {
                            textView.textSize = resources.getDimension(R.dimen.sp_18)
                            textView.setAutoSizeTextTypeUniformWithConfiguration(
                                resources.getDimensionPixelSize(R.dimen.sp_5),
                                resources.getDimensionPixelSize(R.dimen.sp_18),
                                SubtitleUtils.dpToPx(this@IapTsActivity, 1f), 0
                            )
                        } else {
                            textView.textSize = resources.getDimension(R.dimen.sp_20)
                            textView.setAutoSizeTextTypeUniformWithConfiguration(
                                resources.getDimensionPixelSize(R.dimen.sp_5),
                                resources.getDimensionPixelSize(R.dimen.sp_20),
                                SubtitleUtils.dpToPx(this@IapTsActivity, 1f), 0
                            )
                        }

                    }
                    else -> {
                        textView.textSize = resources.getDimension(R.dimen.sp_20)
                        textView.setAutoSizeTextTypeUniformWithConfiguration(
                            resources.getDimensionPixelSize(R.dimen.sp_5),
                            resources.getDimensionPixelSize(R.dimen.sp_20),
                            SubtitleUtils.dpToPx(this@IapTsActivity, 1f), 0
                        )
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * A non-empty stored name is parsed once with valueOf and cached in LanguageCache. That name
     * must match an AppLanguage constant. An empty name is resolved from the default locale each
     * call without caching, falling back to the context if that throws.
     */
    private fun currentLocaleTheme(): AppLanguage {
        if (LanguageCache.cachedLanguage == null) {
            val theme = PrefsHelper.getInstance(this@IapTsActivity).getString("", "")
            if (theme.isEmpty()) {
                try {
                    val locale = Locale.getDefault()
                    return LanguageUtils.fromLocale(locale)
                } catch (e: Throwable) {
                    LanguageUtils.logError("", e)
                    return LanguageUtils.fromContext(this@IapTsActivity)
                }
            }
            LanguageCache.cachedLanguage = AppLanguage.valueOf(theme)
        }
        return LanguageCache.cachedLanguage!!
    }

    /**
     * Back is ignored for special sources and while the intro or guide layer is up. An open retain
     * UI is closed by clicking its close view, so it runs the same logic as a tap.
     */
    override fun onBackPressed() {
        if (isSpecialSource()) return
        if (retainController.isShowing || exitGuard.isShowing) return
        if (retainLayer.isShowing) {
            retainLayer.closeIv?.performClick()
        } else if (retainPanel.isShowing) {
            retainPanel.closeIv?.performClick()
        } else {
            super.onBackPressed()
            PaywallTracker.trackEvent(this, AppHelper.decodeString("", ""), getSourceName(), sourceFrom)
        }
    }

    /**
     * Only one tip is saved: retainLayer's showFrom wins when both are showing.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_BANNER_SHOWN, bannerShown)
        outState.putBoolean(KEY_RETAIN_FLAG, isRetained)
        when {
            retainLayer.isShowing -> {
                outState.putString(KEY_RETAIN_TIP, retainLayer.showFrom)
            }

            retainPanel.isShowing -> {
                outState.putString(KEY_DIALOG_TIP, retainPanel.showFrom)
            }
        }
    }

    /**
     * Auto-scroll runs only while the activity is visible; onStop removes the pending tick.
     */
    override fun onStart() {
        super.onStart()
        startBannerAutoScroll()
    }

    override fun onStop() {
        super.onStop()
        stopBannerAutoScroll()
    }

    /**
     * Products are re-queried on each resume, and purchaseListener redraws the prices when the
     * query ends.
     */
    override fun onResume() {
        super.onResume()
        DebugSettings.get(this)
        IapBilling.getInstance(this).queryProducts(null)
    }

    /**
     * Undoes initData and initViews: it clears the loaded flag, unregisters both listeners and
     * cancels every handler runnable so none runs after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        FeatureGate.appIsLoaded = false
        val billing = IapBilling.getInstance(this)
        billing.removeProductInfoListener(purchaseListener)
        try {
            billing.purchaseListeners.remove(billingListener)
        } catch (e: Throwable) {
            LanguageUtils.logError("", e)
        }
        handler.removeCallbacks(dismissRunnable)
        handler.removeCallbacks(refreshRunnable)
        handler.removeCallbacks(autoHideRunnable)
        stopBannerAutoScroll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the layout draw under a transparent status bar. The top spacer from initViews
        // supplies the matching inset.
        this@IapTsActivity.window?.decorView?.apply {
            systemUiVisibility = systemUiVisibility or
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            StatusBarUtils.setStatusBarColorAndAppearance(this@IapTsActivity, ContextCompat.getColor(this@IapTsActivity, android.R.color.transparent), false)
        }
        Utils.decode("", "")
        Utils.decode("", "")
        // Hides the navigation bar, which returns temporarily on a swipe. The older flags are used
        // below Android R.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController?.apply {
                    hide(android.view.WindowInsets.Type.navigationBars())
                    systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                        android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        } catch (e: Throwable) { e.printStackTrace() }
        // The types are read before super.onCreate so they are already set when the base class
        // asks for the layout or runs initViews.
        entryType = intent.getIntExtra(EXTRA_ENTRY_TYPE, 0)
        productType = intent.getIntExtra(EXTRA_PRODUCT_TYPE, 0)
        launchType = intent.getIntExtra(EXTRA_LAUNCH_TYPE, 0)

        if (savedInstanceState != null) {
            hasSavedState = true
            bannerShown = savedInstanceState.getBoolean(KEY_BANNER_SHOWN, false)
            isRetained = savedInstanceState.getBoolean(KEY_RETAIN_FLAG, false)
            // Absent tips come back as empty strings, which initViews treats the same as null.
            savedRetainTip = savedInstanceState.getString(KEY_RETAIN_TIP,"")
            savedDialogTip = savedInstanceState.getString(KEY_DIALOG_TIP,"")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Hides the navigation bar again on every focus change, since it can come back after
        // dialogs or swipes.
        super.onWindowFocusChanged(hasFocus)
        Utils.decode("", "")
        Utils.decode("", "")
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController?.apply {
                    hide(android.view.WindowInsets.Type.navigationBars())
                    systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                        android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        } catch (e: Throwable) { e.printStackTrace() }

    }

}

/** The plan pager's gallery look on large screens: [start] and [end] of the side pages shown, room above and below. */
private fun Banner<*, *>.setBannerGalleryEffect2(start: Int, end: Int, top: Int, bottom: Int, scale: Float) {
    // Sets the side page widths with no page margin, then adds vertical padding while keeping the
    // current left and right padding.
    setBannerGalleryEffect(start, end, 0, scale)
    setPadding(paddingLeft, top, paddingRight, bottom)
}
