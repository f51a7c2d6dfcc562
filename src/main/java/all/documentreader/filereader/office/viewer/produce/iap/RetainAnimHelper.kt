/*
 * Plays a timed, multi-stage retention animation in an overlay on the activity's content root,
 * then fades it out and removes it. showRetainAnim runs in a coroutine on the main dispatcher, and
 * fixed delays mark out its stages. It picks the discount label and image by the saved language,
 * starts the bubble, background and top Lottie views in sequence and chains the gift animations to
 * their ends. It then scales in the text container. The two public callbacks let the caller react:
 * onAnimDone fires before the fade-out, and onDismissed fires after the overlay has been removed.
 */
package all.documentreader.filereader.office.viewer.produce.iap

import android.animation.Animator
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import locale.AppLanguage
import app.common.LocaleUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import all.documentreader.filereader.office.viewer.R
import base.BaseActivity
import interpolator.EaseInterpolator

class RetainAnimHelper(private val activity: BaseActivity) {

    private var overlayView: View? = null
    private var topAnimView: LottieAnimationView? = null
    private var bubbleAnimView: LottieAnimationView? = null
    private var bgAnimView: LottieAnimationView? = null
    private var giftAnimView: LottieAnimationView? = null
    private var gift2AnimView: LottieAnimationView? = null
    private var stillText: AppCompatTextView? = null
    private var titleText: AppCompatTextView? = null
    private var forthOffText: AppCompatTextView? = null
    private var forthOff2Text: AppCompatTextView? = null
    private var percentImage: AppCompatImageView? = null
    private var tvsContainer: View? = null

    /**
     * Invoked after the text container has been at full size for 1800 ms, just before the overlay
     * starts fading.
     */
    var onAnimDone: (() -> Unit)? = null
    /**
     * Invoked after the overlay has been removed, at the end of the 300 ms fade.
     */
    var onDismissed: (() -> Unit)? = null

    /**
     * Fading in makes the view visible at alpha 0 first, so the 200 ms fade starts from
     * transparent. Fading out marks it gone only when the fade ends, so it keeps its layout space
     * while it can still be seen.
     */
    fun fadeStillText(visible: Boolean) {
        stillText?.apply {
            if (visible) {
                isVisible = true
                alpha = 0f
                animate().alpha(1f).setDuration(200).setInterpolator(LinearInterpolator()).start()
            } else {
                animate().alpha(0f).setDuration(200).setInterpolator(LinearInterpolator())
                    .setListener(object : SimpleAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            stillText?.isGone = true
                        }
                    }).start()
            }
        }
    }

    @SuppressLint("")
    fun showRetainAnim() {
        // The timeline from the start is: bubble at 0 ms, background at 2000, top at 3500, text
        // container at 3600 growing for 700 ms, onAnimDone at 6100, then a 300 ms fade and
        // removal.
        activity.launch(Dispatchers.Main) {
            // Unlike the pay-loading helper, these early exits invoke neither onAnimDone nor
            // onDismissed.
            if (activity.isDestroyed || activity.isFinishing) return@launch
            val decorView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return@launch

            // The layout is inflated without being attached and then added to the content root.
            // The empty click listener keeps taps from reaching the views underneath.
            LayoutInflater.from(activity).inflate(R.layout.layout_retain_anim, decorView, false).also {
                it.setOnClickListener { }
                overlayView = it
                decorView.addView(it)
            }

            // Cached language first, then the saved one, then the one derived from the locale
            val currentLan: AppLanguage = LocaleUtils.getSavedLocale(activity)

            bubbleAnimView = activity.findViewById(R.id.lottie_retain_anim_bubble)
            bgAnimView = activity.findViewById(R.id.lottie_retain_anim_bg)
            giftAnimView = activity.findViewById(R.id.lottie_retain_anim_gift)
            gift2AnimView = activity.findViewById(R.id.lottie_retain_anim_gift2)
            topAnimView = activity.findViewById(R.id.lottie_retain_anim_top)
            tvsContainer = activity.findViewById(R.id.tvs_container)

            stillText = activity.findViewById(R.id.tv_retain_anim_still)
            stillText?.text = activity.getString(R.string.bm_iap_get_now_label) + " "
            // Only the FIL language gets a posted redraw of the still text after layout.
            if (currentLan == AppLanguage.FIL) {
                stillText?.post { stillText?.invalidate() }
            }

            titleText = activity.findViewById(R.id.tv_retain_anim_title)
            titleText?.post { titleText?.invalidate() }

            percentImage = activity.findViewById(R.id.iv_retain_percent)
            forthOffText = activity.findViewById(R.id.tv_retain_forth_off)
            forthOff2Text = activity.findViewById(R.id.tv_retain_forth_off2)

            // These seven languages show the label in the second text view with the alternate
            // percent image. Every other language uses the first view and image, and also gets a
            // posted redraw of the label.
            if (currentLan == AppLanguage.ZH_CN || currentLan == AppLanguage.ZH_TW ||
                currentLan == AppLanguage.IN || currentLan == AppLanguage.MS ||
                currentLan == AppLanguage.TH || currentLan == AppLanguage.UK ||
                currentLan == AppLanguage.VI) {
                forthOffText?.isGone = true
                forthOff2Text?.isVisible = true
                forthOff2Text?.text = activity.getString(R.string.comm_retain_off_label)
                percentImage?.setImageResource(R.drawable.img_thirty_percent2)
            } else {
                forthOffText?.isVisible = true
                forthOff2Text?.isGone = true
                forthOffText?.text = activity.getString(R.string.comm_retain_off_label)
                forthOffText?.post { forthOffText?.invalidate() }
                percentImage?.setImageResource(R.drawable.img_thirty_percent)
            }

            // Everything starts hidden. The text container is made invisible rather than gone, so
            // it keeps its layout size until it scales in.
            bubbleAnimView?.isGone = true
            bgAnimView?.isGone = true
            giftAnimView?.isGone = true
            gift2AnimView?.isGone = true
            topAnimView?.isGone = true
            tvsContainer?.isInvisible = true

            bubbleAnimView?.let { bubble ->
                bubble.addAnimatorListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // The gift animation is chained to the end of the bubble animation, not to
                        // a fixed delay.
                        giftAnimView?.let { gift ->
                            gift.isVisible = true
                            gift.playAnimation()
                        }
                    }
                })
                // Each fade of the still text runs only once
                var stillShown = false
                var stillHidden = false
                // The fade-in is tied to the first frame on which the bubble's animator reports
                // that it has started. The fade-out is tied to the frame where its fraction
                // reaches 1, which is the bubble's last frame.
                bubble.addAnimatorUpdateListener { animator ->
                    if (!stillShown && animator.isStarted) {
                        stillShown = true
                        fadeStillText(true)
                    } else if (!stillHidden && animator.animatedFraction >= 1f) {
                        stillHidden = true
                        fadeStillText(false)
                    }
                }
                bubble.isVisible = true
                bubble.playAnimation()
            }

            delay(2_000)
            bgAnimView?.let {
                it.isVisible = true
                it.playAnimation()
            }

            delay(1_500)
            topAnimView?.let { top ->
                top.addAnimatorListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        // gift2 starts when the top animation ends, so its start time depends on
                        // the top animation's length.
                        gift2AnimView?.let { gift2 ->
                            gift2.isVisible = true
                            gift2.playAnimation()
                        }
                    }
                })
                top.isVisible = true
                top.playAnimation()
            }

            delay(100)
            // The container follows the top animation by 100 ms, growing from zero scale and alpha
            // to full over 700 ms.
            tvsContainer?.apply {
                isVisible = true
                scaleX = 0f
                scaleY = 0f
                alpha = 0f
                animate().scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(EaseInterpolator())
                    .setDuration(700).start()
            }

            delay(2_500)
            onAnimDone?.invoke()

            delay(1)
            // It is declared locally so the fade listener can capture decorView. The overlay is
            // removed before onDismissed is called.
            fun doDone() {
                overlayView?.let { decorView.removeView(it) }
                onDismissed?.invoke()
            }

            // Dismissal is driven by the end of this 300 ms fade of the text container, not by any
            // of the Lottie views.
            tvsContainer?.animate()?.alpha(0f)?.setDuration(300)?.setInterpolator(LinearInterpolator())
                ?.setListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        doDone()
                    }
                })?.start()
        }
    }

    // Animator listener whose callbacks other than the end do nothing
    abstract class SimpleAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }
}
