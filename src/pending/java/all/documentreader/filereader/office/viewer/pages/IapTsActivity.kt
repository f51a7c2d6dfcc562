package all.documentreader.filereader.office.viewer.pages

import app.core2.AppHelper
import adapter.FeaturePagerAdapter
import adapter.PlanPagerAdapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebugTools
import all.documentreader.filereader.office.viewer.view.LoopLightView
import all.documentreader.filereader.office.viewer.view.PointPagerIndicator
import com.youth.banner.Banner
import com.youth.banner.transformer.AlphaPageTransformer

import android.content.Context
import android.content.Intent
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

import app.ui2.BaseActivity

import billing.PurchaseListener
import billing.QueryListener

import callback.DialogAction

import com.airbnb.lottie.LottieAnimationView
import com.android.billingclient.api.f0_2

import config.AppFlags
import config.Prefs

import core.Utils

import device.RegionChecks
import device.ScreenUtils
import device.StatusBarUtil

import dialog.Dialogs

import codes.BillingCodes

import ext.dpToPx
import ext.setOnClickListenerAvoidFastClick

import i18n.AppLanguage

import iap.GuideLayer
import iap.IapAbTest
import iap.IapBilling
import iap.IapEvents
import iap.IntroLayer
import iap.RetainDialog
import iap.RetainPanel

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import language.LanguageCache
import language.LanguagePrefs

import listener.BannerTouchCallback
import listener.IndicatorPageListener

import locale.LocaleUtils

import logging.CrashLog

import remote.RemoteConfig

import state.GlobalFlags

import text.TextViewUtils

import toast.TopToast

import tracking.PageTracker

import usage.UsageTracker

import web.BrowserUtils

class IapTsActivity : BaseActivity() {

    companion object Launcher {
        @JvmField
        val EXTRA_SOURCE = AppHelper.decodeString("", "")
        @JvmField
        val EXTRA_LAUNCH_TYPE = AppHelper.decodeString("", "")
        @JvmField
        val EXTRA_ENTRY_TYPE = AppHelper.decodeString("", "")
        @JvmField
        val EXTRA_PRODUCT_TYPE = AppHelper.decodeString("", "")

        @JvmField
        val KEY_BANNER_SHOWN = AppHelper.decodeString("", "")
        @JvmField
        val KEY_RETAIN_FLAG = AppHelper.decodeString("", "")
        @JvmField
        val KEY_RETAIN_TIP = AppHelper.decodeString("", "")
        @JvmField
        val KEY_DIALOG_TIP = AppHelper.decodeString("", "")

        fun start(context: Context, source: String?) {
            AppHelper.decodeString("", "")
            val intent = Intent(context, IapTsActivity::class.java).apply {
                source?.let { putExtra(AppHelper.decodeString("", ""), it) }

                val entryGroup = IapAbTest.entryGroup(context).ifEmpty { AppHelper.decodeString("", "") }
                val type = when (entryGroup) {
                    AppHelper.decodeString("", "") -> 1
                    AppHelper.decodeString("", "") -> 2
                    AppHelper.decodeString("", "") -> 3
                    AppHelper.decodeString("", "") -> 4
                    else -> 0
                }
                putExtra(AppHelper.decodeString("", ""), type)

                val layoutGroup = IapAbTest.layoutGroup(context).ifEmpty { AppHelper.decodeString("", "") }
                val product = when {
                    layoutGroup == AppHelper.decodeString("", "") -> 1
                    layoutGroup == AppHelper.decodeString("", "") -> 2
                    else -> 0
                }
                putExtra(AppHelper.decodeString("", ""), product)
            }
            context.startActivity(intent)
        }

        fun startWithType(context: Context, entryType: Int) {
            val intent = Intent(context, IapTsActivity::class.java).apply {
                putExtra(AppHelper.decodeString("", ""), entryType)
                putExtra(AppHelper.decodeString("", ""), 0)
                when (entryType) {
                    3 -> putExtra(AppHelper.decodeString("", ""), 1)
                    4 -> putExtra(AppHelper.decodeString("", ""), 2)
                    else -> putExtra(AppHelper.decodeString("", ""), 0)
                }
            }
            context.startActivity(intent)
        }
    }

    var sourceFrom = AppHelper.decodeString("", "")

    val handler = Handler(Looper.getMainLooper())
    var selectedPlan = 1

    val retainController = IntroLayer(this)

    val exitGuard = GuideLayer(this)
    val retainLayer = RetainDialog(this)
    var retainPanel = RetainPanel(this)

    var dialogShown = false
    var restoring = false
    var purchasing = false
    var pendingReset = false
    var timestamp = 0L
    var isRetained = false
    var bannerShown = false

    var hasSavedState = false
    var savedRetainTip: String? = null
    var savedDialogTip: String? = null

    var entryType = 0
    var productType = 0
    var launchType = 0

    var closeView: View? = null
    var restoreView: View? = null
    var backBlurView: View? = null
    var topPaddingView: View? = null
    var otherBottomSpaceView: View? = null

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

    var bottomDescGroup: Group? = null
    var subscribeDescLayout: View? = null
    var subscribeDescText: AppCompatTextView? = null

    val refreshRunnable = Runnable { refreshPriceUi() }
    val dismissRunnable = Runnable { restoring = false }

    val autoHideRunnable = Runnable {
        closeView?.visibility = View.VISIBLE
        closeView?.isEnabled = true
        backBlurView?.visibility = View.VISIBLE
    }
    var autoScrollRunnable: Runnable? = null

    val purchaseListener = object : QueryListener() {
        override fun onQueryFailed(premium: Boolean, reason: String?) = refreshPriceUi()
        override fun onQueryFinished() = refreshPriceUi()
    }

    val billingListener = object : PurchaseListener() {
        override fun onPurchaseSuccess(productId: String) {
            if (isDestroyed || purchasing) return
            purchasing = true
            pendingReset = false
            IapAbTest.purchaseFlag = 1
            when (productId) {
                AppHelper.decodeString("", "") -> IapEvents.logWithOfferPrice(
                    this@IapTsActivity,
                    AppHelper.decodeString("", ""),
                    getSourceName(),
                    sourceFrom,
                    retainLayer.currentPrice()
                )
                AppHelper.decodeString("", ""), AppHelper.decodeString("", "") -> IapEvents.logWithOfferPrice(
                    this@IapTsActivity,
                    AppHelper.decodeString("", ""),
                    getSourceName(),
                    sourceFrom,
                    retainPanel.currentPrice()
                )
                else -> IapEvents.logWithPrice(
                    this@IapTsActivity,
                    AppHelper.decodeString("", ""),
                    getSourceName(),
                    sourceFrom,
                    getProductPrice(productId)
                )
            }
            TopToast.showSuccess(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), null)
            Utils.logEvent(AppHelper.decodeString("", ""))

            IapBilling.getInstance(this@IapTsActivity).removeStateListener(purchaseListener)
            IapBilling.getInstance(this@IapTsActivity).queryPurchases(null)

            GlobalFlags.iapFinished = true
            finish()
        }

        override fun onPurchaseFailed(productId: String, responseCode: Int, debugMessage: String) {
            f0_2.b(AppHelper.decodeString("", "") + productId + AppHelper.decodeString("", "") + responseCode + AppHelper.decodeString("", "") + debugMessage)
            if (isDestroyed || purchasing) return
            purchasing = true

            var showRetain = false
            if (pendingReset) {
                showRetain = (responseCode == -15 || debugMessage.contains(BillingCodes.codeOf(3))) &&
                        isVip() &&
                        when (productId) {
                            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
                            AppHelper.decodeString("", ""), AppHelper.decodeString("", "") -> true
                            else -> false
                        } &&
                        canShowRetain()
                pendingReset = false
            }

            val billing = IapBilling.getInstance(this@IapTsActivity)
            if (responseCode == -16) {
                TopToast.showFailure(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), getString(R.string.purchase_status_canceled_month))
                Utils.logEvent(AppHelper.decodeString("", ""))
                GlobalFlags.iapFinished = true
                finish()

                f0_2.b(AppHelper.decodeString("", ""))
                return
            }
            if (responseCode == -15) {
                if (!showRetain) {
                    TopToast.showFailure(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), null)
                }
                Utils.logEvent(AppHelper.decodeString("", ""))

                f0_2.b(AppHelper.decodeString("", ""))
            } else {
                val validate = debugMessage.contains(BillingCodes.codeOf(2)) ||
                        debugMessage.contains(BillingCodes.codeOf(-3)) ||
                        debugMessage.contains(BillingCodes.codeOf(-1))
                var handled = false
                if (!validate && billing.isServiceConnected) {
                    val networkAvailable = try {
                        val manager = applicationContext.getSystemService(AppHelper.decodeString("", "")) as ConnectivityManager
                        manager.activeNetworkInfo?.isAvailable ?: false
                    } catch (e: Throwable) {
                        CrashLog.record(e, AppHelper.decodeString("", ""))
                        true
                    }
                    if (networkAvailable) {
                        handled = true
                        if (!debugMessage.contains(BillingCodes.codeOf(3)) && billing.isSetupFinished) {
                            if (!showRetain) {
                                TopToast.showFailure(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), null)
                            }
                            Utils.logEvent(AppHelper.decodeString("", ""))

                            f0_2.b(AppHelper.decodeString("", ""))
                        } else if (!dialogShown) {
                            if (!showRetain) {
                                Utils.logEvent(AppHelper.decodeString("", ""))
                                Dialogs.create(this@IapTsActivity, 1, DialogAction(this@IapTsActivity)).show()
                                dialogShown = true
                            }
                            f0_2.b(AppHelper.decodeString("", ""))
                            billing.queryPurchases(null)
                        }
                    }
                }
                if (!handled) {
                    if (!showRetain) {
                        TopToast.showFailure(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), getString(R.string.purchase_status_canceled))
                    }
                    Utils.logEvent(AppHelper.decodeString("", ""))

                    f0_2.b(AppHelper.decodeString("", ""))

                    billing.queryPurchases(null)
                }
            }
            if (showRetain && canShowRetain()) {
                when (entryType) {
                    1, 3 -> retainLayer.show(AppHelper.decodeString("", ""))
                    2, 4 -> retainPanel.show(AppHelper.decodeString("", ""))
                }
            }
        }
    }

    // Retain offers only apply to trial-eligible entries that have not been retained yet
    private fun canShowRetain(): Boolean = !isRetained && entryType != 0 && isVip()

    private fun runOnMain(block: () -> Unit) {
        launch(Dispatchers.Main) { block() }
    }

    override fun getLayoutResId(): Int = when (productType) {
        1 -> if (ScreenUtils.isLargeScreen(this)) R.layout.layout_iap_ts_g1l else R.layout.layout_iap_ts_g1
        2 -> if (ScreenUtils.isLargeScreen(this)) R.layout.layout_iap_ts_g2l else R.layout.layout_iap_ts_g2
        else -> R.layout.layout_iap_ts_g0
    }

    override fun initData() {
        AppFlags.iapPageVisible = true
        sourceFrom = intent.getStringExtra(EXTRA_SOURCE) ?: AppHelper.decodeString("", "")
        IapEvents.log(this, AppHelper.decodeString("", ""), getSourceName(), sourceFrom)
    }

    override fun initViews() {
        topPaddingView = findViewById<View?>(R.id.topPaddingView)?.apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                AppHelper.decodeString("", "")
                val statusHeight = try {
                    val resId = resources.getIdentifier(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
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

        closeView?.setOnClickListenerAvoidFastClick {
            IapEvents.log(this, AppHelper.decodeString("", ""), getSourceName(), sourceFrom)
            if (isSpecialSource() && canShowRetain()) {
                when (entryType) {
                    1, 3 -> retainLayer.show(AppHelper.decodeString("", ""))
                    2, 4 -> retainPanel.show(AppHelper.decodeString("", ""))
                }
            } else {
                if (isSpecialSource()) {
                    val prefs = Prefs.getInstance(this@IapTsActivity)
                    prefs.iapCloseCount = prefs.iapCloseCount + 1
                }
                finish()
            }
        }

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

        if (isVip()) {
            val homeFreeData = isSpecialSource() && AppFlags.homeFreeData
            val remoteConfig = RemoteConfig.getInstance()
            val introEnabled = try {
                if (remoteConfig.introMode.isEmpty()) true else remoteConfig.introMode == AppHelper.decodeString("", "")
            } catch (e: Throwable) {
                true
            }

            if (introEnabled && !isRestricted(this) && entryType != 0 && !homeFreeData && !bannerShown) {
                Utils.logEvent(AppHelper.decodeString("", ""))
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
        restoreView?.setOnClickListenerAvoidFastClick(1000L) {
            IapEvents.log(this, AppHelper.decodeString("", ""), getSourceName(), sourceFrom)
            restorePurchase()
        }

        findViewById<View>(R.id.termTv).setOnClickListenerAvoidFastClick {
            Utils.logClick(AppHelper.decodeString("", ""))
            BrowserUtils.openLink(this, getString(R.string.auto_tip), AppHelper.decodeString("", ""))
        }
        findViewById<View>(R.id.policyTv).setOnClickListenerAvoidFastClick {
            Utils.logClick(AppHelper.decodeString("", ""))
            BrowserUtils.openPage(this, AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
        }

        otherBottomSpaceView = findViewById<View?>(R.id.otherBottomSpace)
        otherBottomSpaceView?.visibility = if (ScreenUtils.hasNavigationBar(this)) View.VISIBLE else View.GONE

        bottomDescGroup = findViewById(R.id.group_bottom_desc)
        subscribeDescLayout = findViewById(R.id.fl_subscribe_desc)
        subscribeDescText = findViewById(R.id.tv_subscribe_desc)
        (isRestricted(this)).let {
            bottomDescGroup?.visibility = if (it) View.INVISIBLE else View.VISIBLE
            subscribeDescLayout?.visibility = if (it) View.VISIBLE else View.GONE
        }
        subscribeDescText?.movementMethod = LinkMovementMethod.getInstance()
        subscribeDescText?.let { tv ->
            val openTerms = {
                BrowserUtils.openLink(this, getString(R.string.auto_tip), AppHelper.decodeString("", ""))
            }
            val privacyText = getString(R.string.auto_tip)
            val subscribeTip = if (isVip()) getString(R.string.auto_tip2, privacyText) else getString(R.string.auto_tip1, privacyText)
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
        findViewById<LoopLightView>(R.id.loopLightView)?.start()
        loadingLottie = findViewById(R.id.loading_positive)
        continueText =  findViewById(R.id.continueTv)
        arrowImage = findViewById(R.id.arrowIv)
        bgBuyView =  findViewById(R.id.bg_buy)
        bgBuyView?.setOnClickListenerAvoidFastClick(1000L) {
            val sku = when (selectedPlan) {
                1 -> if (isVip()) {
                    when (entryType) {
                        1, 2 -> AppHelper.decodeString("", "")
                        3, 4 -> AppHelper.decodeString("", "")
                        else -> AppHelper.decodeString("", "")
                    }
                } else {
                    AppHelper.decodeString("", "")
                }
                else -> AppHelper.decodeString("", "")
            }
            if (sku.isNotEmpty()) {
                IapEvents.logWithPrice(this, AppHelper.decodeString("", ""), getSourceName(), sourceFrom, getProductPrice(sku))

                handler.removeCallbacks(refreshRunnable)
                handler.postDelayed(refreshRunnable, 200L)
                IapBilling.getInstance(this@IapTsActivity).runWhenReady {
                    runOnMain {
                        IapBilling.getInstance(this@IapTsActivity).launchBillingFlow(this@IapTsActivity, sku)
                    }
                }
            }
        }

        when (productType) {
            1 -> {
                val tvTitle = findViewById<AppCompatTextView?>(R.id.tv_title_middle)
                tvTitle?.let {
                    try {
                        val shader = LinearGradient(0f, 0f, it.paint.measureText(it.text.toString()), 0f,
                            intArrayOf(
                                Color.parseColor(AppHelper.decodeString("", "")),
                                Color.parseColor(AppHelper.decodeString("", "")),
                                Color.parseColor(AppHelper.decodeString("", ""))
                            ),
                            floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
                        it.paint.shader = shader
                        it.invalidate()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                val bodyPager = findViewById<Banner?>(R.id.body_pager)
                bodyPager?.addBannerLifecycleObserver(this)
                bodyPager?.setAdapter(PlanPagerAdapter(this))
                if (ScreenUtils.isLargeScreen(this)) {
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
                val contentPager = findViewById<Banner?>(R.id.contentPager)
                val pointPagerIndicator = findViewById<PointPagerIndicator?>(R.id.indicator_recommend)
                val adapter = FeaturePagerAdapter(this@IapTsActivity)
                contentPager?.setAdapter(adapter)
                if (contentPager != null) {
                    AppHelper.decodeString("", "")
                    adapter.banner = contentPager
                }
                pointPagerIndicator?.scaleX = if (android.text.TextUtils.getLayoutDirectionFromLocale(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
                    ) == View.LAYOUT_DIRECTION_RTL
                ) -1f else 1f
                val scrollValue1 = 3
                contentPager?.setCurrentItem(scrollValue1, false)
                contentPager?.addOnPageChangeListener(IndicatorPageListener(pointPagerIndicator))
                contentPager?.setBannerTouchListener(BannerTouchCallback(this@IapTsActivity))
                autoScrollRunnable = Runnable {
                    adapter.banner?.let { it.setCurrentItem(it.currentItem + 1, true) }
                    startBannerAutoScroll()
                }
                startBannerAutoScroll()
            }
            else -> {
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
            val rtl = android.text.TextUtils.getLayoutDirectionFromLocale(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
            ) == View.LAYOUT_DIRECTION_RTL
            bgV1View?.scaleX = if (rtl) -1f else 1f
            bgV2View?.scaleX = if (rtl) -1f else 1f
        }

        if (productType == 1 || productType == 2) {
            when (this@IapTsActivity.currentLocaleTheme().ordinal) {
                8 -> {
                    if (!(ScreenUtils.isLandscape(this) && isVip()) ) {
                        v1TitleText?.apply { TextViewUtils.setStyle(this, 0) }
                    }
                }
                16, 20, 22 -> {
                    v1TitleText?.apply { TextViewUtils.setStyle(this, 0) }
                }
            }

        }
        refreshPriceUi()

        IapBilling.getInstance(this).addStateListener(purchaseListener)
        IapBilling.getInstance(this).addPurchaseListener(billingListener)

        DebugTools.attach(this)

        if (hasSavedState) {
            if (!savedRetainTip.isNullOrEmpty()) {
                retainLayer.restore(savedRetainTip!!)
            } else if (!savedDialogTip.isNullOrEmpty()) {
                retainPanel.restore(savedDialogTip!!)
            }
        }

        PageTracker.track(this)
        UsageTracker.track(this)

        when (launchType) {
            1 -> {
                entryType = 2
                retainPanel.show(AppHelper.decodeString("", ""))
            }
            2 -> {
                entryType = 4
                retainPanel.show(AppHelper.decodeString("", ""))
            }
            5 -> retainLayer.show(AppHelper.decodeString("", ""))
        }
    }

    fun formatPrice(priceInMicros: Long, days: Int, currencyCode: String): String? {
        AppHelper.decodeString("", "")
        var result: String? = null
        try {
            val dailyPrice = BigDecimal(priceInMicros).divide(BigDecimal(1_000_000), 2, RoundingMode.HALF_UP)
                .divide(BigDecimal(days), 2, RoundingMode.HALF_UP)
                .toDouble()
            val symbol = Regex(AppHelper.decodeString("", "")).replace(currencyCode, "")
            result = symbol + dailyPrice
        } catch (_: Throwable) {
        }
        return result
    }

    fun getProductPrice(productId: String) : String {
        AppHelper.decodeString("", "")
        return IapBilling.getInstance(this).getPrice(productId)
    }

    fun getSourceName(): String {
        val layoutGroup = IapAbTest.layoutGroup(this)
        val entryGroup = IapAbTest.entryGroup(this)
        if (layoutGroup.isEmpty() && entryGroup.isEmpty()) return AppHelper.decodeString("", "")
        if (layoutGroup.isEmpty()) {
            return when (this.entryType) {
                0 -> AppHelper.decodeString("", "")
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                3 -> AppHelper.decodeString("", "")
                4 -> AppHelper.decodeString("", "")
                else -> AppHelper.decodeString("", "")
            }
        }
        return when (this.productType) {
            0 -> AppHelper.decodeString("", "")
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            else -> AppHelper.decodeString("", "")
        }
    }

    fun isVip(): Boolean {
        return IapBilling.getInstance(this)
            .hasOffer(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
    }

    fun isSpecialSource(): Boolean {
        return sourceFrom == AppHelper.decodeString("", "") || sourceFrom == AppHelper.decodeString("", "")
    }

    fun isRestricted(context: Context) : Boolean{
        if (RegionChecks.isWhitelisted(context)) {
            return false
        }
        return !RegionChecks.isEnabled(context)
    }

    fun restorePurchase() {
        if (restoring) return
        restoring = true
        val started = IapBilling.getInstance(this).queryPurchases(object : QueryListener() {
            override fun onQueryFailed(premium: Boolean, reason: String?) {
                restoring = false
                handler.removeCallbacks(dismissRunnable)
                refreshPriceUi()
                TopToast.showFailure(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), getString(R.string.no_order_found))
                f0_2.b(AppHelper.decodeString("", ""))
            }

            override fun onQueryFinished() {
                restoring = false
                handler.removeCallbacks(dismissRunnable)
                refreshPriceUi()
                if ((IapBilling.getInstance(this@IapTsActivity).isPremium() && IapBilling.getInstance(this@IapTsActivity).hasValidPurchase())) {
                    TopToast.showSuccess(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), getString(R.string.restore_success))
                    GlobalFlags.iapFinished = true
                    finish()

                    f0_2.b(AppHelper.decodeString("", ""))
                } else {
                    TopToast.showFailure(this@IapTsActivity, closeView, resources.getDimensionPixelSize(R.dimen.dp_10), getString(R.string.no_order_found))
                    f0_2.b(AppHelper.decodeString("", ""))
                }
            }
        })
        if (!started) {
            restoring = false
            handler.removeCallbacks(dismissRunnable)
        } else {
            f0_2.b(AppHelper.decodeString("", ""))
            handler.postDelayed(dismissRunnable, 5000)
        }
    }

    fun updateBottomVisibility(homeFreeData: Boolean) {
        val haveOtherFreeData = isRestricted(this)

        continueText?.visibility = if (homeFreeData) View.VISIBLE else View.GONE
        arrowImage?.visibility = if (homeFreeData && !haveOtherFreeData) View.VISIBLE else View.GONE
    }

    fun toggleLottie(view: LottieAnimationView, isPlaying: Boolean) {
        try {
            if (isPlaying) {
                view.visibility = View.VISIBLE
                view.h()
            } else {
                view.visibility = View.GONE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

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

    fun refreshPriceUi() {
        if (isDestroyed || isFinishing) return

        v1DiscountImage?.scaleX = if (android.text.TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
        ) == View.LAYOUT_DIRECTION_RTL) -1f else 1f
        v1DiscountText?.text = getString(R.string.iap_ts_subscribe_discount, AppHelper.decodeString("", ""))
        val trial = isVip()
        val v1Price = IapBilling.getInstance(this)
            .getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")).orEmpty()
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
        val v1DescText = if (priceMicros != null) {
            val currencyPriceText = formatPrice(priceMicros, 365, v1Price)
            getString(formatterId, currencyPriceText ?: AppHelper.decodeString("", ""))
        } else {
            getString(formatterId, AppHelper.decodeString("", ""))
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
            val microsValue = formatPrice(v2PriceMicros, 30, v2Price)
            getString(R.string.iap_content_desc_m, microsValue ?: AppHelper.decodeString("", ""))
        } else {
            getString(R.string.iap_content_desc_m, AppHelper.decodeString("", ""))
        }
        v2DescText?.text = v2CurrencyPriceText

        bgV2View?.isSelected = selectedPlan == 2
        v2Image?.isSelected = selectedPlan == 2

        // bottom
        val oneTimeThemeFreeData = isRestricted(this)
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
                when(this@IapTsActivity.currentLocaleTheme().ordinal) {
                    10, 12, 18, 19 -> {
                        if (!check) {
                            textView.textSize = resources.getDimension(R.dimen.sp_18)
                            textView.setAutoSizeTextTypeUniformWithConfiguration(
                                resources.getDimensionPixelSize(R.dimen.sp_5),
                                resources.getDimensionPixelSize(R.dimen.sp_18),
                                dpToPx(this@IapTsActivity, 1f), 0
                            )
                        } else {
                            textView.textSize = resources.getDimension(R.dimen.sp_20)
                            textView.setAutoSizeTextTypeUniformWithConfiguration(
                                resources.getDimensionPixelSize(R.dimen.sp_5),
                                resources.getDimensionPixelSize(R.dimen.sp_20),
                                dpToPx(this@IapTsActivity, 1f), 0
                            )
                        }

                    }
                    else -> {
                        textView.textSize = resources.getDimension(R.dimen.sp_20)
                        textView.setAutoSizeTextTypeUniformWithConfiguration(
                            resources.getDimensionPixelSize(R.dimen.sp_5),
                            resources.getDimensionPixelSize(R.dimen.sp_20),
                            dpToPx(this@IapTsActivity, 1f), 0
                        )
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun currentLocaleTheme(): AppLanguage {
        if (LanguageCache.current == null) {
            val theme = LanguagePrefs.getInstance(this@IapTsActivity).getString("", "")
            if (theme.isEmpty()) {
                try {
                    val locale = Locale.getDefault()
                    return LocaleUtils.fromLocale(locale)
                } catch (e: Throwable) {
                    CrashLog.record(e, "")
                    return LocaleUtils.fromContext(this@IapTsActivity)
                }
            }
            LanguageCache.current = AppLanguage.valueOf(theme)
        }
        return LanguageCache.current!!
    }

    override fun onBackPressed() {
        if (isSpecialSource()) return
        if (retainController.isShowing || exitGuard.isShowing) return
        if (retainLayer.isShowing) {
            retainLayer.closeIv?.performClick()
        } else if (retainPanel.isShowing) {
            retainPanel.closeIv?.performClick()
        } else {
            super.onBackPressed()
            IapEvents.log(this, AppHelper.decodeString("", ""), getSourceName(), sourceFrom)
        }
    }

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

    override fun onStart() {
        super.onStart()
        startBannerAutoScroll()
    }

    override fun onStop() {
        super.onStop()
        stopBannerAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        DebugTools.attach(this)
        IapBilling.getInstance(this).queryPurchases(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppFlags.iapPageVisible = false
        val billing = IapBilling.getInstance(this)
        billing.removeStateListener(purchaseListener)
        try {
            billing.purchaseListeners.remove(billingListener)
        } catch (e: Throwable) {
            CrashLog.record(e, "")
        }
        handler.removeCallbacks(dismissRunnable)
        handler.removeCallbacks(refreshRunnable)
        handler.removeCallbacks(autoHideRunnable)
        stopBannerAutoScroll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this@IapTsActivity.window?.decorView?.apply {
            systemUiVisibility = systemUiVisibility or
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            StatusBarUtil.setStatusBarColor(this@IapTsActivity, ContextCompat.getColor(this@IapTsActivity, android.R.color.transparent), false)
        }
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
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
        entryType = intent.getIntExtra(EXTRA_ENTRY_TYPE, 0)
        productType = intent.getIntExtra(EXTRA_PRODUCT_TYPE, 0)
        launchType = intent.getIntExtra(EXTRA_LAUNCH_TYPE, 0)

        if (savedInstanceState != null) {
            hasSavedState = true
            bannerShown = savedInstanceState.getBoolean(KEY_BANNER_SHOWN, false)
            isRetained = savedInstanceState.getBoolean(KEY_RETAIN_FLAG, false)
            savedRetainTip = savedInstanceState.getString(KEY_RETAIN_TIP,"")
            savedDialogTip = savedInstanceState.getString(KEY_DIALOG_TIP,"")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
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
