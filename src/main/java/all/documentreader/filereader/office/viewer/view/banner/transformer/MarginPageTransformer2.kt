/*
 * Shifts each ViewPager2 page by a gap proportional to its position. Pages left of the current one
 * (negative position) use the start margin, and all others use the end margin. Horizontal shifts
 * are negated when the context's locale is right-to-left.
 */
package all.documentreader.filereader.office.viewer.view.banner.transformer

import app.common.LocaleUtils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View

import androidx.viewpager2.widget.ViewPager2

class MarginPageTransformer2(
    context: Context,
    private val mStartMarginPx: Int,
    private val mEndMarginPx: Int
) : ViewPager2.PageTransformer {

    private var isRtl: Boolean

    init {
        @Suppress("DEPRECATION")
        val layoutDirection = TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= 24) {
                LocaleUtils.getConfigLocale(context)
            } else {
                context.resources.configuration.locale
            }
        )
        // A value of 1 is View.LAYOUT_DIRECTION_RTL.
        this.isRtl = layoutDirection == 1
    }

    private fun requireViewPager(view: View): ViewPager2? {
        val parent = view.parent
        val grandParent = parent.parent
        // A ViewPager2 page's parent is its internal RecyclerView. Pages in any other hierarchy
        // get null, and the transform is skipped.
        return if (parent is View && grandParent is ViewPager2) {
            grandParent
        } else {
            null
        }
    }

    override fun transformPage(view: View, f: Float) {
        val viewPager = requireViewPager(view) ?: return
        val offsetFactor = if (f < 0.0f) {
            mStartMarginPx.toFloat()
        } else {
            mEndMarginPx.toFloat()
        }
        // With a start margin of 40 and a position of -0.5, the offset is -20 px.
        val offset = offsetFactor * f

        if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            view.translationX = if (isRtl) -offset else offset
        } else {
            view.translationY = offset
        }
    }
}
