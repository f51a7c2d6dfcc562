package all.documentreader.filereader.office.viewer.pages

import adapter.ChooserAdapter
import adapter.FaqAdapter
import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.menu.MenuState
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The FAQ page. Its certificate check ends the run on this unsigned build; the test opens it the
 * app's way and drives its question tabs, which the check guards.
 */
@RunWith(RobolectricTestRunner::class)
class FaqActivityTest {
    @get:Rule val exitTrap = ExitTrap()

    /**
     * The page lays out its bar and lists (layout 0x7f0c0023), then its check ends the start; the
     * questions it fills in after the check come from its pinned strings, icons and row layouts.
     */
    @Test
    fun faqLaysOutItsBarThenListsItsQuestions() {
        AppTestState.freshFolders()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FaqActivity.start(host, 1, false)
        val controller = Robolectric.buildActivity(FaqActivity::class.java, shadowOf(host).nextStartedActivity)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val activity = controller.get()
        assertNotNull(activity.findViewById<AppBarLayout>(R.id.all_files_app_bar))
        assertTrue(activity.tabRecycler?.adapter is FaqAdapter)

        activity.buildFaqItems()
        val adapter = activity.contentRecycler?.adapter as ChooserAdapter
        assertEquals(15, adapter.itemCount)
        val parent = FrameLayout(activity)
        for (position in 0 until adapter.itemCount) {
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)), position)
        }
        val first = adapter.items[1] as MenuState
        assertEquals(activity.getString(R.string.faq_q1), first.text)
        val row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1))
        adapter.onBindViewHolder(row, 1)
        assertEquals(first.text, row.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun faqOpensWithQuestionTabsAndTheChosenOneIsMarked() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FaqActivity.start(host, 1, false)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FaqActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(FaqActivity::class.java, intent).get()
        val tabs = FaqAdapter(activity)
        assertEquals(3, tabs.itemCount)
        val parent = FrameLayout(activity)
        val first = tabs.onCreateViewHolder(parent, 0)
        tabs.onBindViewHolder(first, 0)
        val title = first.itemView.findViewById<TextView>(R.id.faq_item_title)
        assertEquals(activity.getString(R.string.faq_q0), title.text.toString())
        assertTrue(title.isSelected)

        tabs.setSelectedPosition(1)
        val second = tabs.onCreateViewHolder(parent, 0)
        tabs.onBindViewHolder(second, 1)
        assertTrue(second.itemView.findViewById<TextView>(R.id.faq_item_title).isSelected)
        tabs.onBindViewHolder(first, 0)
        assertFalse(title.isSelected)
    }
}
