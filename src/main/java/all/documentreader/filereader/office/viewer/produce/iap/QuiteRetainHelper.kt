package all.documentreader.filereader.office.viewer.produce.iap

import all.documentreader.filereader.office.viewer.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The offer shown when the user leaves the paywall, in three steps: an entry animation (skippable
 * with the close button), a second animation (ended by a tap), then the discounted price with a
 * buy button. A tap on the second step's buttons ends it. It runs as an overlay on the screen's content.
 */
class QuiteRetainHelper(val activity: BaseActivity) {
    var overlayView: View? = null
    var enterView: View? = null
    var hintImage: View? = null
    var animationView: LottieAnimationView? = null
    var closeButton: AppCompatImageView? = null
    var motionLayout: View? = null
    var searchButton: LottieAnimationView? = null
    var rotateButton: LottieAnimationView? = null
    var newHintSearchButton: LottieAnimationView? = null
    var bottomView: View? = null
    var titleText: AppCompatTextView? = null
    var priceText: AppCompatTextView? = null
    var retainButton: AppCompatTextView? = null
    var loadingAnim: LottieAnimationView? = null
    var fileNameLayout: View? = null
    var retain3Background: View? = null
    var sparkleAnim: LottieAnimationView? = null
    var coinAnim: LottieAnimationView? = null
    var badgeAnim: LottieAnimationView? = null
    var shareButton: View? = null
    var topToolsContainer: View? = null

    var isFirstPhaseDone = false
    var isSecondPhaseDone = false
    var loadingStart = 0L

    /** Puts the loading animation in place of the buy button while the purchases are checked. */
    val timeoutRunnable = Runnable {
        loadingStart = System.currentTimeMillis()
        retainButton?.visibility = View.INVISIBLE
        retainButton?.isEnabled = false
        loadingAnim?.let { setLoading(it, true) }
    }

    private val dismissRunnable = Runnable { dismiss() }

    fun setLoading(view: LottieAnimationView, visible: Boolean) {
        try {
            if (visible) {
                view.visibility = View.VISIBLE
                view.i()
            } else {
                view.visibility = View.GONE
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Shows the offer over the screen's content and starts its first step. */
    fun show() {
        if (activity.isDestroyed || activity.isFinishing || overlayView != null) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val overlay = LayoutInflater.from(activity).inflate(R.layout.layout_quit_retain, content, false)
        overlay.setOnClickListener { }
        content.addView(overlay)
        overlayView = overlay
        enterView = overlay.findViewById(R.id.quit_retain_enter)
        hintImage = overlay.findViewById(R.id.quit_retain_hint)
        animationView = overlay.findViewById(R.id.quit_retain_anim)
        closeButton = overlay.findViewById(R.id.quit_retain_close)
        motionLayout = overlay.findViewById(R.id.quit_retain_motion)
        searchButton = overlay.findViewById(R.id.quit_retain_search)
        rotateButton = overlay.findViewById(R.id.quit_retain_rotate)
        newHintSearchButton = overlay.findViewById(R.id.quit_retain_new_hint)
        bottomView = overlay.findViewById(R.id.quit_retain_bottom)
        titleText = overlay.findViewById(R.id.quit_retain_title)
        priceText = overlay.findViewById(R.id.quit_retain_price)
        retainButton = overlay.findViewById(R.id.quit_retain_buy)
        loadingAnim = overlay.findViewById(R.id.quit_retain_loading)
        fileNameLayout = overlay.findViewById(R.id.quit_retain_file_name)
        retain3Background = overlay.findViewById(R.id.quit_retain_bg3)
        sparkleAnim = overlay.findViewById(R.id.quit_retain_sparkle)
        coinAnim = overlay.findViewById(R.id.quit_retain_coin)
        badgeAnim = overlay.findViewById(R.id.quit_retain_badge)
        shareButton = overlay.findViewById(R.id.quit_retain_share)
        topToolsContainer = overlay.findViewById(R.id.quit_retain_tools)

        val close = CloseClickListener(this, activity)
        closeButton?.setOnClickListener { close(it as AppCompatImageView) }
        val next = ContinueClickListener(this)
        searchButton?.setOnClickListener { next(it) }
        rotateButton?.setOnClickListener { next(it) }
        val buy = BuyClickListener(activity, this)
        retainButton?.setOnClickListener { buy(it as AppCompatTextView) }

        activity.launch(Dispatchers.Main) { runRetain1EnterAnim(this@QuiteRetainHelper) }
    }

    /** Takes the offer off the screen. */
    fun dismiss() {
        activity.uiHandler.removeCallbacks(timeoutRunnable)
        activity.uiHandler.removeCallbacks(dismissRunnable)
        val overlay = overlayView ?: return
        (overlay.parent as? ViewGroup)?.removeView(overlay)
        overlayView = null
    }

    companion object {
        /** The first step ended (by its timer or the close button): the second one starts. */
        fun onFirstPhaseDone(helper: QuiteRetainHelper) {
            helper.activity.launch(Dispatchers.Main) { runRetain2EnterAnim(helper) }
        }

        /** The second step ended: it leaves, and the offer's price comes in. */
        fun onSecondPhaseDone(helper: QuiteRetainHelper) {
            helper.activity.launch(Dispatchers.Main) { runRetain2ExitAnim(helper) }
        }

        /** Runs [action] once the loading started by the buy button is taken down. */
        fun runAfterIapCheck(helper: QuiteRetainHelper, action: () -> Unit) {
            helper.activity.launch(Dispatchers.Main) { runTryDismissLoading(helper, action) }
        }

        /** The offer ends after [delayMs]. */
        fun startDismissTimer(helper: QuiteRetainHelper, delayMs: Long) {
            helper.activity.uiHandler.removeCallbacks(helper.dismissRunnable)
            helper.activity.uiHandler.postDelayed(helper.dismissRunnable, delayMs)
        }
    }
}
