package all.documentreader.filereader.office.viewer.pages

import org.junit.Assert.assertEquals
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
