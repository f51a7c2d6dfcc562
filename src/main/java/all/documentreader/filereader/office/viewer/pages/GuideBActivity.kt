/*
 * Drives a three-page onboarding pager in which each page's views fade and slide according to the
 * pager's scroll position. getLayoutId picks a layout before any view exists. initData then looks
 * up the views and sets their starting alphas, and on screens with a height-to-width ratio under
 * 1.3 it pins several images to the bottom. onPageProgress receives a continuous position from 0
 * to 2 and updates the first, second and third page sections in that order. It compares each
 * position with lastOffset to tell the swipe direction and to detect a fresh arrival on a page.
 * slideAnimator and loopAnimator hold timed transitions that are cancelled when the user swipes.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.animation.ValueAnimator
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ads.guide.GuideNativeAdManager
import app.billing.FeatureGate
import app.core2.AppHelper
import app.pdf.actions.AnimationUpdater
import app.referrer.ReferrerManager
import app.util3.Logger2
import app.util3.SharedText
import app.util3.DeviceUtils
import app.dispatch.DispatchTask
import R.AnimationUpdateDispatcher
import R.GuideCancelReset
import R.GuideCancelExit
import com.airbnb.lottie.LottieAnimationView

class GuideBActivity : OnboardingActivity() {

    var imageLayout: ConstraintLayout? = null
    var firstImage: AppCompatImageView? = null
    var firstOverlay: View? = null
    var firstBadge: View? = null
    var firstIcon: AppCompatImageView? = null
    var indicatorA: AppCompatImageView? = null
    var indicatorB: AppCompatImageView? = null
    var indicatorC: AppCompatImageView? = null
    var secondLayout: ConstraintLayout? = null
    var secondImage: View? = null
    var thirdImage: View? = null
    var firstAnimation: LottieAnimationView? = null
    var firstFooter: View? = null
    var thirdView: View? = null
    var secondAnimation: LottieAnimationView? = null
    var thirdFooter: View? = null
    var thirdAnimation: LottieAnimationView? = null

    /**
     * Holds the one-second transition started on arriving at the second page; it is cancelled
     * whenever the position moves between 0 and 2 but not exactly 1.
     */
    var slideAnimator: ValueAnimator? = null
    /**
     * Holds the 1800 ms animation started while swiping forward past 80% of the way to the third
     * page; it is cancelled when the position falls back to 80% or below.
     */
    var loopAnimator: ValueAnimator? = null
    /**
     * Position from the previous onPageProgress call; comparing it with the new one gives the
     * swipe direction and tells a fresh arrival at a whole-number position from a repeated report.
     */
    var lastOffset = 0f

    var titleView: View? = null
    var titleOne: AppCompatTextView? = null
    var titleTwo: AppCompatTextView? = null
    var titleThree: AppCompatTextView? = null

    /**
     * Consumed by whichever whole-number position (0, 1 or 2) is reported first, so the arrival
     * effects for that page are not played on that first report.
     */
    var skipInitial = true

    /** The cover that the opening slide-in fades out. */
    var endingView: View? = null
    /** A restored screen skips the opening slide-in. */
    val skipEnding: Boolean get() = restored
    /**
     * Expose the current page, the pager and the title and image containers under these names.
     */
    val step: Int get() = currentPage
    val stepView: View? get() = pager
    val headerView: View? get() = titleView
    val bodyView: View? get() = imageLayout

    /** Ends the opening: the cover goes and the pages take swipes. */
    fun showNextStep() {
        // After the cover is hidden, resetViews re-enables the pager and returns the title and
        // image containers to full opacity at their resting position.
        endingView?.alpha = 0f
        resetViews()
    }

    /**
     * The banner layout is the default; the plain layout is returned only when canShowAd is true,
     * the network is available, the referrer branch is not taken and useBannerLayout returns
     * false.
     */
    override fun getLayoutId(): Int {
        GuideNativeAdManager.getInstance()

        if (!GuideNativeAdManager.canShowAd(this)) {
            val message = AppHelper.decodeString("", "")
            Logger2.logError(GuideNativeAdManager.logTag, message)
        } else if (DeviceUtils.isNetworkAvailable(this)) {
            val debugView = DebugSettings.provider
            debugView.check(this)
            val installReferrer = SharedText.text
            debugView.check(this)
            // When the referrer type is not 2 and the shared text differs from the decoded value,
            // the banner layout is kept, and FeatureGate.refresh runs only if hasSource returns
            // true.
            if (ReferrerManager.getReferrerType() != 2 && installReferrer != AppHelper.decodeString("", "")) {
                debugView.check(this)
                val referrerTime = ReferrerManager.hasSource()
                if (referrerTime) {
                    FeatureGate.refresh(this)
                }
            } else if (!GuideNativeAdManager.useBannerLayout(this)) {
                return R.layout.page_first_onboarding
            }
        }
        return R.layout.page_first_onboarding_banner
    }

    override fun initData() {
        super.initData()

        val titleLayout = findViewById<ConstraintLayout>(R.id.cl_title)
        titleView = findViewById(R.id.view_title)
        // The title container starts invisible and is shown only by resetViews.
        titleView?.alpha = 0f

        titleOne = findViewById(R.id.tv_title_one)
        titleTwo = findViewById(R.id.tv_title_two)
        titleThree = findViewById(R.id.tv_title_three)
        // Only the first page's title starts visible; the second and third titles are faded in by
        // onPageProgress.
        titleOne?.alpha = 1f
        titleTwo?.alpha = 0f
        titleThree?.alpha = 0f

        imageLayout = findViewById(R.id.cl_first_image)

        firstImage = findViewById(R.id.iv_img_first)
        firstOverlay = findViewById(R.id.v_first_overlay)
        firstBadge = findViewById(R.id.v_first_badge)
        firstIcon = findViewById(R.id.iv_first_icon)

        firstImage?.alpha = 0f
        firstOverlay?.alpha = 0f
        firstBadge?.alpha = 0f
        firstIcon?.alpha = 0f

        indicatorA = findViewById(R.id.iv_img_a)
        indicatorB = findViewById(R.id.iv_img_b)
        indicatorC = findViewById(R.id.iv_img_c)

        secondLayout = findViewById(R.id.cl_second)
        secondImage = findViewById(R.id.view_screen_mask)

        // A ratio below 1.3 counts as short: 1080x1350 gives 1.25 and is short, while 1080x2340
        // gives about 2.17 and is not. Any exception here treats the screen as not short.
        val isShort = try {
            val bounds = resources.displayMetrics
            (bounds.heightPixels.toFloat() / bounds.widthPixels) < 1.3f
        } catch (e: Throwable) {
            false
        }

        // Screens with a low height-to-width ratio get adjusted image constraints
        if (isShort) {
            imageLayout?.let { layoutGroup ->
                val constraintSet = ConstraintSet()
                // Cloning copies the layout's current constraints, so applying the set changes
                // only the vertical biases set below.
                constraintSet.clone(layoutGroup)
                firstImage?.let {
                    constraintSet.setVerticalBias(it.id, 1f)
                }
                firstOverlay?.let {
                    constraintSet.setVerticalBias(it.id, 1f)
                }
                firstIcon?.let {
                    constraintSet.setVerticalBias(it.id, 1f)
                }
                constraintSet.applyTo(layoutGroup)
            }

            secondLayout?.let { containerLayout ->
                val constraintSet = ConstraintSet()
                constraintSet.clone(containerLayout)
                secondImage?.let {
                    constraintSet.setVerticalBias(it.id, 1f)
                }
                constraintSet.applyTo(containerLayout)
            }
        }

        thirdImage = findViewById(R.id.iv_third)
        firstAnimation = findViewById(R.id.anim_first)

        firstFooter = findViewById<View>(R.id.tv_text)
        firstFooter?.alpha = 1f

        thirdView = findViewById(R.id.iv_third_mask)
        secondAnimation = findViewById(R.id.anim_second)

        thirdFooter = findViewById<View>(R.id.tv_text_2)
        thirdAnimation = findViewById(R.id.anim_third)
        endingView = findViewById(R.id.v_ending_cover)
    }

    /**
     * The position runs from 0 to 2, where whole numbers mean the pager has settled on a page and
     * fractions mean it is between two pages. lastOffset is written only at the end, so every
     * comparison in the three sections sees the previous position.
     */
    override fun onPageProgress(progress: Float) {
        // First page
        if (progress == 0f) {
            if (skipInitial) {
                skipInitial = false
            } else if (lastOffset != 0f) {

                if (firstAnimation?.isAnimating == true) {
                    firstAnimation?.cancelAnimation()
                }
                resetFirstPage()
                firstImage?.alpha = 1f
                indicatorA?.alpha = 1f
                firstAnimation?.playAnimation()
                titleOne?.alpha = 1f
            }
        } else if (progress > 0f && progress < 1f) {

            if (firstAnimation?.isAnimating == true) {
                firstAnimation?.cancelAnimation()
            }
            // The first title slides left by up to the d64 dimension and fades out over the first
            // 75% of the swipe: at 0.3 its alpha is 1 - 0.3/0.75 = 0.6.
            val shift = -progress * resources.getDimensionPixelSize(R.dimen.d64)
            titleOne?.translationX = shift
            if (progress < 0.75f) {
                titleOne?.alpha = 1 - (progress / 0.75f)
            } else {
                titleOne?.alpha = 0f
            }
            // The image fades twice as fast, with alpha 0.5 at 0.25 and gone at 0.5. thirdImage
            // follows it only while the swipe moves forward.
            if (progress <= 0.5f) {
                firstImage?.translationX = shift
                firstImage?.alpha = 1 - (progress / 0.5f)
                if (progress > lastOffset) {
                    thirdImage?.translationX = shift
                    thirdImage?.alpha = 1 - (progress / 0.5f)
                }
            } else {
                firstImage?.alpha = 0f
                thirdImage?.alpha = 0f
            }
        } else if (progress == 1f) {
            titleOne?.alpha = 0f
            resetFirstPage()
            firstImage?.alpha = 0f
        } else if (progress > 1f && progress < 2f) {
            // The first page stays hidden while moving between the later pages
        } else if (progress == 2f) {

            titleOne?.alpha = 0f
            resetFirstPage()
            firstImage?.alpha = 0f
        }

        // Second page
        if (progress == 0f) {
            resetSecondPage()
            indicatorB?.alpha = 0f
            secondAnimation?.alpha = 0f
            thirdView?.alpha = 0f
        } else if (progress > 0f && progress < 1f) {
            slideAnimator?.apply {
                if (isRunning) {
                    cancel()
                }
            }
            // The second title enters from the right as the shift shrinks from d64 to 0. It stays
            // invisible until 0.25 and then rises, for example (0.625 - 0.25)/0.75 = 0.5.
            val shift = (1 - progress) * resources.getDimensionPixelSize(R.dimen.d64)
            titleTwo?.translationX = shift
            if (progress < 0.25f) {
                titleTwo?.alpha = 0f
            } else {
                titleTwo?.alpha = (progress - 0.25f) / 0.75f
            }
            if (progress <= 0.5f) {
                firstOverlay?.alpha = 0f
                firstBadge?.alpha = 0f
                secondAnimation?.alpha = 0f
            } else {
                // The overlay, badge and second animation fade in over the second half of the
                // swipe: at 0.75 the alpha is (0.75 - 0.5)/0.5 = 0.5.
                val alpha = (progress - 0.5f) / 0.5f

                firstOverlay?.translationX = shift
                firstOverlay?.alpha = alpha
                firstBadge?.translationX = shift
                firstBadge?.alpha = alpha
                secondAnimation?.translationX = shift
                secondAnimation?.alpha = alpha
                // thirdView follows only while swiping back toward page one.
                if (lastOffset > progress) {
                    thirdView?.translationX = shift
                    thirdView?.alpha = alpha
                }
            }
            // The second indicator's opacity equals the swipe fraction.
            indicatorB?.alpha = progress
        } else if (progress == 1f) {
            if (skipInitial) {
                skipInitial = false
            } else {
                // A lastOffset other than 1 marks a fresh arrival, so repeated reports at exactly
                // 1 do not restart the transition.
                if (lastOffset != 1f) {
                    slideAnimator?.apply {
                        if (isRunning) {
                            cancel()
                        }
                    }
                    resetSecondPage()
                    titleTwo?.alpha = 1f

                    firstOverlay?.translationX = 0f
                    firstOverlay?.alpha = 1f
                    firstBadge?.translationX = 0f
                    firstBadge?.alpha = 1f

                    secondAnimation?.translationX = 0f
                    secondAnimation?.alpha = 1f

                    indicatorB?.alpha = 1f

                    // Any scale or rotation applied to thirdView is anchored at its bottom centre.
                    thirdView?.apply {
                        pivotX = width / 2f
                        pivotY = height.toFloat()
                    }

                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    animator.duration = 1000
                    animator.addUpdateListener(AnimationUpdater(this, 1))
                    animator.addListener(GuideCancelReset(this))
                    animator.start()
                    // The reference is kept so that a later swipe can cancel the running
                    // transition.
                    slideAnimator = animator
                }
            }
        } else if (progress > 1f && progress < 2f) {
            slideAnimator?.apply {
                if (isRunning) {
                    cancel()
                }
            }

            // The position is rebased to 0 to 1 between pages two and three: at 1.4 the offset is
            // 0.4 and the title alpha is 1 - 0.4/0.75, about 0.47.
            val tempOffset = progress - 1f
            val shift = -tempOffset * resources.getDimensionPixelSize(R.dimen.d64)
            titleTwo?.translationX = shift
            if (tempOffset < 0.75f) {
                titleTwo?.alpha = 1 - tempOffset / 0.75f
            } else {
                titleTwo?.alpha = 0f
            }
            if (tempOffset <= 0.5f) {
                firstOverlay?.translationX = shift
                firstBadge?.translationX = shift

                val alpha = 1 - tempOffset / 0.5f
                firstOverlay?.alpha = alpha
                firstBadge?.alpha = alpha
                secondAnimation?.translationX = shift
                secondAnimation?.alpha = alpha
                // thirdView follows only while swiping forward toward page three.
                if (progress > lastOffset) {
                    thirdView?.translationX = shift
                    thirdView?.alpha = alpha
                }
            } else {
                firstOverlay?.alpha = 0f
                firstBadge?.alpha = 0f
                secondAnimation?.alpha = 0f

                thirdView?.alpha = 0f
            }
            // The second indicator fades out linearly, reaching 0.6 at position 1.4.
            indicatorB?.alpha = 1 - tempOffset
        } else if (progress == 2f) {
            titleTwo?.alpha = 0f
            resetSecondPage()
            firstOverlay?.alpha = 0f
            firstBadge?.alpha = 0f
            secondAnimation?.alpha = 0f
            indicatorB?.alpha = 0f
        }

        // Third page
        if (progress == 0f) {
            resetThirdPage()
        } else if (progress > 0 && progress < 1) {

        } else if (progress == 1f) {
            resetThirdPage()
            indicatorC?.alpha = 0f
        } else if (progress > 1 && progress < 2) {
            // alpha here is the fraction of the way from page two to three. At 1.6 the shift is
            // 0.4 times d64, the title alpha is (0.6 - 0.25)/0.75, about 0.47, and the icon alpha
            // is (0.6 - 0.5)/0.5 = 0.2.
            val alpha = progress - 1
            val shift = (1 - alpha) * resources.getDimensionPixelSize(R.dimen.d64)
            titleThree?.translationX = shift
            if (alpha < 0.25f) {
                titleThree?.alpha = 0f
            } else {
                titleThree?.alpha = (alpha - 0.25f) / 0.75f
            }
            if (alpha <= 0.5f) {
                firstIcon?.alpha = 0f
            } else {
                firstIcon?.translationX = shift
                firstIcon?.alpha = (alpha - 0.5f) / 0.5f
            }
            indicatorC?.alpha = alpha
            thirdFooter?.alpha = 1f
            if (alpha > 0.8f) {
                // Start the looping animation once when swiping forward near the third page
                if (lastOffset < progress) {
                    // The animation starts only if no earlier one is started or running, so
                    // continued forward swiping past 1.8 does not stack animators.
                    if (loopAnimator?.isStarted != true) {
                        if (loopAnimator?.isRunning != true) {
                            ValueAnimator.ofFloat(0f, 1f).apply {
                                duration = 1800
                                addUpdateListener(AnimationUpdateDispatcher(this@GuideBActivity, 0))
                                addListener(GuideCancelExit(this@GuideBActivity))
                                start()
                                loopAnimator = this
                            }
                        }
                    }
                }
            } else {
                loopAnimator?.apply {
                    if (isRunning) {
                        cancel()
                    }
                }
            }
            // Moving back toward page two rewinds the third page's animation on every update.
            if (lastOffset > progress) {
                resetThirdPage()
            }
        } else if (progress == 2f) {
            if (skipInitial) {
                skipInitial = false
            } else {
                // A fresh arrival at page three shows its title, icon, footer and indicator at
                // full opacity.
                if (lastOffset != 2f) {
                    thirdFooter?.alpha = 1f
                    titleThree?.alpha = 1f
                    firstIcon?.alpha = 1f
                    indicatorC?.alpha = 1f
                }
            }
        }
        // Stored last so the next call can compare against this position.
        lastOffset = progress
    }

    override fun showAdOrProceed() {
        super.showAdOrProceed()
        // The task is posted to the pager's queue after the base logic runs, so it executes later
        // on the main thread rather than inside this call.
        pager?.post(DispatchTask(this, 20))
    }

    /**
     * Enables swiping on the pager and shows the title and image containers at their resting
     * position.
     */
    fun resetViews() {
        pager?.isEnabled = true
        titleView?.alpha = 1f
        titleView?.translationX = 0f

        imageLayout?.alpha = 1f
        imageLayout?.translationX = 0f
    }

    /**
     * Rewinds the first Lottie to its start and restores thirdImage to full opacity at rest.
     */
    fun resetFirstPage() {
        firstAnimation?.progress = 0f
        thirdImage?.alpha = 1f
        thirdImage?.translationX = 0f
    }

    /**
     * Hides thirdView at rest, then rewinds and stops the second Lottie. The progress is written
     * only when it is not already 0.
     */
    fun resetSecondPage() {
        thirdView?.alpha = 0f
        if (secondAnimation?.progress != 0f) {
            secondAnimation?.progress = 0f
        }
        thirdView?.translationX = 0f
        if (secondAnimation?.isAnimating == true) {
            secondAnimation?.cancelAnimation()
        }
    }

    /**
     * Keeps the third footer visible and rewinds and stops the third Lottie. The progress is
     * written only when it is not already 0.
     */
    fun resetThirdPage() {
        thirdFooter?.alpha = 1f
        if (thirdAnimation?.progress != 0f) {
            thirdAnimation?.progress = 0f
        }
        if (thirdAnimation?.isAnimating == true) {
            thirdAnimation?.cancelAnimation()
        }
    }

    companion object {
        @JvmField
        val PAGE_INDEX = 0
    }
}
