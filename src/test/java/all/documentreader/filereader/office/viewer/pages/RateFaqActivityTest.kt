package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.FaqLabelListAdapter
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The FAQ page for raters. No screen starts it (the rating dialog opens FaqActivity), so it is opened
 * as its manifest entry allows: it lays out its label row, then its certificate check ends the start
 * on this unsigned build before the questions are filled in.
 */
@RunWith(RobolectricTestRunner::class)
class RateFaqActivityTest {
    @get:Rule val exitTrap = ExitTrap()

    @Test
    fun labelRowIsLaidOutThenTheCheckEndsTheStart() {
        val controller = Robolectric.buildActivity(RateFaqActivity::class.java)
        assertTrue(exitTrap.endedByCheck { controller.setup() })

        val labels = controller.get().findViewById<RecyclerView>(R.id.labelListView)
        assertEquals(LinearLayoutManager.HORIZONTAL, (labels.layoutManager as LinearLayoutManager).orientation)
        assertEquals(3, (labels.adapter as FaqLabelListAdapter).itemCount)
        assertEquals(0, controller.get().findViewById<RecyclerView>(R.id.faqListView).adapter!!.itemCount)
    }
}
