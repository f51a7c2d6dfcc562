/*
 * Starts NotificationActivity with and without the open-pro extra and checks what it launches. In
 * both cases the activity finishes, and only the open-pro case starts SplashActivity.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.ProApplication
import android.content.Intent
import app.lifecycle.ActivityTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The notification's "open pro" action: on a closed app it restarts the app through the splash. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class NotificationActivityTest {
    @Before
    fun noOpenPages() {
        // The tracker's stack is shared static state, and emptying it makes the app look closed,
        // which is the case where open-pro goes through the splash.
        ActivityTracker.activityStack.clear()
    }

    @Test
    fun openProRestartsThroughSplash() {
        val intent = Intent().putExtra(NotificationActivity.EXTRA_NOTIFICATION_ACTION, NotificationActivity.ACTION_OPEN_PRO)
        val activity = Robolectric.buildActivity(NotificationActivity::class.java, intent).setup().get()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun otherActionOnlyCloses() {
        // With no extras the activity starts nothing and still finishes.
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
