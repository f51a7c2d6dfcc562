/*
 * Shows a full-screen app-open ad by taking the ad view held by the shared AdState instance,
 * moving it into this activity's container and styling the surrounding controls for text
 * direction, night mode and narrow screens. On a fresh launch onCreate calls showAd directly. When
 * the activity is recreated from saved state, it first checks that the ad is ready, shows a
 * loading animation, registers adLoadListener and asks AdState to show, so showAd runs from
 * onAdLoaded. A close listener registered in showAd finishes the activity, and onDestroy removes
 * both listeners and dismisses the ad.
 */
package all.documentreader.filereader.office.viewer.ad

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R

import logging.Logger2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import ads2.AdManager as BaseAd

import logging.Logger2 as UniqueClock

import com.airbnb.lottie.LottieAnimationView

import app.ads.guide.ActivityAdCheck as IconStyle

import app.ads.AdListener

import app.common.LocaleUtils as LocaleHelper

import app.errors.AppHelper as ErrorReporter

import screen.ScreenUtils

import ui.StatusBarUtils

import unnamed.TextSizeUtils
import strings.StringDecoder

class AllReaderOpenAdActivity : AppCompatActivity() {

    companion object {
    }

    private var loadingContainer: View? = null
    private var loadingAnimation: LottieAnimationView? = null
    private var backgroundView: View? = null
    private var closeButton: View? = null
    private var arrowView: View? = null
    private var titleText: AppCompatTextView? = null
    private var subtitleText: AppCompatTextView? = null
    private var buttonText: TextView? = null
    private var secondaryText: TextView? = null
    private var iconImage: AppCompatImageView? = null
    /**
     * Set in onCreate when a Bundle is passed. It selects the recreated path there, and it also
     * makes onNewIntent skip showAd once the ad has been shown.
     */
    private var hasSavedState: Boolean = false
    /**
     * Guards onAdClose so that the log and finish run only for the first close callback.
     */
    private var isClosing: Boolean = false
    /**
     * Holds the night-mode state last applied; onConfigurationChanged compares against it so the
     * screen is restyled only when the mode actually flips.
     */
    private var isDarkMode: Boolean = false

    /**
     * Both listeners are created once in init, so the instances passed to addListener are the same
     * ones onDestroy passes to removeListener.
     */
    private val adClosedListener: AdClosedListener
    private val adLoadListener: AdLoadListener

    init {
        adClosedListener = AdClosedListener()
        adLoadListener = AdLoadListener()
    }

    private inner class AdClosedListener : AdListener {

        override fun onAdClose() {
            if (!this@AllReaderOpenAdActivity.isClosing) {
                this@AllReaderOpenAdActivity.isClosing = true
                Logger2.log(AppHelper.decodeString("", ""))
                this@AllReaderOpenAdActivity.finish()
            }
        }
    }

    private inner class AdLoadListener : AdListener {

        override fun onAdLoaded() {
            this@AllReaderOpenAdActivity.showAd()
        }

        /**
         * Any load error ends the activity; the message string is not used.
         */
        override fun onAdError(str: String?) {
            StringDecoder.decode("", "")
            this@AllReaderOpenAdActivity.finish()
        }
    }

    /**
     * Attaches the ad and styles the screen. If there is no AdState, the ad has expired, the
     * container or ad view is missing, or attaching throws, it finishes early, and in every case
     * except the first it clears AdState's showing and displayed flags first.
     */
    private fun showAd() {
        if (this.loadingContainer != null) {
            val loading = this.loadingContainer
            // 0 is View.VISIBLE and 8 is View.GONE, so the loading container is hidden only if it
            // is currently visible, and any error from stopping the animation is ignored.
            if (loading?.visibility == 0) {
                val loading = this.loadingContainer
                loading?.visibility = 8
                try { this.loadingAnimation?.cancelAnimation() } catch (_: Throwable) {}
            }
        }

        val frameLayout = findViewById<ViewGroup>(R.id.fl_open_ad)
        val adShower = AdState.instance
        if (adShower == null) {
            this.finish()
            return
        }

        // An ad that isHalfHourExpired reports as expired is dismissed and never attached.
        if (adShower.callbacks.isHalfHourExpired(this)) {
            adShower.setShowing(false)
            adShower.setDisplayed(false)
            adShower.dismiss(this)
            this.finish()
            return
        }

        var isNightMode = false
        try {
            if (frameLayout == null) {
                adShower.setShowing(false)
                adShower.setDisplayed(false)
                this.finish()
                return
            }

            var adView = adShower.adView
            if (adView == null) {
                adShower.setShowing(false)
                adShower.setDisplayed(false)
                this.finish()
                return
            }


            // When the ad view already sits in fl_open_ad, nothing is re-attached, both flags are
            // set to false and no timestamp is recorded.
            if (frameLayout == adView.parent) {
                adShower.setShowing(false)
                adShower.setDisplayed(false)
            } else {
                // The ad view is removed from its previous parent, which is then hidden, and added
                // to the emptied container with -1, -1, the MATCH_PARENT value for width and
                // height.
                val parent = adView.parent
                if (parent is ViewGroup) {
                    parent.removeView(adView)
                    parent.visibility = View.GONE
                }
                frameLayout.removeAllViews()
                frameLayout.addView(adView, -1, -1)
                frameLayout.visibility = View.VISIBLE

                adShower.setShowing(true)
                adShower.setDisplayed(true)

                // Keep show timestamps strictly increasing
                var syncNow = System.currentTimeMillis()
                // Example: if lastTimestamp is 1000 and the clock reads 1000 or 998, syncNow
                // becomes 1001; a reading of 1005 is used as is and stored.
                if (syncNow <= UniqueClock.lastTimestamp) {
                    val fallback = UniqueClock.lastTimestamp + 1
                    UniqueClock.lastTimestamp = fallback
                    syncNow = fallback
                } else {
                    UniqueClock.lastTimestamp = syncNow
                }
                // The same timestamp is stored as callbacks.lastResumeTime and
                // BaseAd.lastShowTime, and hasShown is the flag onNewIntent checks.
                adShower.callbacks.lastResumeTime = syncNow
                BaseAd.lastShowTime = syncNow
                adShower.hasShown = true
            }
        } catch (ex: Exception) {
            // A failure while attaching clears both flags and finishes, so the close listener
            // below is never registered.
            ErrorReporter.logException(ex.toString(), ex)
            adShower.setShowing(false)
            adShower.setDisplayed(false)
            this.finish()
            return
        }

        val adError = AdState.instance
        // The close listener is added only after the ad is in place; its first onAdClose finishes
        // the activity.
        adError?.addListener(this.adClosedListener)

        try {
            // On API 24 and above the first locale of the configuration's list is used, and older
            // versions read the single locale field. Layout direction 1 is right-to-left, which
            // mirrors the arrow.
            val currentLocale = if (Build.VERSION.SDK_INT >= 24) {
                resources.configuration.locales[0]
            } else {
                resources.configuration.locale
            }
            val isRTL = TextUtils.getLayoutDirectionFromLocale(currentLocale) == 1
            // uiMode masked with 48 (0x30, the night-mode bits) equals 32 (0x20) when night mode
            // is on. The result is local and does not update isDarkMode.
            isNightMode = (resources.configuration.uiMode and 48) == 32

            closeButton = findViewById(R.id.open_ad_close_button)
            arrowView = findViewById(R.id.open_ad_arrow)
            this.titleText = findViewById(R.id.open_ad_title)
            this.subtitleText = findViewById(R.id.open_ad_subtitle)
            this.buttonText = findViewById(R.id.btn_open_ad)
            this.secondaryText = findViewById(R.id.tv_open_secondary)
            this.iconImage = findViewById(R.id.iv_open_icon)

            // On screens that fail the 340 width check, the title and subtitle switch to
            // auto-sizing between the small and min dimensions.
            if (!ScreenUtils.isWidthAtLeast(340, this)) {
                titleText?.let {
                    TextSizeUtils.setAutoSize(
                        it,
                        this,
                        R.dimen.open_ad_title_small,
                        R.dimen.open_ad_title_min
                    )
                }
                subtitleText?.let {
                    TextSizeUtils.setAutoSize(
                        it,
                        this,
                        R.dimen.open_ad_subtitle_small,
                        R.dimen.open_ad_subtitle_min
                    )
                }
            }

            closeButton?.setOnClickListener { finish() }
            arrowView?.setBackgroundResource(if (isNightMode) R.drawable.img_new_open_arrow_dark else R.drawable.img_new_open_arrow)
            arrowView?.scaleX = if (isRTL) -1.0f else 1.0f

            val ctaButton = findViewById<AppCompatButton>(R.id.open_ad_btn)
            ctaButton?.let {
                it.text = getString(R.string.open_ad_cta_text)
                it.isAllCaps = false
            }

            // useBannerLayout chooses between the two icon drawables; onConfigurationChanged
            // repeats the same choice.
            val isStar1 = IconStyle.useBannerLayout(this)
            iconImage?.let {
                it.setImageResource(if (isStar1) R.drawable.im_open_icon_star1 else R.drawable.im_open_icon)
            }

        } catch (ex: Exception) {
            // A failure while styling is only logged; the ad stays attached and the activity stays
            // open.
            ErrorReporter.logException(AppHelper.decodeString("", ""), ex)
        }
    }

    override fun attachBaseContext(base: Context) {
        // The base context is wrapped with the app's locale before it is attached, and the
        // activity itself is then updated as well.
        super.attachBaseContext(LocaleHelper.updateContextLocale(base))
        LocaleHelper.updateContextLocale(this)
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animation resources turns off the exit transition.
        overridePendingTransition(0, 0)
    }


    /**
     * The empty body makes the back key do nothing, so the screen ends only through one of the
     * finish calls elsewhere, such as the close button.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This uses the same 48/32 night-mode test as onCreate; the status bar, background, arrow,
        // text colours and icon are reapplied only when the result differs from isDarkMode.
        val nightMode = (resources.configuration.uiMode and 48) == 32
        if (this.isDarkMode != nightMode) {
            this.isDarkMode = nightMode
            StatusBarUtils.setupFullScreen(this, nightMode)

            backgroundView?.setBackgroundResource(if (nightMode) R.drawable.open_ad_full_bg_dark else R.drawable.open_ad_full_bg)
            arrowView?.setBackgroundResource(if (nightMode) R.drawable.img_new_open_arrow_dark else R.drawable.img_new_open_arrow)
            titleText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.open_ad_title_dark
                )
            )
            subtitleText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.open_ad_subtitle_dark
                )
            )
            buttonText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.ad_text_ad_choice
                )
            )
            secondaryText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.ad_text_ad_choice
                )
            )

            val isStar1 = IconStyle.useBannerLayout(this)
            iconImage?.setImageResource(if (isStar1) R.drawable.im_open_icon_star1 else R.drawable.im_open_icon)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Read before super.onCreate so that the rest of onCreate can branch on whether this is a
        // recreation.
        this.hasSavedState = bundle != null
        super.onCreate(bundle)
        this.isDarkMode = (resources.configuration.uiMode and 48) == 32
        StringBuilder()
            .append(StringDecoder.decode("", ""))
            .append(this.hasSavedState)
            .toString()
        StatusBarUtils.setupFullScreen(this, this.isDarkMode)
        setContentView(R.layout.activity_open_ad)
        loadingContainer = findViewById(R.id.open_ad_loading_container)
        backgroundView = findViewById(R.id.open_ad_background)
        backgroundView?.setBackgroundResource(if (isDarkMode) R.drawable.open_ad_full_bg_dark else R.drawable.open_ad_full_bg)
        loadingAnimation = findViewById(R.id.loading_animation)
        loadingAnimation?.scaleX =
            if (TextUtils.getLayoutDirectionFromLocale(if (Build.VERSION.SDK_INT >= 24) resources.configuration.locales[0] else resources.configuration.locale) == 1) -1.0f else 1.0f

        // A fresh start only logs here, and showAd runs at the end of onCreate once the spacer is
        // sized.
        if (!this.hasSavedState) {
            Logger2.log(AppHelper.decodeString("", ""))
        } else {
            val adShower = AdState.instance
            if (adShower == null) {
                finish()
            } else if (!adShower.isAdReady(this)) {
                StringDecoder.decode("", "")
                finish()
            } else {
                val adError = AdState.instance
                // From here on, onAdLoaded calls showAd and onAdError finishes the activity.
                adError?.addListener(adLoadListener)


                val loading = loadingContainer
                loading?.visibility = 0

                try {
                    loadingAnimation?.let {

                        it.setAnimation(StringDecoder.decode("", ""))
                        it.playAnimation()
                    }
                } catch (_: Throwable) {
                }

                // A show is requested only when AdState is not already loading; otherwise nothing
                // is requested and the registered listener waits for a callback.
                if (!adShower.loading) {
                    val adShower = AdState.instance
                    adShower?.show(true, this)
                } else {
                    StringDecoder.decode("", "")
                }
            }
        }
        val app = ProApplication.getInstance()
        // Any value emitted by isProUser finishes the activity, whatever that value is.
        app?.isProUser?.observe(this) { finish() }
        val statusAdView: Space = findViewById(R.id.statusAdView)
        val params = statusAdView.layoutParams as ConstraintLayout.LayoutParams
        // The Space spacer is given the status bar's height so the content starts below the status
        // bar in full-screen mode.
        params.height = StatusBarUtils.getStatusBarHeight(this)
        statusAdView.layoutParams = params

        if (!this.hasSavedState) {
            showAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both listeners are detached before the ad is dismissed, so no callback reaches this
        // activity after it is destroyed.
        val adShower = AdState.instance
        adShower?.removeListener(adClosedListener)
        val adError = AdState.instance
        adError?.removeListener(adLoadListener)
        val adShower1 = AdState.instance
        adShower1?.dismiss(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        StringDecoder.decode("", "")


        // Only a recreated activity whose ad has already been shown ignores the new intent; in
        // every other case showAd runs again.
        if (this.hasSavedState) {
            val adShower = AdState.instance
            if (adShower != null && adShower.hasShown) {
                return
            }
        }
        this.showAd()
    }
}
