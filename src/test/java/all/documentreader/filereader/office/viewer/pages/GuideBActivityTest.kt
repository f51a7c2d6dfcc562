/*
 * Starts the onboarding screen as the splash does, with start page 1, lets its delayed work run,
 * then taps skip and checks that the main screen is started and this screen finishes.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The onboarding pages, as the splash opens them: three pages, skip goes home. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class GuideBActivityTest {
    @Test
    fun skipOpensMainScreen() {
        val context = RuntimeEnvironment.getApplication() as ProApplication
        val started = Intent(context, GuideBActivity::class.java).putExtra(OnboardingActivity.EXTRA_START_PAGE, 1)
        val activity = Robolectric.buildActivity(GuideBActivity::class.java, started).setup().get()
        // Three pages are expected in the pager right after setup.
        assertEquals(3, activity.pager?.adapter?.itemCount)
        // Advances the main looper 400 ms so anything the screen posts with a delay runs before
        // the tap.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        activity.findViewById<View>(R.id.tv_skip).performClick()
        // Takes the intent the skip tap started; it is null if nothing was started.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }
}
