/*
 * Runs a two-plan purchase screen. It binds views from the activity's layout, keeps track of the
 * selected plan, and fills in titles, prices and average-price text from BillingManager product
 * data. initView must run first, because every later step reads the view fields it assigns, and it
 * posts the first refreshViews. A buy click calls IapProcessor.onBuyClick and sets a 200 ms
 * fallback that swaps the loading animation for the continue label. It then queries existing
 * purchases and, when the query reports back, starts the billing flow. selectedPlan is shared by
 * the card click handlers, refreshViews and the buy path.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import app.billing.BillingManager
import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.LoopLightView
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseActivity
import callbacks.PurchaseQueryListener
import com.airbnb.lottie.LottieAnimationView
import locale.AppLanguage
import app.common.LocaleUtils
import app.runner.SubtitleUtils
import app.tasks4.ViewUtils
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.abs

/**
 * Holds no view of its own; every field below is looked up from the activity passed in, so the
 * activity's content view must already be set when initView runs.
 */
class OriginIapHelper(private val activity: BaseActivity) {
    /**
     * All view fields stay null until initView assigns them, and every use goes through a safe
     * call, so a missing view id just skips that view.
     */
    private var buyTextView: AppCompatTextView? = null
    private var topPaddingView: View? = null
    private var removeAdImage: AppCompatImageView? = null
    private var loadingAnimView: LottieAnimationView? = null
    private var continueTextView: AppCompatTextView? = null
    private var arrowImage: AppCompatImageView? = null

    private var bgV1View: View? = null
    private var v1DiscountImage: AppCompatImageView? = null
    private var v1DiscountText: AppCompatTextView? = null
    private var v1Image: AppCompatImageView? = null
    private var v1TitleText: AppCompatTextView? = null
    private var v1DescText: AppCompatTextView? = null
    private var v1PriceText: AppCompatTextView? = null

    private var bgV2View: View? = null
    private var v2Image: AppCompatImageView? = null
    private var v2TitleText: AppCompatTextView? = null
    private var v2DescText: AppCompatTextView? = null
    private var v2PriceText: AppCompatTextView? = null

    private var startTime = 0L
    private val loadingAnimHelper = PayLoadingAnimHelper(activity)
    /**
     * 1 selects the V1 card and 2 the V2 card; the buy handler treats any value other than 1 like
     * 2. Changing it from outside does not redraw anything until refreshViews is called.
     */
    var selectedPlan = 1

    /**
     * Runs on the main dispatcher and does nothing, not even onEnd, once the activity is destroyed
     * or finishing. It cancels the pending fallback first so the swap is not repeated later.
     */
    private fun tryDismissLoading(onEnd: (() -> Unit)?) {
        activity.launch(Dispatchers.Main) {
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.findViewById<View>(android.R.id.content).removeCallbacks(dismissLoadingTask)
                // The continue label is already showing when the 200 ms fallback got here first,
                // so only onEnd runs and the views are left as they are.
                if (continueTextView?.visibility == View.VISIBLE) {
                    onEnd?.invoke()
                    return@launch
                }
                // Keep the loading visible for at least 500 ms
                val elapsedTime = abs(System.currentTimeMillis() - startTime)
                // For example, if 200 ms have passed, it waits another 300 ms before hiding the
                // loading animation.
                if (elapsedTime < 500) {
                    delay(500 - elapsedTime)
                }
                // Swaps the loading animation for the continue label and arrow, then re-enables
                // the buy view before handing control to onEnd.
                loadingAnimView?.let { setLoadingVisible(it, false) }
                setContinueVisible(true)

                buyTextView?.isEnabled = true
                onEnd?.invoke()
            }
        }
    }

    /**
     * Passes null, so when this runs as the 200 ms fallback it only restores the button state and
     * never starts a purchase.
     */
    private val dismissLoadingTask = Runnable { tryDismissLoading(null) }

    fun initView(){
        topPaddingView = activity.findViewById(R.id.topPaddingView)
        topPaddingView?.apply {
            // The cast throws if this view's parent is not a ConstraintLayout, because only those
            // layout params are accepted here.
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            // Status bar height, falling back to 24dp
            val topPadding = try {
                activity.resources.run {
                    // getIdentifier returns 0 when nothing matches; takeIf turns that into null,
                    // so the height becomes 0 and the fallback below applies.
                    getIdentifier(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""), AppHelper.decodeString("", "")).takeIf {
                        it > 0
                    }?.let { getDimensionPixelSize(it) } ?: 0
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                0
            }
            // Any result that is not positive, including one from the caught error, falls back to
            // the dp_24 dimension.
            layoutParams.height = if (topPadding <= 0) {
                activity.resources.getDimensionPixelSize(R.dimen.dp_24)
            } else {
                topPadding
            }
            this.layoutParams = layoutParams
        }

        // Remove Ad
        removeAdImage = activity.findViewById(R.id.removeAdIv)
        removeAdImage?.apply {
            // Posting delays the first render until initView has returned, so the plan card fields
            // assigned further down are already set when refreshViews reads them.
            post { refreshViews() }
        }

        loadingAnimView = activity.findViewById(R.id.loading_positive)
        continueTextView = activity.findViewById(R.id.continueTv)
        arrowImage = activity.findViewById(R.id.arrowIv)
        activity.findViewById<LoopLightView>(R.id.loopLightView)?.apply {
            startAnimation()
        }

        activity.findViewById<View>(R.id.desContent)?.apply {
            val layoutParams: ConstraintLayout.LayoutParams =
                layoutParams as ConstraintLayout.LayoutParams
            // Caps the description width at the screen width minus dp_40. For example, a 1080 px
            // screen with dp_40 at 120 px gives a cap of 960 px.
            layoutParams.matchConstraintMaxWidth = activity.resources.displayMetrics.widthPixels - activity.resources

                .getDimensionPixelSize(R.dimen.dp_40)
            setLayoutParams(layoutParams)
        }

        // Buy
        buyTextView = activity.findViewById(R.id.buyTv)
        buyTextView?.apply {
            // Clicks less than 1000 ms apart are ignored, so one tap cannot start two purchase
            // flows.
            ViewUtils.setThrottledClick(this, 1000L) {
                // Plan 1 resolves to one of two product codes depending on isYearlyProductShow;
                // every other plan value resolves to a single third code.
                val productCode = when (selectedPlan) {
                    1 -> if (activity.isYearlyProductShow()) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                    else -> AppHelper.decodeString("", "")
                }
                // An empty code ends the click before any tracking, loading change or billing call
                // takes place.
                if (productCode.isEmpty()) return@setThrottledClick Unit

                activity.purchaseChecked.set(false)
                activity.purchaseTracker.track(AppHelper.decodeString("", ""))
                IapProcessor.onBuyClick(activity, AppHelper.decodeString("", ""), activity.getSource(), activity.scene, activity.getProductTag(productCode))
                activity.findViewById<View>(android.R.id.content).removeCallbacks(dismissLoadingTask)
                // The old callback is removed before the new one is posted, so repeated clicks
                // leave only one pending fallback.
                activity.findViewById<View>(android.R.id.content).postDelayed(dismissLoadingTask, 200)
                // Both listener callbacks take the same path: dismiss the loading state, then
                // continue to loadingToBuy once it is dismissed.
                BillingManager.getInstance(activity)
                    .queryPurchased(object : PurchaseQueryListener {
                        override fun onQueryCompleted(responseCode: Int, debugMessage: String) {
                            tryDismissLoading { loadingToBuy() }
                        }

                        override fun onProductsFetched(skuList: ArrayList<String>, orderIds: ArrayList<String>, purchaseTokens: ArrayList<String>) {
                            tryDismissLoading { loadingToBuy() }
                        }

                        // Buys right away for plan 2, when isYearlyProductShow is false, or when
                        // isCSed is true. Only plan 1 with the yearly product shown and isCSed
                        // false plays the retain animation first.
                        private fun loadingToBuy() {
                            if (selectedPlan == 2 || !activity.isYearlyProductShow() || activity.isCSed(activity)) {
                                realBuy()
                            } else {
                                Logger2.log(AppHelper.decodeString("", ""))
                                loadingAnimHelper.showRetainAnim { realBuy() }
                            }
                        }

                        private fun realBuy() {
                            // Both flags are cleared before each billing call; the callback passed
                            // to purchase sets isBillingClosed back to true.
                            activity.isPurchaseFinished = false
                            activity.isBillingClosed=false
                            BillingManager.getInstance(activity)
                                .purchase(activity, productCode, AppHelper.decodeString("", "")) {
                                    activity.isBillingClosed=true
                                    Logger2.log(AppHelper.decodeString("", ""))
                                }
                        }
                    })
            }
        }

        // Each card's click sets selectedPlan and redraws both cards, so the selected state always
        // moves between them together.
        bgV1View = activity.findViewById(R.id.bg_v1)
        v1DiscountImage = activity.findViewById(R.id.v1_discount_iv)
        v1DiscountText = activity.findViewById(R.id.v1_discount_tv)
        v1Image = activity.findViewById(R.id.v1_iv)
        v1TitleText = activity.findViewById(R.id.v1_title_tv)
        v1DescText = activity.findViewById(R.id.v1_desc_tv)
        v1PriceText = activity.findViewById(R.id.v1_price_tv)
        bgV1View?.apply {
            setOnClickListener {
                selectedPlan = 1
                refreshViews()
            }
        }

        bgV2View = activity.findViewById(R.id.bg_v2)
        v2Image = activity.findViewById(R.id.v2_iv)
        v2TitleText = activity.findViewById(R.id.v2_title_tv)
        v2DescText = activity.findViewById(R.id.v2_desc_tv)
        v2PriceText = activity.findViewById(R.id.v2_price_tv)
        bgV2View?.apply {
            setOnClickListener {
                selectedPlan = 2
                refreshViews()
            }
        }
    }

    /**
     * The arrow follows the continue label, but only while isCSed is false; hiding the label
     * always hides the arrow too.
     */
    private fun setContinueVisible(visible: Boolean) {
        val isCSed = activity.isCSed(activity)
        continueTextView?.visibility = if (visible) View.VISIBLE else View.GONE
        arrowImage?.visibility = if (visible && !isCSed) View.VISIBLE else View.GONE
    }

    /**
     * Showing the view also calls playAnimation, while hiding it only changes visibility. Any
     * error is printed and ignored.
     */
    private fun setLoadingVisible(loadingView: LottieAnimationView, visible: Boolean) {
        try {
            if (visible) {
                loadingView.visibility = View.VISIBLE
                loadingView.playAnimation()
            } else {
                loadingView.visibility = View.GONE
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Reads prices from BillingManager on every call, so calling it again after product data
     * arrives updates the text. It returns early once the activity is destroyed or finishing.
     */
    fun refreshViews() {
        // V1
        if (activity.isDestroyed || activity.isFinishing) return
        v1DiscountImage?.apply {
            val configuration = activity.resources.configuration
            // Configuration.locales exists only from API N, so older versions read the single
            // locale field.
            val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.locales.get(0)
            } else {
                configuration.locale
            }
            val layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale)
            // Flips the discount image horizontally for right-to-left locales, keeping it pointed
            // the same way as the mirrored layout.
            scaleX = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -1f else 1f
        }
        v1DiscountText?.apply {
            text = activity.getString(R.string.purchase_discount, AppHelper.decodeString("", ""))
        }
        val isYearlyProductShow = activity.isYearlyProductShow()
        // A missing product string becomes an empty string, so the price template still formats
        // without throwing.
        val v1ProductPrice: String =
            BillingManager.getInstance(activity).getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                ?: ""
        v1TitleText?.apply {
            text = if (isYearlyProductShow) activity.getString(R.string.purchase_selection_month, AppHelper.decodeString("", ""))
            else activity.getString(R.string.title_upgrade_alert)
        }
        v1PriceText?.apply { text = activity.getString(R.string.purchase_title_price, v1ProductPrice) }
        val v1DescStrId = if (isYearlyProductShow) R.string.purchase_des3 else R.string.purchase_des2
        val pricInfoYear = BillingManager.getInstance(activity)
            .getProductLong(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
        // The yearly long value, the count 365 and the display price go to
        // activity.getAveragePrice. If either the product long or that result is null, a fixed
        // decoded string is used instead.
        val v1DescArg = if (pricInfoYear != null) activity.getAveragePrice(pricInfoYear, 365, v1ProductPrice)
            ?: AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
        val v1DescString = activity.getString(v1DescStrId, v1DescArg)
        v1DescText?.apply { text = v1DescString }
        bgV1View?.apply { isSelected = selectedPlan == 1 }
        v1Image?.apply { isSelected = selectedPlan == 1 }

        // V2
        val v2ProductPrice: String =
            BillingManager.getInstance(activity).getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                ?: ""
        v2TitleText?.apply { text = activity.getString(R.string.purchase_monthly_title) }
        v2PriceText?.apply { text = activity.getString(R.string.purchase_monthly_title_price, v2ProductPrice) }
        val pricInfoMonth = BillingManager.getInstance(activity).getProductLong(
            AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        // Same approach as V1, but with the count 30 and the monthly product values.
        val v2DescArg = if (pricInfoMonth != null) activity.getAveragePrice(pricInfoMonth, 30, v2ProductPrice)
            ?: AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
        val v2DescString = activity.getString(R.string.purchase_monthly_des, v2DescArg)
        v2DescText?.apply { text = v2DescString }
        bgV2View?.apply { isSelected = selectedPlan == 2 }
        v2Image?.apply { isSelected = selectedPlan == 2 }

        val isCSed = activity.isCSed(activity)
        // For plan 2, the text is purchase_bottom_value unless isCSed is true, which gives
        // purchase_continue. For plan 1, isCSed also gives purchase_continue; otherwise it is
        // purchase_bottom_value2 when the yearly product is shown and purchase_bottom_value when
        // it is not.
        val bottomTextValue =
            if (selectedPlan == 2) if (!isCSed) activity.getString(R.string.purchase_bottom_value) else activity.getString(
                R.string.purchase_continue
            ) else if (isCSed) activity.getString(R.string.purchase_continue) else activity.getString(
                if (isYearlyProductShow) R.string.purchase_bottom_value2 else R.string.purchase_bottom_value
            )
        continueTextView?.text = bottomTextValue
        // Sets the arrow from isCSed alone, even if the continue label is hidden at that moment.
        arrowImage?.visibility = if (!isCSed) View.VISIBLE else View.GONE
        // fullStyle is false only for plan 1 when isCSed is false and the yearly product is shown.
        // For example, selecting plan 2 always makes it true.
        val isSubsMonth = !isCSed && isYearlyProductShow
        val showFullStyle = selectedPlan == 2
        val fullStyle = showFullStyle || !isSubsMonth
        continueTextView?.apply {
            try {
                val lanCode: AppLanguage = LocaleUtils.getSavedLocale(activity)
                // Languages with longer texts get a smaller maximum size
                val isLongTextLanguage = when (lanCode) {
                    AppLanguage.MS, AppLanguage.RU, AppLanguage.UK, AppLanguage.PL -> true
                    else -> false
                }
                // Long-text languages cap the autosize at sp_18 only when fullStyle is false;
                // every other case caps it at sp_20. Both start from sp_5 and step by 1 dp in
                // pixels.
                if (isLongTextLanguage && !fullStyle) {
                    textSize = activity.resources.getDimension(R.dimen.sp_18)
                    setAutoSizeTextTypeUniformWithConfiguration(
                        activity.resources.getDimensionPixelSize(R.dimen.sp_5),
                        activity.resources.getDimensionPixelSize(R.dimen.sp_18),
                        SubtitleUtils.dpToPx(activity, 1f),
                        TypedValue.COMPLEX_UNIT_PX
                    )
                } else {
                    textSize = activity.resources.getDimension(R.dimen.sp_20)
                    setAutoSizeTextTypeUniformWithConfiguration(
                        activity.resources.getDimensionPixelSize(R.dimen.sp_5),
                        activity.resources.getDimensionPixelSize(R.dimen.sp_20),
                        SubtitleUtils.dpToPx(activity, 1f),
                        TypedValue.COMPLEX_UNIT_PX
                    )
                }
            } catch (t: Throwable) {
                // Errors while reading the saved locale or applying the autosize settings are
                // printed, and the label keeps whatever size it already had.
                t.printStackTrace()
            }
        }
    }
}
