package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The banner paywall, opened from the debug panel's paywall page. Its certificate check ends the
 * run on this unsigned build: the tests take the launcher and the layout choice behind it.
 */
@RunWith(RobolectricTestRunner::class)
class IapTsJActivityTest {
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun debugPageOpensBannerPaywall() {
        val host = Robolectric.buildActivity(IapAnimActivity::class.java).setup().get()
        host.findViewById<View>(R.id.play_splash_anim).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(IapTsJActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(IapTsJActivity::class.java, intent).get()
        assertEquals(R.layout.page_purchase_banner, activity.getLayoutId())
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    fun screenNarrowerThan340dpGetsSplitLayout() {
        val activity = Robolectric.buildActivity(IapTsJActivity::class.java).get()
        assertEquals(R.layout.page_purchase_split_banner, activity.getLayoutId())
    }
}
