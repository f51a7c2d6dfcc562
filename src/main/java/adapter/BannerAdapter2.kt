package adapter

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import config.AdConfig2

/**
 * The paywall's feature slides: one per premium feature (the ad-free one only where ads run),
 * beginning with [firstFeature] (1-based, 0 for the usual order), the feature that led to the page.
 */
class BannerAdapter2(val activity: Activity, val firstFeature: Int) :
    BannerAdapter<SizeSpec, BannerAdapter2.Holder>(featureSlides(activity, firstFeature)) {

    class Holder(val textView: AppCompatTextView) : RecyclerView.ViewHolder(textView)

    /** The pager that shows these slides, where a screen turns its pages itself. */
    var banner: com.youth.banner.Banner<*, *>? = null

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = AppCompatTextView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.gravity = Gravity.CENTER
        view.textSize = 18f
        return Holder(view)
    }

    override fun onBindView(holder: Holder, data: SizeSpec, position: Int, size: Int) {
        holder.textView.text = data.name
    }

    companion object {
        val FEATURE_TEXTS = intArrayOf(
            R.string.paywall_feature_tools, R.string.paywall_feature_scan, R.string.paywall_feature_convert,
            R.string.paywall_feature_edit, R.string.paywall_feature_templates, R.string.paywall_feature_no_ads
        )

        fun featureSlides(activity: Activity, firstFeature: Int): List<SizeSpec> {
            val count = if (AdConfig2.getInstance().isFeatureEnabled) 6 else 5
            val order = (0 until count).toMutableList()
            val first = firstFeature - 1
            if (first in order) {
                order.remove(first)
                order.add(0, first)
            }
            return order.map { SizeSpec(activity.getString(FEATURE_TEXTS[it]), it, 0) }
        }
    }
}
