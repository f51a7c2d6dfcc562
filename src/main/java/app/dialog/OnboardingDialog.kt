/*
 * Shows a four-page swipeable pager in an edge-to-edge dialog, with an indicator, a title and a
 * description that follow the selected page. configure wires the views and a page-change callback.
 * Each selection stores the page in the adapter, moves the indicator, logs the page once per
 * dialog instance and swaps the labels. show resets the dismiss flag and logs the start page.
 */
package app.dialog

import adapter.HomeMenuAdapter
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.PointPagerIndicator
import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.click.ClickDispatcher2
import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.view.banner.transformer.ScaleInTransformer
import app.dialog2.MainDialogHelper
import app.widget.WidgetHelper

class OnboardingDialog(
    val hostActivity: Activity,
    val suppressTracking: Boolean,
    val listener: MainDialogHelper?
) : EdgeToEdgeDialog(hostActivity) {

    companion object {
        const val START_STEP = 0
    }

    /**
     * Bit set of pages already reported, using the bit values from logStep.
     */
    var shownFlags = 0
    var dismissPending = false
    var primaryLabel: AppCompatTextView? = null
    var secondaryLabel: AppCompatTextView? = null
    var pagerAdapter: HomeMenuAdapter? = null

    override fun getLayoutId(): Int = 2131492942

    /**
     * Despite its name this override only sets behaviour: outside taps do not cancel, and
     * dismissal goes to DismissHandler.
     */
    override fun getMaxHeight() {
        setCanceledOnTouchOutside(false)
        setOnDismissListener(DismissHandler(this, 0))
    }

    override fun configure() {
        findViewById<View?>(R.id.close)?.setOnClickListener(ClickDispatcher2(this, 1))
        primaryLabel = findViewById(R.id.header_title)
        secondaryLabel = findViewById(R.id.description)

        val pager = findViewById<ViewPager2?>(R.id.view_pager)
        if (pager != null) {
            // The peek distance reuses the status-bar-height dimension.
            val sidePadding = pager.resources.getDimensionPixelSize(R.dimen.status_bar_height)
            val pageMargin = pager.resources.getDimensionPixelSize(2131100270)
            val transformer = CompositePageTransformer()
            pager.setPageTransformer(transformer)
            val context = pager.context
            if (context != null) {
                if (pageMargin > 0) {
                    transformer.addTransformer(MarginPageTransformer(pageMargin))
                }
                // Scales side pages, mirrored for right-to-left locales
                val rtlTransformer = ScaleInTransformer(context, 0.85f)
                transformer.addTransformer(rtlTransformer)
                // Let neighbouring pages peek in from both sides
                val gap = (sidePadding + pageMargin).toDouble()
                val startPadding = maxOf(gap, 0.0).toInt()
                val endPadding = maxOf(gap, 0.0).toInt()
                // The safe cast skips the padding when the first child is not a RecyclerView.
                val recyclerView = pager.getChildAt(0) as? RecyclerView
                if (recyclerView != null) {
                    if (pager.orientation == ViewPager2.ORIENTATION_VERTICAL) {
                        recyclerView.setPadding(pager.paddingLeft, startPadding, pager.paddingRight, endPadding)
                    } else {
                        recyclerView.setPadding(startPadding, pager.paddingTop, endPadding, pager.paddingBottom)
                    }
                    // Without clipToPadding set to false, neighbouring pages would not draw inside
                    // the padded area.
                    recyclerView.clipToPadding = false
                }
            }
        }

        val indicator = findViewById<PointPagerIndicator?>(R.id.indicator)
        val adapter = HomeMenuAdapter(hostActivity)
        pagerAdapter = adapter

        // Fixed at four to match the four pages logStep maps.
        indicator?.indicatorCount = 4
        // Mirrors the indicator for right-to-left locales; from API 24 the first configured locale
        // decides.
        indicator?.scaleX = if (TextUtils.getLayoutDirectionFromLocale(
                if (Build.VERSION.SDK_INT >= 24) hostActivity.resources.configuration.locales.get(0)
                else hostActivity.resources.configuration.locale
            ) == View.LAYOUT_DIRECTION_RTL
        ) -1f else 1f

        pager?.adapter = adapter
        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pagerAdapter?.pendingPosition = position
                indicator?.let {
                    // Positions outside the indicator range leave the current dot unchanged.
                    if (position >= 0 && position < it.indicatorCount) {
                        it.currentIndex = position
                        it.invalidate()
                    }
                }
                logStep(position)
                updateLabels(position)
            }
        })

        updateLabels(START_STEP)
        findViewById<View?>(R.id.continue_action)?.setOnClickListener(ClickHandler(this, 0))
    }

    /**
     * Maps pages 0 to 3 onto bits 1, 2, 4 and 8 and reports each page at most once; e.g. page 0
     * sets flags to 1, and selecting page 0 again returns early. Other positions are ignored.
     */
    fun logStep(position: Int) {
        val step = when (position) {
            0 -> 1
            1 -> 2
            2 -> 4
            3 -> 8
            else -> -1
        }
        if (step < 0) return
        if (shownFlags and step == step) return
        shownFlags = shownFlags or step

        val source = AppHelper.decodeString("", "")
        // The last argument is the inverse of suppressTracking.
        WidgetHelper.reportWidgetEvent(position, source, !suppressTracking)
    }

    /**
     * Pages 0 and 1 have their own strings; every later page shares the third pair.
     */
    fun updateLabels(position: Int) {
        primaryLabel?.setText(
            when (position) {
                0 -> hostActivity.getString(R.string.home_settings_title)
                1 -> hostActivity.getString(R.string.backup_title)
                else -> hostActivity.getString(R.string.home_locked)
            }
        )

        secondaryLabel?.setText(
            when (position) {
                0 -> hostActivity.getString(R.string.onboard_button_next)
                1 -> hostActivity.getString(R.string.auto_off_description)
                else -> hostActivity.getString(R.string.ad_test_video_tip)
            }
        )
    }

    /**
     * Logs the start page here; the flags in logStep stop a later callback for the same page from
     * reporting it again.
     */
    override fun show() {
        super.show()
        dismissPending = false
        logStep(START_STEP)
    }
}
