package all.documentreader.filereader.office.viewer.utils.debug

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The debug panel. It lays out its tabs over its pages, then its integrity check ends the start on
 * this unsigned build; the test opens it the app's way, shows its window and taps each tab: the
 * pager and its pages' adapter, which the check guards.
 */
@RunWith(RobolectricTestRunner::class)
class DebActivityTest {
    @get:Rule val exitTrap = ExitTrap()

    @Test
    fun panelOpensWithItsEightPages() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DebugSettings.open(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DebActivity::class.java.name, intent.component?.className)

        val controller = Robolectric.buildActivity(DebActivity::class.java, intent)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val activity = controller.get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(8, tabs.tabCount)
        // the tabs and pages have room under the switch, and each tapped tab shows its page, which fills the pager
        controller.visible()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        assertTrue(tabs.height > 0 && pager.height > 0)
        for (tab in 0 until 8) {
            tabs.getTabAt(tab)!!.view.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals(tab, pager.currentItem)
            val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(tab)!!.itemView
            assertEquals(pager.height, page.height)
        }
    }
}
