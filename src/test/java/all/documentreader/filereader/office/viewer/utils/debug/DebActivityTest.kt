package all.documentreader.filereader.office.viewer.utils.debug

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.layOut
import android.app.Activity
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import debugui.BaseAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The debug panel. It lays out its tabs over its pages, then its integrity check ends the start on
 * this unsigned build; the test opens it the app's way and drives its pages' adapter, which the
 * check guards.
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
        // the tabs and pages have room under the switch, and a tapped tab shows its page
        layOut(activity)
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        assertTrue(tabs.height > 0 && pager.height > 0)
        tabs.getTabAt(2)!!.view.performClick()
        assertEquals(2, pager.currentItem)
        val adapter = BaseAdapter(activity)
        assertEquals(8, adapter.itemCount)
        val parent = FrameLayout(activity)
        for (page in 0 until adapter.itemCount) {
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(page))
            adapter.onBindViewHolder(holder, page)
        }
    }
}
