package all.documentreader.filereader.office.viewer.pages

import adapter.FaqAdapter
import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
