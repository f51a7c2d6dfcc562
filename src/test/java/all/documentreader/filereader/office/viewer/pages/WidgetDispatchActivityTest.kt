/*
 * Checks how the widget dispatcher routes a tap, depending on whether a home screen is already in
 * ActivityTracker's stack. Each test builds the tap's intent from the widget provider's pending
 * intent and starts the dispatcher with it. It then reads the next started activity from the
 * shadow. The stack is static state shared across tests, so it is emptied before each one, and the
 * second test adds a MainActivity to stand for a running app.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import android.app.PendingIntent
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import app.lifecycle.ActivityTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import widget.ActionType
import widget.SourceType
import all.documentreader.filereader.office.viewer.widget.PDFReaderTools2WidgetProvider

/** A widget tap: the dispatcher starts the app through the splash, or goes straight to a running home screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class WidgetDispatchActivityTest {
    /**
     * The Config annotation has Robolectric create ProApplication, so this cast holds, and
     * buildPendingIntent gets the app's own application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ProApplication

    @Before
    fun noOpenPages() {
        // Without this, an activity left in the static stack by an earlier test would make every
        // tap look like one on a running app.
        ActivityTracker.activityStack.clear()
    }

    private fun widgetTap(): Intent {
        // savedIntent is the Intent wrapped inside the PendingIntent, so the dispatcher receives
        // exactly what the widget's tap would deliver.
        val pending = PDFReaderTools2WidgetProvider().buildPendingIntent(app, ActionType.SEARCH, SourceType.READER_TOOLS_2)
        return shadowOf(pending).savedIntent
    }

    @Test
    fun tapOnClosedAppStartsSplash() {
        val activity = Robolectric.buildActivity(WidgetDispatchActivity::class.java, widgetTap()).setup().get()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component?.className)
        // the splash starts the task anew: clearing it takes the new-task flag with it
        val newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking keeps only the two bits, so both must be set while other flags are ignored; with
        // NEW_TASK alone the masked value is just NEW_TASK, which differs from the pair and fails.
        assertEquals(newClearedTask, next.flags and newClearedTask)
        // The dispatcher closes itself once it has handed the tap on.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapWithHomeScreenOpenGoesToIt() {
        // The MainActivity is only built, not run through its lifecycle; it sits in the stack to
        // stand for an open home screen.
        ActivityTracker.activityStack.add(Robolectric.buildActivity(MainActivity::class.java).get())
        val activity = Robolectric.buildActivity(WidgetDispatchActivity::class.java, widgetTap()).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
