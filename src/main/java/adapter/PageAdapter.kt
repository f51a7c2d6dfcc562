/*
 * Shows the paywall features as plain text labels taken once from BannerAdapter2.featureSlides, so
 * there are six when the ad-free feature is enabled and five otherwise.
 */
package adapter

import android.app.Activity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

/** The paywall's row of premium features, one small card each. */
class PageAdapter(val activity: Activity) : RecyclerView.Adapter<PageAdapter.Holder>() {
    /**
     * firstFeature 0 makes first -1, which is never in the order, so the features stay in their
     * usual order.
     */
    private val items = BannerAdapter2.featureSlides(activity, 0)

    class Holder(val textView: AppCompatTextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = AppCompatTextView(parent.context)
        view.setPadding(24, 16, 24, 16)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.textView.text = items[position].name
    }

    override fun getItemCount(): Int = items.size
}
