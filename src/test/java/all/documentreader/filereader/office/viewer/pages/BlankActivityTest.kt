/*
 * Robolectric tests of BlankActivity, which finishes every time it is started. On an ordinary
 * start it first starts SplashActivity. If the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, it
 * starts nothing.
 */
package all.documentreader.filereader.office.viewer.pages

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The go-between page: it restarts the splash, unless the task is only brought to the front. */
@RunWith(RobolectricTestRunner::class)
class BlankActivityTest {
    @Test
    fun opensSplashAndCloses() {
        // The default intent has no flags, so the splash path is taken.
        val activity = Robolectric.buildActivity(BlankActivity::class.java).setup().get()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun broughtToFrontClosesWithoutSplash() {
        // This flag is set when an existing task is only brought back to the front.
        val intent = Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
        val activity = Robolectric.buildActivity(BlankActivity::class.java, intent).setup().get()
        // The shadow recorded no started intent, so the splash was not restarted.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
