/*
 * Shrinks pages as they move away from the centre. The current page is at full scale, pages one
 * position away are at mMinScale, and pages in between are interpolated linearly. The pivot moves
 * with position, so a shrinking page stays anchored on the side facing the current page, with the
 * anchors mirrored for right-to-left locales. The no-argument constructor keeps 0.85 and
 * left-to-right.
 */
package all.documentreader.filereader.office.viewer.view.banner.transformer

import app.common.LocaleUtils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.viewpager2.widget.ViewPager2

open class ScaleInTransformer : ViewPager2.PageTransformer {

    companion object {
        private const val DEFAULT_MIN_SCALE = 0.85f
    }

    private var mMinScale = DEFAULT_MIN_SCALE
    private var isRtl = false

    /**
     * Keeps the default minimum scale of 0.85 and assumes left-to-right.
     */
    constructor()

    constructor(context: Context, minScale: Float) {
        this.mMinScale = minScale
        @Suppress("DEPRECATION")
        val layoutDirection = TextUtils.getLayoutDirectionFromLocale(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleUtils.getConfigLocale(context)
            } else {
                context.resources.configuration.locale
            }
        )
        isRtl = layoutDirection == 1
    }

    override fun transformPage(view: View, f: Float) {
        val pageWidth = view.width
        view.pivotY = view.height / 2.0f
        val pageWidthFloat = pageWidth.toFloat()
        view.pivotX = pageWidthFloat / 2.0f

        // A page more than one position to the left stays at the minimum scale, pivoted on its
        // edge nearest the centre.
        if (f < -1.0f) {
            view.scaleX = mMinScale
            view.scaleY = mMinScale
            view.pivotX = if (isRtl) 0.0f else pageWidthFloat
        } else if (f <= 1.0f) {
            if (f < 0.0f) {
                val scale = 1.0f + f
                // For f = -0.5 with a minimum of 0.85, scale is 0.5, giving 0.85 + 0.15 × 0.5 =
                // 0.925 and a left-to-right pivot at 0.75 of the width.
                val currentScale = mMinScale + (1.0f - mMinScale) * scale
                view.scaleX = currentScale
                view.scaleY = currentScale
                view.pivotX =
                    if (isRtl) scale * 0.5f * pageWidthFloat else pageWidthFloat * (0.5f + (-f * 0.5f))
            } else {
                // The right-hand side mirrors the left, so the pivot slides from the centre toward
                // the left edge as f grows.
                val scale = 1.0f - f
                val currentScale = mMinScale + (1.0f - mMinScale) * scale
                view.scaleX = currentScale
                view.scaleY = currentScale
                view.pivotX =
                    if (isRtl) pageWidthFloat * (0.5f + (f * 0.5f)) else scale * 0.5f * pageWidthFloat
            }
        } else {
            // A page more than one position to the right stays at the minimum scale, pivoted on
            // its near edge.
            view.pivotX = if (isRtl) pageWidthFloat else 0.0f
            view.scaleX = mMinScale
            view.scaleY = mMinScale
        }
    }
}
