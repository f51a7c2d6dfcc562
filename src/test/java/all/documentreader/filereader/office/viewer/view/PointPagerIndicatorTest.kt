package all.documentreader.filereader.office.viewer.view

import all.documentreader.filereader.office.viewer.R
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The page indicator reads its layout attributes at the indexes the view expects, and sizes itself from them. */
@RunWith(RobolectricTestRunner::class)
class PointPagerIndicatorTest {
    @Test
    fun readsCountAndSizesFromLayoutAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.pointIndicatorCount, "3")
            .addAttribute(R.attr.pointIndicatorDotRadius, "4px")
            .addAttribute(R.attr.pointIndicatorDotSpacing, "10px")
            .addAttribute(R.attr.pointIndicatorLineLength, "20px")
            .build()
        val view = PointPagerIndicator(RuntimeEnvironment.getApplication(), attrs)
        assertEquals(3, view.indicatorCount)

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        assertEquals(8, view.measuredHeight)
        // (line 20 - dot 8) + default gap 10 + dot 8, one spacing of 10, two more dots of 8
        assertEquals(56, view.measuredWidth)
    }
}
