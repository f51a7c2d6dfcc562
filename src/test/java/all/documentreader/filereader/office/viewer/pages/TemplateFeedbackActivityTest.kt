package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.layOut
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The template feedback page. Its certificate check ends the run on this unsigned build; the test
 * takes the app's way in: the first back press on the template list asks for feedback.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateFeedbackActivityTest {
    @get:Rule val exitTrap = ExitTrap()

    /** The page lays out its photo row before its check ends the start: the add button, no photo yet. */
    @Test
    fun photoRowShowsItsAddButton() {
        val controller = Robolectric.buildActivity(TemplateFeedbackActivity::class.java)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val activity = controller.get()
        layOut(activity)
        val row = activity.findViewById<RecyclerView>(R.id.pathList)
        assertEquals(1, row.childCount)
        val cell = row.getChildAt(0)
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.addView).visibility)
        assertEquals(View.GONE, cell.findViewById<View>(R.id.deleteImage).visibility)
    }

    @Test
    fun backOnTemplateListAsksForFeedback() {
        val list = Robolectric.buildActivity(TemplateListActivity::class.java).get()
        TemplateListActivity.skipBackFeedback = false
        list.onBackPressed()
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(TemplateFeedbackActivity::class.java.name, started.intent.component?.className)
        assertEquals(3245, started.requestCode)
    }
}
