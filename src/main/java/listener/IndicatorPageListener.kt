/*
 * Keeps a dot indicator in step with a pager; only page selection does anything, and scroll events
 * are ignored.
 */
package listener

import all.documentreader.filereader.office.viewer.view.PointPagerIndicator
import com.youth.banner.listener.OnPageChangeListener

/** Moves the dot of [indicator] to the page that the pager shows. */
class IndicatorPageListener(private val indicator: PointPagerIndicator?) : OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        val dots = indicator ?: return
        if (dots.indicatorCount > 0) {
            // The modulo folds the positions of a looping pager into the dot range; for example,
            // position 7 with 3 dots lights dot 1.
            dots.currentIndex = position % dots.indicatorCount
            dots.invalidate()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
