/*
 * Drives a retention purchase screen: it binds the plan rows, price labels, buy button and
 * countdown digits from the activity's layout, and lets the user pick a yearly or monthly plan.
 * start() binds the views and attaches to the shared RetainCountdown. The countdown's ticks and
 * finish reach a listener that reposts them to the main thread, where they redraw the digits or
 * restart the countdown. A buy tap schedules a loading animation for 200 ms later and queries
 * existing purchases. The purchase callback then calls tryDismissLoading, which restores the
 * button and only afterwards launches the purchase; release() detaches the listener and drops
 * pending posts.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import app.billing.BillingManager
import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.LoopLightView
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import countdown.CountdownText
import countdown.CountdownTickListener
import countdown.RetainCountdown
import ext.onThrottledClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import task.TaskScheduler
import timer.TickTimer
import kotlin.math.abs
import util.StringCodec

/**
 * Every view field stays null until initView() runs, so all view access uses safe calls, and
 * methods called before binding leave the screen untouched.
 */
class RetainIapHelper(val activity: BaseActivity) {

    private var scrollView: ScrollView? = null
    private var lastLoadingStart: Long = 0
    private var countdownLayout: ViewGroup? = null
    private var minText: AppCompatTextView? = null
    private var secText: AppCompatTextView? = null
    private var csText: AppCompatTextView? = null
    private var yearItem: View? = null
    private var discountYearIcon: AppCompatImageView? = null
    private var discountYearText: AppCompatTextView? = null
    private var checkYearIcon: AppCompatImageView? = null
    private var yearDesText: AppCompatTextView? = null
    private var priceYearText: AppCompatTextView? = null
    private var priceYearDropText: AppCompatTextView? = null
    private var monthItem: View? = null
    private var checkMonthIcon: AppCompatImageView? = null
    private var monthDesText: AppCompatTextView? = null
    private var monthPriceText: AppCompatTextView? = null
    private var loopLightView: LoopLightView? = null
    private var buyButton: AppCompatTextView? = null
    private var loadingView: LottieAnimationView? = null
    private var arrowIcon: AppCompatImageView? = null

    /**
     * Set to 1 when this helper starts a countdown or register() finds one counting, and to 2 when
     * register() finds none; it stays 0 before either happens.
     */
    private var purchaseState: Int = 0

    private val timeResult = CountdownText()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Both callbacks are reposted to the main-looper handler so view updates run on the UI thread
     * whatever thread the timer calls from; a finished countdown restarts through
     * startTimer(false), giving another 120000 ms run.
     */
    private val listener = object : TickTimer.Listener {
        override fun onFinish() { handler.post { startTimer(false) } }
        override fun onTick(timeLeft: Long) { handler.post { updateTimer(timeLeft) } }
    }

    // Shows the loading animation in place of the buy button
    private val delayedRunnable = Runnable {
        // tryDismissLoading uses this stamp to keep the animation on screen for at least 500 ms.
        lastLoadingStart = System.currentTimeMillis()
        buyButton?.visibility = View.INVISIBLE
        // Disabling the button blocks further taps while the loading animation replaces it.
        buyButton?.isEnabled = false
        loadingView?.let { setLoadingVisible(it, true) }
    }

    fun initView() {
        scrollView = activity.findViewById(R.id.topRetainScrollView)
        val titleDesIv = activity.findViewById<AppCompatImageView>(R.id.removeAdIv2)
        countdownLayout = activity.findViewById(R.id.countdownLayout)
        val retainDesTv = activity.findViewById<AppCompatTextView>(R.id.tv_retain_des)
        if (retainDesTv != null) {
            val formatArg = StringCodec.decode("", "")
            val retainDesStr = activity.getString(2131755308, formatArg)
            // Highlight the part between the two markers
            val s = retainDesStr.indexOf(StringCodec.decode("", ""))
            val retainDesStr2 =
                retainDesStr.replace(
                    StringCodec.decode("", ""),
                    ""
                )
            // s is taken before the first marker is removed and e after, so e points at where the
            // second marker sits in the shortened text; with one-character markers at 4 and 10,
            // the second shifts to 9 and the span covers indices 4 to 9 of the final text.
            val e = retainDesStr2.indexOf(StringCodec.decode("", ""))
            val retainDesStr3 =
                retainDesStr2.replace(
                    StringCodec.decode("", ""),
                    ""
                )

            // If either marker is missing, the text is shown without any styling.
            val retainDesSpan = if (s != -1 && e != -1) {
                android.text.SpannableStringBuilder(retainDesStr3).apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor(StringCodec.decode("", ""))),
                        s,
                        e,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Enlarges the highlighted range by 16% on top of the colour.
                    setSpan(
                        RelativeSizeSpan(1.16f),
                        s,
                        e,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                android.text.SpannableStringBuilder(retainDesStr3)
            }
            retainDesTv.setText(retainDesSpan)
        }
        minText = activity.findViewById(R.id.tv_min)
        secText = activity.findViewById(R.id.tv_sec)
        csText = activity.findViewById(R.id.tv_cs)

        yearItem = activity.findViewById(R.id.bg_year_item)
        discountYearIcon = activity.findViewById(R.id.iv_discount_year)
        discountYearText = activity.findViewById(R.id.tv_discount_year)
        checkYearIcon = activity.findViewById(R.id.iv_check_year)
        val yearTitle = activity.findViewById<AppCompatTextView>(R.id.tv_year_title)
        yearDesText = activity.findViewById(R.id.tv_year_des)
        priceYearText = activity.findViewById(R.id.tv_price_year)
        priceYearDropText = activity.findViewById(R.id.tv_price_year_drop)
        // Tapping a row only changes selectedPlan and redraws; the purchase itself starts from the
        // buy button.
        yearItem?.setOnClickListener {
            selectedPlan = 1
            updateUi()
        }

        monthItem = activity.findViewById(R.id.bg_month_item)
        checkMonthIcon = activity.findViewById(R.id.iv_check_month)
        val monthTitle = activity.findViewById<AppCompatTextView>(R.id.tv_month_title)
        monthDesText = activity.findViewById(R.id.tv_month_des)
        monthPriceText = activity.findViewById(R.id.tv_month_price)
        monthItem?.setOnClickListener {
            selectedPlan = 2
            updateUi()
        }

        loopLightView = activity.findViewById(R.id.loopLightView)
        buyButton = activity.findViewById<AppCompatTextView?>(R.id.tv_retain_buy)
        loadingView = activity.findViewById(R.id.loading_retain)
        arrowIcon = activity.findViewById(R.id.iv_retain_arrow)

        loopLightView?.startLoop()
        // Throttled so taps closer than 1000 ms apart are ignored.
        buyButton?.onThrottledClick(1000L) {
            val productId = if (selectedPlan == 1) {
                StringCodec.decode("", "")
            } else {
                StringCodec.decode("", "")
            }
            // An empty product id ends the tap before any tracking, loading or query.
            if (productId.isEmpty()) return@onThrottledClick
            activity.trackEvent(activity, StringCodec.decode("", ""),
                activity.buildEventParams(productId)
            )
            // Removing before posting keeps only one loading post pending; if the query answers
            // within 200 ms, tryDismissLoading cancels it and the animation never appears.
            activity.uiHandler.removeCallbacks(delayedRunnable)
            activity.uiHandler.postDelayed(delayedRunnable, 200)
            // The callback receives this helper so that either of its responses can dismiss
            // loading before buying.
            BillingManager.getInstance(activity)
                .queryPurchased(RetainIapPurchaseCallback(activity, this, productId))
        }

        updateUi()
        // Posted so the reset runs after layout, leaving the page scrolled to the top.
        scrollView?.post {
            scrollView?.scrollTo(0, 0)
        }
    }

    /** Shows the retain page: binds its views and joins the running countdown. */
    fun start() {
        initView()
        register()
    }

    /** Starts the countdown over with [durationMs] left. */
    fun setCountdown(durationMs: Long) {
        RetainCountdown.listener = listener
        // Reuses the shared timer, creating and storing one on first use; it is cancelled before
        // starting so only one run is active, ticking every 89 ms.
        val timer = RetainCountdown.timer ?: TickTimer().also { RetainCountdown.timer = it }
        timer.cancel()
        timer.start(RetainCountdown.handler, durationMs, 89L, CountdownTickListener())
        RetainCountdown.started.set(true)
        purchaseState = 1
    }

    fun isStateTwo(): Boolean = purchaseState == 2
    fun isStateOne(): Boolean = purchaseState == 1

    /**
     * The shared timer keeps running after release, so a later register() can rejoin the same
     * countdown.
     */
    fun release() {
        RetainCountdown.listener = null
        activity.uiHandler.removeCallbacks(delayedRunnable)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Starts no timer; it only subscribes to ticks of one that may already be running and records
     * whether it is.
     */
    fun register() {
        RetainCountdown.listener = listener
        purchaseState = if (RetainCountdown.isCounting()) 1 else 2
    }

    /**
     * timeResult is one reused holder that formatCountdown fills; its three fields are then copied
     * to the minute, second and centisecond labels.
     */
    private fun updateTimer(timeLeft: Long) {
        activity.formatCountdown(timeLeft, timeResult)
        minText?.text = timeResult.minutes
        secText?.text = timeResult.seconds
        csText?.text = timeResult.centis
    }

    /**
     * Runs on the main dispatcher and does nothing, not even onEnd, once the activity is finishing
     * or destroyed. A visible button means the loading post never fired, so onEnd runs at once.
     * Otherwise the animation stays until 500 ms after it appeared: one shown 180 ms ago waits 320
     * ms more before the button returns and onEnd runs.
     */
    internal fun tryDismissLoading(onEnd: (() -> Unit)?) {
        activity.launch(Dispatchers.Main) {
            if (activity.isDestroyed || activity.isFinishing) return@launch
            activity.uiHandler.removeCallbacks(delayedRunnable)
            if (buyButton?.visibility == View.VISIBLE) {
                onEnd?.invoke()
                return@launch
            }

            // abs keeps elapsed non-negative if the wall clock moved backwards.
            val elapsed = abs(System.currentTimeMillis() - lastLoadingStart)
            if (elapsed < 500) {
                delay(500 - elapsed)
            }

            loadingView?.let { setLoadingVisible(it, false) }

            buyButton?.visibility = View.VISIBLE
            buyButton?.isEnabled = true
            onEnd?.invoke()
        }
    }

    /**
     * Failures from the animation view are printed instead of propagating to the caller.
     */
    private fun setLoadingVisible(view: LottieAnimationView, visible: Boolean) {
        runCatching {
            if (visible) {
                view.visibility = View.VISIBLE
                view.i()
            } else {
                view.visibility = View.GONE
            }
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Each call runs the countdown for 120000 ms at 89 ms ticks; fromBase only selects the value
     * stored in RetainCountdown.source. Any pending task is cancelled before the new run starts.
     */
    fun startTimer(fromBase: Boolean) {
        RetainCountdown.listener = listener
        val key = if (fromBase) {
            StringCodec.decode("", "")
        } else {
            StringCodec.decode("", "")
        }
        RetainCountdown.source = key
        val timer = RetainCountdown.timer
        // A newly created timer is stored without cancelling, since it has never run.
        if (timer == null) {
            RetainCountdown.timer = TickTimer()
        } else {
            timer.cancel()
        }
        TaskScheduler.cancel(RetainCountdown.pendingTask)
        RetainCountdown.timer?.start(RetainCountdown.handler, 120000L, 89L, CountdownTickListener())
        RetainCountdown.started.set(true)
        purchaseState = 1
    }

    /**
     * Redraws both plan rows from BillingManager product data and selectedPlan. It is called at
     * bind time and on each row tap, and skipped while the activity is finishing or destroyed.
     */
    private fun updateUi() {
        if (activity.isDestroyed || activity.isFinishing) return
        // Mirrors the discount badge horizontally for right-to-left locales; locales[0] needs API
        // 24, so older versions read the single configuration locale.
        discountYearIcon?.let { icon ->
            val isRtl = TextUtils.getLayoutDirectionFromLocale(
                if (Build.VERSION.SDK_INT >= 24) {
                    activity.resources.configuration.locales[0]
                } else {
                    activity.resources.configuration.locale
                }
            ) == View.LAYOUT_DIRECTION_RTL
            icon.scaleX = if (isRtl) -1f else 1f
        }
        discountYearText?.setText(activity.getString(2131755118))

        val yearlyPrice = BillingManager.getInstance(activity)
            .getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            ?: StringCodec.decode("", "")
        priceYearText?.setText(
            activity.getString(2131755259, yearlyPrice)
        )

        // A missing old price falls back to empty text, which is still struck through.
        val yearlyOldPrice = BillingManager.getInstance(activity)
            .getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            ?: ""
        priceYearDropText?.setText(
            activity.getString(2131755259, yearlyOldPrice)
        )
        // OR-ing keeps the existing paint flags, so repeated redraws just set the same bit again.
        priceYearDropText?.paintFlags =
            priceYearDropText?.paintFlags?.or(Paint.STRIKE_THRU_TEXT_FLAG) ?: 0

        // The per-day text needs the raw price; when that is null, or formatPricePerDay returns
        // null, a fallback string is used. The yearly price is passed with 365 days and the
        // monthly price with 30.
        val yearPriceMicros = BillingManager.getInstance(activity)
            .getProductLong(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
        val yearDes = if (yearPriceMicros != null) {
            val perDay = activity.formatPricePerDay(
                yearPriceMicros,
                365,
                yearlyPrice
            )
            activity.getString(2131755411, perDay ?: StringCodec.decode("", ""))
        } else {
            activity.getString(2131755411, StringCodec.decode("", ""))
        }
        yearDesText?.setText(yearDes)

        yearItem?.isSelected = selectedPlan == 1
        checkYearIcon?.isSelected = selectedPlan == 1

        val monthlyPrice = BillingManager.getInstance(activity)
            .getProductString(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            ?: ""
        monthPriceText?.setText(
            activity.getString(2131755334, monthlyPrice)
        )

        val monthPriceMicros = BillingManager.getInstance(activity)
            .getProductLong(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
        val monthDes = if (monthPriceMicros != null) {
            val perDay = activity.formatPricePerDay(
                monthPriceMicros,
                30,
                monthlyPrice
            )
            activity.getString(2131755333, perDay ?: StringCodec.decode("", ""))
        } else {
            activity.getString(2131755333, StringCodec.decode("", ""))
        }
        monthDesText?.setText(monthDes)

        monthItem?.isSelected = selectedPlan == 2
        checkMonthIcon?.isSelected = selectedPlan == 2

        // With an active subscription, both plans show the same button text and hide the arrow;
        // only without one does the text depend on the plan.
        val hasSub = activity.hasSubscription(activity)
        if (selectedPlan == 2) {
            buyButton?.setText(
                if (hasSub) activity.getString(2131755125)
                else activity.getString(2131755376)
            )
            arrowIcon?.visibility = if (hasSub) View.GONE else View.VISIBLE
        } else {
            buyButton?.setText(
                if (hasSub) activity.getString(2131755125)
                else activity.getString(2131755265)
            )
            arrowIcon?.visibility = if (hasSub) View.GONE else View.VISIBLE
        }
    }

    // 1: year, 2: month
    private var selectedPlan: Int = 1
}
