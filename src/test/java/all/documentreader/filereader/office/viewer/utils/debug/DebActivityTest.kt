package all.documentreader.filereader.office.viewer.utils.debug

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.dialog.StatusDialog2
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

    private fun openPanel(): DebActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DebugSettings.open(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DebActivity::class.java.name, intent.component?.className)

        val controller = Robolectric.buildActivity(DebActivity::class.java, intent)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        controller.visible()
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get()
    }

    /** Taps the tab and hands back its page. */
    private fun page(activity: DebActivity, tab: Int): View {
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        assertEquals(tab, pager.currentItem)
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(tab)!!.itemView
    }

    @Test
    fun panelOpensWithItsEightPages() {
        val activity = openPanel()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(8, tabs.tabCount)
        // the tabs and pages have room under the switch, and each tapped tab shows its page, which fills the pager
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        assertTrue(tabs.height > 0 && pager.height > 0)
        for (tab in 0 until 8) assertEquals(pager.height, page(activity, tab).height)
    }

    /** Tab 1's first switch and tab 3's first check box show, on reopening, the state they were left in. */
    @Test
    fun tabOneSwitchAndTabThreeCheckBoxKeepTheirState() {
        val first = openPanel()
        val switch = page(first, 0).findViewById<CompoundButton>(R.id.switch_dev_mode_jank).apply { performClick() }
        val box = page(first, 2).findViewById<CompoundButton>(R.id.checkbox1).apply { performClick() }

        val again = openPanel()
        assertEquals(switch.isChecked, page(again, 0).findViewById<CompoundButton>(R.id.switch_dev_mode_jank).isChecked)
        assertEquals(box.isChecked, page(again, 2).findViewById<CompoundButton>(R.id.checkbox1).isChecked)
    }

    /** The status sheet that the panel's rows open (DebugPanelAdapter.showBottomSheet): one press of back confirms once. */
    @Test
    fun statusSheetBackPressConfirmsOnce() {
        var confirmed = 0
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sheet = StatusDialog2.Factory.create(false, 2, object : StatusDialog2.OnActionListener {
            override fun onConfirm() { confirmed++ }
            override fun onCancel() {}
        })
        sheet.showFragment(host.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = sheet.dialog!!
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(1, confirmed)
    }
}
