package all.documentreader.filereader.office.viewer.pages

import adapter.FeedbackReasonAdapter
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The uninstall feedback page's reasons. The page ends the run at its signature check on this
 * unsigned build, so its list adapter and its send step are driven on the page before it is created.
 */
@RunWith(RobolectricTestRunner::class)
class UninstallFeedbackActivityTest {
    @Test
    fun reasonsListedAndSendCloses() {
        val activity = Robolectric.buildActivity(UninstallFeedbackActivity::class.java).get()
        val adapter = FeedbackReasonAdapter(activity)
        assertTrue(adapter.itemCount > 0)
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.bindViewHolder(holder, 0)
        assertEquals(adapter.items[0].label, (holder as FeedbackReasonAdapter.ReasonViewHolder).titleView.text.toString())
        activity.adapter = adapter
        activity.submitFeedback()
        assertTrue(activity.isFinishing)
    }
}
