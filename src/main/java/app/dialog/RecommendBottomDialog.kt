/*
 * A dialog that pages through a fixed list of recommended features in a ViewPager2 with a dot
 * indicator. getMaxHeight fills the shared items list with ten entries, each owning one distinct
 * bit, plus two default entries. When the host is a BaseActivity, it then checks on the IO
 * dispatcher whether each entry's package is installed, sets or clears that entry's bit in a
 * stored mask, and afterwards rebinds the FeatureAdapter pages on Main. configure builds the pager
 * adapter over items, mirrors the indicator for right-to-left locales, keeps the indicator in step
 * with the selected page and wires the cancel button. The dismiss and show overrides notify the
 * listener and log the show.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.RecommendPagerAdapter
import all.documentreader.filereader.office.viewer.view.PointPagerIndicator
import adapter.FeatureAdapter
import dialog.RecommendDialog
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import app.base.EdgeToEdgeActivity
import app.core2.AppHelper
import app.click.ClickDispatcher
import app.menu.FilterSettings
import app.ui2.BaseActivity
import app.util4.CommonUtils
import app.common.PrefsHelper
import app.filedata.PrefStore
import kotlinx.coroutines.Dispatchers

/**
 * The activity is kept as context and used for the package lookups, the preference store and
 * locale checks.
 */
class RecommendBottomDialog(
    @JvmField val context: EdgeToEdgeActivity,
    val dismissListener: DismissListener?
) : EdgeToEdgeDialog(context) {
    /**
     * Set in configure; the click listener and the post-check refresh both do nothing while it is
     * null.
     */
    var adapter: RecommendPagerAdapter? = null
    /**
     * Filled by getMaxHeight and passed to the pager adapter in configure, so its contents decide
     * how many pages exist.
     */
    val items = ArrayList<FilterSettings>()

    /**
     * Invoked after every dismiss, once the dialog itself has closed.
     */
    interface DismissListener {
        fun onDismissed()
    }

    /** A listener for the sheet's pages that knows the sheet: a tap goes to the click dispatcher. */
    inner class ItemListener : RecommendDialog.ItemClickListener {
        /**
         * Gives code holding an ItemListener access to the enclosing dialog.
         */
        val outer: RecommendBottomDialog get() = this@RecommendBottomDialog
        override fun onItemClick(item: FilterSettings) {
            // A click is handed to Consumer2 built from the current adapter and 10; with no
            // adapter yet, the click is ignored.
            adapter?.let { Consumer2(it, 10).invoke(item) }
        }
    }

    override fun getLayoutId(): Int = R.layout.m_syno_layout
    override fun getMaxHeight() {
        // Taps outside the dialog do not close it, so only dismiss paths in code close it.
        setCanceledOnTouchOutside(false)
        val d = items
        // Clearing first keeps repeated calls from duplicating entries.
        d.clear()
        // The second argument is this entry's bit; the ten values 1, 2, 4 … 512 never overlap, so
        // each entry sets or clears only its own bit in the stored mask.
        d.add(
            FilterSettings(
                AppHelper.decodeString("", ""),
                1L,
                2131166190,
                2131755522,
                2131755852,
                AppHelper.decodeString("", "")
            )
        )
        d.add(
            FilterSettings(
                AppHelper.decodeString("", ""),
                2L,
                2131166211,
                2131755703,
                2131755702,
                AppHelper.decodeString("", "")
            )
        )
        d.add(
            FilterSettings(
                AppHelper.decodeString("", ""),
                4L,
                2131166184,
                2131755524,
                2131755854,
                AppHelper.decodeString("", "")
            )
        )
        d.add(
            FilterSettings(
                AppHelper.decodeString("", ""),
                8L,
                2131166304,
                2131755519,
                2131755849,
                AppHelper.decodeString("", "")
            )
        )
        d.add(
            FilterSettings(
                AppHelper.decodeString("", ""),
                16L,
                2131166016,
                2131755521,
                2131755851,
                AppHelper.decodeString("", "")
            )
        )
        d.add(
            FilterSettings(
                AppHelper.decodeString("", ""),
                32L,
                2131166282,
                2131755523,
                2131755853,
                AppHelper.decodeString("", "")
            )
        )
        d.add(
            FilterSettings(
                AppHelper.decodeString("", ""),
                64L,
                2131166207,
                2131755525,
                2131755855,
                AppHelper.decodeString("", "")
            )
        )
        d.add(
            FilterSettings(
                AppHelper.decodeString("", ""),
                128L,
                2131165993,
                2131755520,
                2131755850,
                AppHelper.decodeString("", "")
            )
        )
        d.add(
            FilterSettings(
                AppHelper.decodeString("", ""),
                256L,
                2131166154,
                2131755168,
                2131755169,
                AppHelper.decodeString("", "")
            )
        )
        d.add(
            FilterSettings(
                AppHelper.decodeString("", ""),
                512L,
                2131166237,
                2131755518,
                2131755848,
                AppHelper.decodeString("", "")
            )
        )
        // Two default-constructed entries follow; only entries with a non-empty path and a
        // positive bit take part in the installed check below.
        d.add(FilterSettings())
        d.add(FilterSettings())

        // Initialize installed state for all filters in IO context
        val baseActivity = context as? BaseActivity
        // If the host is not a BaseActivity, no installed check runs and the stored mask is left
        // unchanged.
        if (baseActivity != null) {
            AppHelper.startCoroutine(baseActivity, Dispatchers.IO) {
                for (filter in items) {
                    if (filter.path.length > 0) {
                        val filterContext = context
                        var installed: Boolean = false
                        try {
                            // getPackageInfo throws NameNotFoundException for a package that is
                            // not installed; the catch leaves installed false.
                            installed = filterContext.packageManager.getPackageInfo(filter.path, 0) != null
                        } catch (e: kotlin.Throwable) {
                            e.printStackTrace()
                        }
                        if (filter.timestamp > 0L) {
                            val filterTimestamp = PrefStore.provider
                            val currentTimestamp = filterTimestamp.get(filterContext).getTimestamp()
                            // With a current mask of 5 (0101), an installed entry with bit 2 gives
                            // 7 (0111), while a missing entry with bit 4 gives 5 and not 4, which
                            // is 1 (0001).
                            val newTimestamp = if (installed) currentTimestamp or filter.timestamp else currentTimestamp and filter.timestamp.inv()
                            val prefStore = filterTimestamp.get(filterContext)
                            // The new mask is cached on the store and persisted under
                            // PrefStore.keyTimestamp, so later reads see it even before the
                            // preference reload.
                            prefStore.cachedTimestamp = newTimestamp
                            PrefsHelper.holder.forContext(prefStore.getAppContext()).putLong(newTimestamp, PrefStore.keyTimestamp)
                        }
                    }
                }
                // Adapters are touched only after switching back to Main; the loop runs only if
                // configure has already set adapter.
                AppHelper.withCoroutineContext(Dispatchers.Main) {
                    adapter?.let { pagerAdapter ->
                        for (entry in pagerAdapter.pageAdapters.entries) {
                            val featureAdapter = entry.value as? FeatureAdapter
                            if (featureAdapter != null) {
                                // Passing FeatureAdapter.TAG as the payload requests a partial
                                // rebind of every item instead of a full redraw.
                                featureAdapter.notifyItemRangeChanged(0, featureAdapter.items.size, FeatureAdapter.TAG)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun configure() {
        // Update text with drawable image
        findViewById<AppCompatTextView>(R.id.SA_res_previewCopyButton)?.let { textView ->
            val text = "${textView.context.getString(2131755153)} "
            val spannableString = SpannableString(text)
            val imageSpan = ImageSpan(textView.context, 2131165960)
            // The text ends with an added space, and the span covers just that last character, so
            // the image appears after the label: a 10-character label gives an 11-character string
            // with the span from 10 to 11.
            spannableString.setSpan(imageSpan, spannableString.length - 1, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        }

        // Get views from layout
        val viewPager = findViewById<ViewPager2>(R.id.pointPagerIndicator)
        val pointIndicator = findViewById<PointPagerIndicator>(R.id.point_indicator)

        // Setup adapter
        adapter = RecommendPagerAdapter(items, ItemListener()).also { pagerAdapter ->
            pointIndicator?.setIndicatorCount(pagerAdapter.itemCount)
        }

        // Setup pagination with RTL support
        pointIndicator?.let { indicator ->
            val layoutDirection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Takes the primary locale; the branch below reads the older single locale field,
                // which is the only one available before API 24.
                TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales[0])
            } else {
                @Suppress("DEPRECATION")
                TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locale)
            }
            val isRTL = layoutDirection == View.LAYOUT_DIRECTION_RTL
            // A scale of -1 mirrors the indicator horizontally, so the dots run in the reading
            // direction of right-to-left locales.
            indicator.scaleX = if (isRTL) -1f else 1f
        }

        viewPager?.adapter = adapter

        // Set current indicator position
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val currentAdapter = adapter
                // Positions outside the indicator's dot count are ignored, so the indicator never
                // gets an index it cannot draw.
                if (pointIndicator != null && position >= 0 && position < pointIndicator.indicatorCount) {
                    pointIndicator.currentIndex = position
                    pointIndicator.invalidate()
                }
            }
        })

        // Click handler
        findViewById<View>(R.id.buttonCancel)?.setOnClickListener(ClickDispatcher(this, 10))
    }

    override fun dismiss() {
        super.dismiss()
        // The listener runs after super.dismiss, so it sees the dialog already closed.
        dismissListener?.onDismissed()
    }

    override fun show() {
        super.show()
        // Each show is logged under a fixed decoded event name.
        CommonUtils.logShow(AppHelper.decodeString("", ""))
    }
}
