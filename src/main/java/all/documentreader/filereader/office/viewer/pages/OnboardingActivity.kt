/*
 * Runs the onboarding pager screen that subclasses extend. initViews sets up an edge-to-edge
 * window with hidden system bars and reads the start page from the launch intent. initData binds
 * the views, wires the pager callbacks, and either shows a ready full-screen ad or loads a native
 * ad into the ad container. Scrolling updates the indicator, the skip button label and the
 * subclass's onPageProgress hook, while each page selection records the onboarding index and logs
 * each page once through a bitmask kept in FeatureFunnel. Leaving through skip or back marks
 * onboarding done, opens MainActivity unless startPage is -1, and finishes.
 */
package all.documentreader.filereader.office.viewer.pages

import adapter.OnboardingPagerAdapter
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdManagerRegistry
import all.documentreader.filereader.office.viewer.ad.RegionalSplashAdManager
import all.documentreader.filereader.office.viewer.view.AnimPointPagerIndicator
import app.ads.AdListener
import app.ads.guide.GuideNativeAdManager
import app.base.EdgeToEdgeActivity
import app.filedata.AppConfig
import app.filedata.FeatureFunnel
import androidx.core.view.WindowInsetsControllerCompat
import ext.clickWithDebounce
import app.util3.StatusBarUtils
import app.util4.CommonUtils
import app.core2.AppHelper.Companion.decodeString as dcfx
import compat.CutoutHelper
import guide.GuideState

/**
 * Subclasses supply onPageProgress and may extend showAdOrProceed, whose override must call super;
 * the lifecycle and setup overrides are final, so subclasses cannot replace them.
 */
abstract class OnboardingActivity : EdgeToEdgeActivity(){

    companion object {
        /**
         * Bundle key that onSaveInstanceState uses to store currentPage and that onCreate uses to
         * read it back.
         */
        val STATE_KEY_PAGE = dcfx("", "")
        /**
         * Intent extra that OnboardingLauncher writes and initViews reads into startPage.
         */
        val EXTRA_START_PAGE = dcfx("", "")

        val LAUNCHER = OnboardingLauncher()
    }

    var pager: ViewPager2? = null
    private var adContainer: LinearLayout? = null
    private var pageIndicator: AnimPointPagerIndicator? = null
    private var skipButton: AppCompatTextView? = null

    /**
     * Updated on every scroll callback and saved across recreation; restored turns true only when
     * onCreate receives saved state.
     */
    var currentPage = 0
    var restored = false
    /**
     * Falls back to 3 when the intent has no value for the extra.
     */
    private var startPage = 3

    /**
     * Lets the first page selection skip the native ad reload, so only later page changes replace
     * the ad.
     */
    private var firstPageSelection = true

    // 权限页 - 广告关闭事件监听者
    val adCloseListener = object : AdListener {
        // After the full-screen ad closes, this loads the native ad and then runs showAdOrProceed,
        // mirroring what initData does directly when no ad is ready; it does nothing once the
        // activity is finishing or destroyed.
        override fun onAdClose() {
            if (isDestroyed || isFinishing) return
            adContainer?.let {
                GuideNativeAdManager.getInstance().loadAd(this@OnboardingActivity, it, this@OnboardingActivity is GuideBActivity)
            }
            showAdOrProceed()
        }

        override fun onAdVisibilityChanged(success: Boolean) {
            if (success) {
                CommonUtils.logSplashAlt(dcfx("", ""))
                CommonUtils.logEvent("ad_full" , dcfx("", ""))
            }
        }
    }

    final override fun initViews() {
        // GuideBActivity is always treated as dark, whatever the night mode.
        val isDark = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES || this is GuideBActivity
        // Window styling errors are printed and ignored, so startup continues without the styling.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val attributes = window.attributes
                // The cutout mode exists only from Android P, and the attributes must be assigned
                // back to the window for the change to take effect.
                CutoutHelper.useShortEdges(attributes)
                window.attributes = attributes
            }
            window.decorView.systemUiVisibility = 5376
            StatusBarUtils.setStatusBarColor(window, 0)
            StatusBarUtils.setNavigationBarColor(window, 0)
            val decorView = window.decorView
            val controller = WindowInsetsControllerCompat(window, decorView)
            // 深色模式下使用浅色系统栏图标
            controller.isAppearanceLightStatusBars = !isDark
            controller.isAppearanceLightNavigationBars = !isDark
            StatusBarUtils.hideSystemBars(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val intent = getIntent()
        // A missing intent or extra falls back to 3 here and to 99 for AppConfig.maxSize.
        startPage = intent?.getIntExtra(EXTRA_START_PAGE, 3) ?: 3
        AppConfig.maxSize = getIntent()?.getIntExtra(dcfx("", ""), 99) ?: 99
    }

    override fun initData() {
        pager = findViewById(R.id.vp_content)
        adContainer = findViewById(R.id.fl_ad_container)
        pageIndicator = findViewById(R.id.indicator)
        skipButton = findViewById(R.id.tv_skip)


        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            resources.configuration.locales[0] else resources.configuration.locale

        if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
            // Mirrors the indicator in right-to-left locales so its progress runs the same way as
            // the pages.
            pageIndicator?.scaleX = -1f
        }


        skipButton?.let {
            // Behind a 300 ms debounce, skip leaves onboarding through the same path as back.
            clickWithDebounce(it, 300) {
                openMainAndFinish()
            }
        }


        val adapter = OnboardingPagerAdapter()
        pager?.adapter = adapter
        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, progress: Float, positionOffsetPixels: Int) {
                currentPage = position
                // Adds the scroll offset to the page index, so page 1 half scrolled gives 1.5. The
                // label changes only at exactly 0, 1 or 2 and otherwise keeps its last text.
                val positionProgress = position + progress
                pageIndicator?.progress = positionProgress

                when {
                    positionProgress == 0f -> {
                        skipButton?.setText(getString(R.string.onboarding_start))
                    }

                    positionProgress == 1f -> {
                        skipButton?.setText(getString(R.string.onboarding_start))
                    }

                    positionProgress == 2f -> {
                        skipButton?.setText(getString(R.string.button_done))
                    }
                }

                this@OnboardingActivity.onPageProgress(positionProgress)
            }

            override fun onPageSelected(position: Int) {
                // Selections outside pages 0 to 2 are ignored entirely.
                if (position in 0..2) {
                    FeatureFunnel.getInstance(this@OnboardingActivity).setOnboardingIndex(position)
                    if (firstPageSelection) {
                        firstPageSelection = false
                    } else {
                        adContainer?.let {
                            GuideNativeAdManager.getInstance().loadAd(this@OnboardingActivity, it, this@OnboardingActivity is GuideBActivity)
                        }
                    }
                    if (AppConfig.loggingEnabled) {
                        val flowMask = FeatureFunnel.getInstance(this@OnboardingActivity).getOnboardingBatchSizeValue()
                        // 每个引导页对应掩码中的一位，只上报一次
                        val indexValue = when (position) {
                            0 -> 1
                            1 -> 2
                            2 -> 4
                            else -> -1
                        }
                        // With a stored mask of 3 (pages 0 and 1 logged), selecting page 2 gives 3
                        // and 4 = 0, so it logs with suffix 3 and stores 7. Selecting page 1 again
                        // gives 3 and 2 = 2, so nothing is logged.
                        if (indexValue >= 0 && (flowMask and indexValue) != indexValue) {
                            CommonUtils.logNewFlow(dcfx("", "")+(position + 1))
                            FeatureFunnel.getInstance(this@OnboardingActivity).setOnboardingBatchSizeValue(
                                flowMask or indexValue
                            )
                        }
                    }
                }
            }
        })
        pager?.isEnabled = false


        // A ready full-screen ad goes first, and the listener defers the native ad and
        // showAdOrProceed until it closes; otherwise both run at once.
        if (AdManagerRegistry.getInstance(this).isReady(this)) {
            AdManagerRegistry.getInstance(this).addListener(adCloseListener)
            AdManagerRegistry.getInstance(this).show(this)
        } else {
            adContainer?.let {
                GuideNativeAdManager.getInstance().loadAd(this, it, this is GuideBActivity)
            }
            showAdOrProceed()
        }
    }

    abstract fun onPageProgress(position: Float)

    fun openMainAndFinish() {
        // When startPage is -1, the activity only finishes, without recording index 100, marking
        // the guide done or opening MainActivity.
        if (startPage != -1) {
            FeatureFunnel.getInstance(this).setOnboardingIndex(100)
            GuideState.markDone(this)
            // Passes the onboarding launch intent on to MainActivity along with entry 7.
            MainActivity.start(this, 7, null, false, intent)
        }

        finish()
    }

    @CallSuper
    open fun showAdOrProceed() {
        // Runs once per stored flag, because bit 0b100 is set before logging and later calls see
        // it.
        if (FeatureFunnel.isEnabled() && !FeatureFunnel.isFlagSet(0b100)) {
            FeatureFunnel.setFlag(0b100)

            val optIn = FeatureFunnel.getStoredOptIn()
            // Only a stored false is logged; null or true logs nothing.
            if (optIn == false) {
                CommonUtils.logEvent("core_funnel" , dcfx("", ""))
                CommonUtils.logEvent("core_funnel" , dcfx("", ""))
            }
        }

    }

    final override fun onBackPressed() {
        // 移除广告关闭监听
        AdManagerRegistry.instance?.removeListener(adCloseListener)
        RegionalSplashAdManager.instance?.removeListener(adCloseListener)

        CommonUtils.logNewFlow(dcfx("", ""))
        openMainAndFinish()
        super.onBackPressed()
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only currentPage is saved; startPage is read again from the intent.
        outState.putInt(STATE_KEY_PAGE, currentPage)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        // Reads the saved page before super.onCreate, so restored and currentPage are already set
        // when the base class runs.
        if (savedInstanceState != null) {
            restored = true
            currentPage = savedInstanceState.getInt(STATE_KEY_PAGE, 0)
        }
        super.onCreate(savedInstanceState)
    }

    final override fun onDestroy() {
        super.onDestroy()
        // 移除广告关闭监听
        AdManagerRegistry.instance?.removeListener(adCloseListener)
        RegionalSplashAdManager.instance?.removeListener(adCloseListener)

        GuideNativeAdManager.getInstance().destroy(this)
    }

    final override fun onPause() {
        super.onPause()

        // Forwards the activity's pause and resume to the shared native ad manager.
        GuideNativeAdManager.getInstance().pause()
    }

    final override fun onResume() {
        super.onResume()

        GuideNativeAdManager.getInstance().resume()
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the system bars again on every focus change, whether focus is gained or lost.
        StatusBarUtils.hideSystemBars(this)
    }

    class OnboardingLauncher internal constructor() {
        @JvmOverloads
        fun start(context: Context, startPage: Int, args: Intent? = null) {
            val target = GuideBActivity.PAGE_INDEX
            val intent = Intent(context, GuideBActivity::class.java)
            intent.putExtra(EXTRA_START_PAGE, startPage)
            if (args != null) {
                intent.putExtras(args)
            }
            context.startActivity(intent)
        }
    }
}
