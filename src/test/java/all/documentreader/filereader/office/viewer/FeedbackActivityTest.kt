package all.documentreader.filereader.office.viewer

import android.content.Intent
import app.core2.AppHelper
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The feedback screen needs its reasons, a title and a file-provider authority. Their keys are
 * hidden strings that decode to one key, so a list and a title can't both arrive: the screen refuses
 * to open, as it does when a caller leaves them out.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @Test
    fun refusesToOpenWithoutReasonsAndTitle() {
        val app = RuntimeEnvironment.getApplication()
        val key = AppHelper.decodeString("", "")
        val intent = Intent(app, FeedbackActivity::class.java)
            .putStringArrayListExtra(key, arrayListOf("slow", "crash"))
        assertThrows(RuntimeException::class.java) {
            Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup()
        }
    }
}
