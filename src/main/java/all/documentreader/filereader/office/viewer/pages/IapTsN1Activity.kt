/*
 * Runs a paywall screen whose layout and theme depend on two flags, fromSplash and darkTheme.
 * onCreate reads the flags from saved state or the launch intent, then calls super. bindLayout
 * then sets up the gradient title, the highlighted message, a horizontal page list and an
 * auto-looping banner whose page changes move a dot indicator. onSaveInstanceState writes both
 * flags back so a recreated screen keeps the same layout and theme. The nested launcher builds the
 * intents; a launch from the splash path also stores the click time in two preference stores.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.PointPagerIndicator
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import adapter.BannerAdapter2
import adapter.PageAdapter
import adapter.SizeSpec
import app.core2.AppHelper
import androidx.core.widget.TextViewCompat
import app.filedata.PrefStore
import app.common.PrefsHelper
import app.storage2.ApiCompat
import app.util.AppUtils
import ads.AdConfig2
import app.pages.decor.LinearSpacingItemDecoration
import unnamed.FixedSizeFitPreDrawListener

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class IapTsN1Activity : AbstractPaywallActivity() {

    @JvmField var titleView: AppCompatTextView? = null

    @JvmField var messageView: AppCompatTextView? = null

    @JvmField var banner: Banner<SizeSpec, BannerAdapter2>? = null

    @JvmField var pointIndicator: PointPagerIndicator? = null

    @JvmField var fromSplash: Boolean = false

    @JvmField var darkTheme: Boolean = false

    /**
     * Picks one of four layouts from fromSplash and screen size; for example, fromSplash true on a
     * large screen gives activity_in_app_purchase_multi_splash.
     */
    final override fun getLayoutId(): Int =
        when (fromSplash) {
            true -> if (AppUtils.isLargeScreen(this)) R.layout.activity_in_app_purchase_multi_splash else R.layout.activity_in_app_purchase_splash
            false -> if (AppUtils.isLargeScreen(this)) R.layout.activity_in_app_purchase_multi else R.layout.activity_in_app_purchase
        }

    /**
     * Reports the dark-theme flag chosen in onCreate.
     */
    final override fun isOfferEligible(): Boolean =
        darkTheme

    /**
     * Delegates to AppUtils with a threshold of 340 on this activity.
     */
    final override fun hasSplitLayout(): Boolean =
        AppUtils.isSmallerThanWidth(340, this)

    /**
     * Restarts the banner loop only when adShownOnce is true; bindLayout starts it in the opposite
     * case, so one of the two paths starts it.
     */
    final override fun onResetUi() {
        if (this.adShownOnce)
        {
            banner?.isAutoLoop(true)
            banner?.start()
        }
    }

    final override fun bindLayout() {
        titleView = findViewById(R.id.txt_title)
        messageView = findViewById(R.id.txt_message)
        val adLayout = findViewById<ConstraintLayout>(R.id.cl_ad_layout_iap)
        // The same feature flag decides the indicator count further down, six dots instead of
        // five.
        adLayout?.visibility = if (AdConfig2.getInstance().isFeatureEnabled) View.VISIBLE else View.GONE

        titleView?.apply {
            try {
                // The gradient runs from x 0 to the width of the text measured at bind time, with
                // colour stops at 0, 0.5 and 1; CLAMP repeats the end colours beyond that span.
                val width = paint.measureText(text.toString())
                val textShader = LinearGradient(
                    0f,
                    0f,
                    width,
                    0f,
                    intArrayOf(
                        Color.parseColor(AppHelper.decodeString("", "")),
                        Color.parseColor(AppHelper.decodeString("", "")),
                        Color.parseColor(AppHelper.decodeString("", ""))
                    ),
                    floatArrayOf(0f, 0.5f, 1f),
                    Shader.TileMode.CLAMP
                )
                paint.shader = textShader
                invalidate()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)

            // addOnPreDrawListener throws IllegalStateException on an observer that is no longer
            // alive, hence the check.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnPreDrawListener(FixedSizeFitPreDrawListener(this, this))
            }
        }

        messageView?.apply {
            val highlightText = AppHelper.decodeString("", "")
            // The highlight is inserted into the formatted string and then found again, so the
            // spans cover its first occurrence; for example, a match at index 10 with length 5
            // covers 10 to 15, end exclusive.
            val await = getString(R.string.txt_iap_first_message, highlightText)
            try {
                val start = await.indexOf(highlightText)
                if (start >= 0) {
                    val end = start + highlightText.length
                    text = SpannableString(await).apply {
                        setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.text_size_subtitle, )), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } else {
                    text = await
                }
            } catch (e: Throwable) {
                text = await
            }
        }

        val rvPages = findViewById<RecyclerView>(R.id.rv_pages)
        rvPages?.apply {
            adapter = PageAdapter(this@IapTsN1Activity)
            layoutManager = LinearLayoutManager(this@IapTsN1Activity, LinearLayoutManager.HORIZONTAL, false)
            // Gaps between the horizontal pages come from a dimension resource through
            // LinearSpacingItemDecoration.
            addItemDecoration(LinearSpacingItemDecoration().apply { spacing = resources.getDimensionPixelSize(R.dimen.margin_horizontal_2x_small) })
        }

        banner = findViewById(R.id.banner)
        val indicator = findViewById<PointPagerIndicator>(R.id.point_indicator)
        pointIndicator = indicator
        // Mirror the indicator for right-to-left locales
        indicator?.scaleX = if (TextUtils.getLayoutDirectionFromLocale(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ApiCompat.firstLocale(resources.configuration.locales) else resources.configuration.locale)
                == View.LAYOUT_DIRECTION_RTL
        ) -1f else 1f

        // This must match the number of banner pages for the guard in onPageSelected to let every
        // page move the dots.
        pointIndicator?.setIndicatorCount(if (AdConfig2.getInstance().isFeatureEnabled) 6 else 5)

        banner?.let {
            it.addBannerLifecycleObserver(this)

            // Maps productSource to a number from 1 to 6 passed to BannerAdapter2; a value not
            // listed, including null, gives 0.
            val features = when (productSource) {
                AppHelper.decodeString("", "") -> 4
                AppHelper.decodeString("", "") -> 3
                AppHelper.decodeString("", "") -> 6
                AppHelper.decodeString("", "") -> 2
                AppHelper.decodeString("", "") -> 1
                AppHelper.decodeString("", "") -> 5
                AppHelper.decodeString("", "") -> 5
                AppHelper.decodeString("", "") -> 6
                AppHelper.decodeString("", "") -> 3
                AppHelper.decodeString("", "") -> 2
                AppHelper.decodeString("", "") -> 1
                else -> 0
            }
            banner?.setAdapter(BannerAdapter2(this, features))

            banner?.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // No implementation needed
                    return
                }

                override fun onPageSelected(position: Int) {
                    val pageIndicator = pointIndicator
                    // Positions outside the dot range are ignored; with five dots, position 5
                    // leaves the current dot unchanged.
                    if (pageIndicator != null && position in 0..<pageIndicator.indicatorCount) {
                        pageIndicator.currentIndex = position
                        pageIndicator.invalidate()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // No implementation needed
                    return
                }
            })
        }

        // Starts the loop on first binding unless adShownOnce is already set, in which case
        // onResetUi starts it.
        if (!adShownOnce) {
            banner?.isAutoLoop(true)
            banner?.start()
        }
    }

    /**
     * Saved state wins over the intent, so a recreated screen keeps its flags. setTheme only
     * affects views inflated after it, so it runs before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            fromSplash = savedInstanceState.getBoolean(EXTRA_FROM_SPLASH_KEY, false)
            darkTheme = savedInstanceState.getBoolean(EXTRA_DARK_THEME_KEY, false)
        } else {
            fromSplash = intent?.getBooleanExtra(EXTRA_FROM_SPLASH_KEY, false) ?: false
            darkTheme = intent?.getBooleanExtra(EXTRA_DARK_THEME_KEY, false) ?: false
        }
        if (darkTheme) {
            setTheme(R.style.AppTheme_Dark)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * These keys are the ones onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_FROM_SPLASH_KEY, fromSplash)
        outState.putBoolean(EXTRA_DARK_THEME_KEY, darkTheme)
    }

    companion object {
        /**
         * Shared launcher instance used to start this screen.
         */
        @JvmField val LAUNCHER: IapTsN1Launcher =
            IapTsN1Launcher()


        @JvmField val EXTRA_FROM_SPLASH_KEY: String = AppHelper.decodeString("", "")

        @JvmField val EXTRA_DARK_THEME_KEY: String = AppHelper.decodeString("", "")
    }

    class IapTsN1Launcher {
        /**
         * Puts productSource only when it is non-null, plus two boolean extras. When launched from
         * the splash path, stores the same current time both in PrefStore.iapClickedTimestampMs
         * and under PrefStore.prefKey104 through the PrefsHelper holder.
         */
        fun launch(context: Activity, fromSplash: Boolean, productSource: String?) {
            context.startActivity(
                Intent(context, IapTsN1Activity::class.java).apply {
                    productSource?.let {
                        putExtra(AppHelper.decodeString("", ""), it)
                    }
                    putExtra(AppHelper.decodeString("", ""), fromSplash)
                    putExtra(AppHelper.decodeString("", ""), false)
                }
            )
            if (fromSplash) {
                val prefStore = PrefStore.get(context)
                val currentTimeMillis = System.currentTimeMillis()
                prefStore.iapClickedTimestampMs = currentTimeMillis
                val holder = PrefsHelper.getHolder(prefStore.appContext)
                holder.putLong2(currentTimeMillis, PrefStore.prefKey104)
            }
        }

        /**
         * Starts the screen from any Context with the int extra 3 and both flags, and records no
         * timestamp.
         */
        fun launchWithMode(context: Context, darkTheme: Boolean, fromSplash: Boolean) {
            val intent = Intent(context, IapTsN1Activity::class.java)
            intent.putExtra(AppHelper.decodeString("", ""), 3)
            intent.putExtra(AppHelper.decodeString("", ""), darkTheme)
            intent.putExtra(AppHelper.decodeString("", ""), fromSplash)
            context.startActivity(intent)
        }
    }
}
