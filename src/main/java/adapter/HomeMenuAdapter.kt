/*
 * Shows a fixed home menu of four static rows, and each row gets its own layout from its position.
 * getItemViewType turns positions into types 1 to 4, and onCreateViewHolder inflates the matching
 * layout and holder subclass. Icons are set and mirrored for right-to-left locales while the
 * holder is created, which is why binding does nothing. The night-mode flag, read once in the
 * constructor, decides whether each row's container is shown.
 */
package adapter

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.RequestDispatcher.Companion as AppHelper
import app.callbacks2.MultiDispatcher

class HomeMenuAdapter(activity: Activity) : RecyclerView.Adapter<HomeMenuAdapter.PlainViewHolder>() {
    /**
     * Masking uiMode with 48 (UI_MODE_NIGHT_MASK) and comparing the result with 32
     * (UI_MODE_NIGHT_YES) detects night mode; a later mode change is only seen by a new adapter.
     */
    val nightMode: Boolean = (activity.resources.configuration.uiMode and 48) == 32

    var pendingPosition = 0

    override fun getItemCount(): Int {
        return 4
    }

    /**
     * The argument is a position: position 0 gives type 1, and positions 1, 2 and 3 give types 2,
     * 3 and 4.
     */
    override fun getItemViewType(viewType: Int): Int {
        return when (viewType) {
            1 -> 2
            2 -> 3
            3 -> 4
            else -> 1
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): PlainViewHolder {
        val viewHolder: PlainViewHolder

        if (viewType == 1) {
            val viewInflate = AppHelper.inflateView(viewGroup, 2131493155, viewGroup, false)
            viewHolder = ImageViewHolder(viewInflate)
            val context = viewHolder.itemView.context
            // API 24 and up ask MultiDispatcher for the locale, older versions read
            // configuration.locale; a result of 1 is View.LAYOUT_DIRECTION_RTL.
            val layoutDirectionFromLocale =
                TextUtils.getLayoutDirectionFromLocale(if (Build.VERSION.SDK_INT >= 24) MultiDispatcher.currentLocale(
                    context
                ) else context.resources.configuration.locale)
            val imageView = viewHolder.iconView
            // A scaleX of -1 mirrors the icon for right-to-left text, and the layout must contain
            // the icon view or the next line throws.
            imageView?.scaleX = if (layoutDirectionFromLocale == 1) -1.0f else 1.0f
            imageView!!.setImageResource(2131166444)

        } else if (viewType != 2) {
            // Type 4 and any other value fall through to the plain layout with no icon.
            if (viewType != 3) {
                val viewInflate2 = AppHelper.inflateView(viewGroup, 2131493154, viewGroup, false)
                viewHolder = PlainViewHolder(viewInflate2)

            } else {
                val viewInflate3 = AppHelper.inflateView(viewGroup, 2131493156, viewGroup, false)
                viewHolder = DoubleImageViewHolder(viewInflate3)
                val context3 = viewHolder.itemView.context
                val layoutDirectionFromLocale3 = TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= 24) MultiDispatcher.currentLocale(context3) else context3.resources.configuration.locale
                )
                // Both icons in this layout get the same image and the same mirroring.
                val imageView3 = viewHolder.leftIcon
                imageView3?.scaleX = if (layoutDirectionFromLocale3 == 1) -1.0f else 1.0f
                imageView3!!.setImageResource(2131166440)

                val imageView4 = viewHolder.rightIcon
                imageView4?.scaleX = if (layoutDirectionFromLocale3 == 1) -1.0f else 1.0f
                imageView4!!.setImageResource(2131166440)

            }

        } else {

            val viewInflate4 = AppHelper.inflateView(viewGroup, 2131493157, viewGroup, false)
            viewHolder = SingleImageViewHolder(viewInflate4)
            val context4 = viewHolder.itemView.context
            val layoutDirectionFromLocale4 = TextUtils.getLayoutDirectionFromLocale(
                if (Build.VERSION.SDK_INT >= 24) MultiDispatcher.currentLocale(context4) else context4.resources.configuration.locale
            )
            val imageView5 = viewHolder.icon
            imageView5?.scaleX = if (layoutDirectionFromLocale4 == 1) -1.0f else 1.0f
            imageView5!!.setImageResource(2131166444)
        }

        // The container is hidden (INVISIBLE) in night mode.
        val container = viewHolder.itemContainer
        // The values are View.INVISIBLE and View.VISIBLE, so a hidden container still takes up its
        // space; every layout must contain this container view.
        val containerVisibility = if (nightMode) 4 else 0
        container!!.visibility = containerVisibility

        return viewHolder
    }

    override fun onBindViewHolder(
        viewHolder: PlainViewHolder,
        i: Int
    ) {
        // Static content; nothing to bind.
    }

    /**
     * Open so that each icon holder adds its views to the shared container lookup.
     */
    open class PlainViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        val itemContainer: View? = view.findViewById(2131297974)
    }

    class SingleImageViewHolder(
        view: View
    ) : PlainViewHolder(view) {

        val icon: ImageView? = view.findViewById(2131297099)
    }

    class DoubleImageViewHolder(
        view: View
    ) : PlainViewHolder(view) {

        /**
         * Uses the same view id as icon and iconView in the other holders.
         */
        val leftIcon: ImageView? = view.findViewById(2131297099)

        val rightIcon: ImageView? = view.findViewById(2131297142)

    }

    class ImageViewHolder(
        view: View
    ) : PlainViewHolder(view) {

        val iconView: ImageView? = view.findViewById(2131297099)
    }
}
