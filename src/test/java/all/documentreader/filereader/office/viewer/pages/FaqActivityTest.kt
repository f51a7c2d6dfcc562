package all.documentreader.filereader.office.viewer.pages

import adapter.ChooserAdapter
import adapter.FaqAdapter
import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.layOut
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.menu.MenuState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Opens the FAQ page that [intent] starts. Its certificate check ends the start on this unsigned
 * build; the test fills in the questions as the code after the check does (layout 0x7f0c0023, its
 * pinned strings, icons and row layouts) and lays the page out at a phone's size.
 */
internal fun openFaq(exitTrap: ExitTrap, intent: Intent): FaqActivity {
    assertEquals(FaqActivity::class.java.name, intent.component?.className)
    val controller = Robolectric.buildActivity(FaqActivity::class.java, intent)
    assertTrue(exitTrap.endedByCheck { controller.setup() })
    return controller.get().apply { buildFaqItems(); layOut(this) }
}

/** The three tabs side by side (each as wide as its word) over the question rows, the first question first. */
internal fun assertListsQuestionsUnderTabs(activity: FaqActivity) {
    assertEquals(3, activity.tabRecycler!!.childCount)
    val first = activity.contentRecycler!!.findViewHolderForAdapterPosition(1)!!.itemView
    assertEquals(activity.getString(R.string.faq_q1), first.findViewById<TextView>(R.id.tv_title).text.toString())
    assertTrue(first.height > 0)
}

@RunWith(RobolectricTestRunner::class)
class FaqActivityTest {
    @get:Rule val exitTrap = ExitTrap()

    private fun openFromHost(): FaqActivity {
        AppTestState.freshFolders()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        FaqActivity.start(host, 1, false)
        return openFaq(exitTrap, shadowOf(host).nextStartedActivity)
    }

    @Test
    @Config(application = ProApplication::class)
    fun faqFromSettingsListsItsQuestionsUnderItsTabs() {
        AppTestState.freshFolders()
        AppTestState.freshPrefs()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_tab_settings).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.locale_div).performClick()
        val activity = openFaq(exitTrap, shadowOf(main).nextStartedActivity)
        assertListsQuestionsUnderTabs(activity)
        // every entry, off screen too, binds from its pinned strings and icons
        val adapter = activity.contentRecycler?.adapter as ChooserAdapter
        assertEquals(15, adapter.itemCount)
        val parent = FrameLayout(activity)
        for (position in 0 until adapter.itemCount) {
            adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)), position)
        }
    }

    /**
     * A tap opens the question and runs ActionDispatcher case 6 on the content list's adapter: with the
     * hidden item tags ("") the first branch asks for storage access.
     */
    @Test
    fun tappedQuestionOpensAndAsksForStorageAccess() {
        val activity = openFromHost()
        val row = activity.contentRecycler!!.findViewHolderForAdapterPosition(1)!!.itemView
        row.findViewById<View>(R.id.rl_root).performClick()
        assertTrue(((activity.contentRecycler!!.adapter as ChooserAdapter).items[1] as MenuState).bold)
        assertEquals(512, shadowOf(activity).lastRequestedPermission.requestCode)
    }

    @Test
    fun backArrowLeavesThePage() {
        val activity = openFromHost()
        activity.findViewById<View>(R.id.faq_back_button).performClick()
        assertTrue(activity.isFinishing)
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
