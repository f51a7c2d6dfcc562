/*
 * Drives NotificationDispatchActivity with a recall-notification intent and checks which page it
 * starts. It opens MainActivity once the guide is marked done, GuideBActivity while the guide is
 * not done, and nothing for an intent without a type. Each test begins from an empty activity
 * stack and an uninitialized AppConfig, both of which are static and shared across tests.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import app.filedata.AppConfig
import app.lifecycle.ActivityTracker
import guide.GuideState
import prefs.KeyValueStore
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

/** A tap on the recall notification: the dispatcher opens the right page and closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class NotificationDispatchActivityTest {
    @Before
    fun noOpenPages() {
        ActivityTracker.activityStack.clear()
        // Reset so that no test inherits a config that an earlier test initialized.
        AppConfig.initialized = false
    }

    // The hidden keys share one value, so the source flag reads as an auto-opened recall.
    private fun recallTap() = Intent()
        .putExtra(NotificationDispatchActivity.EXTRA_TYPE, NotificationDispatchActivity.TYPE_OPEN_DOCUMENT)

    @Test
    fun recallTapOnColdAppOpensMainScreen() {
        // Marking the guide done before the start is what routes the tap to MainActivity instead
        // of the guide.
        GuideState.markDone(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(NotificationDispatchActivity::class.java, recallTap()).setup().get()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recallTapBeforeOnboardingOpensGuide() {
        // Storing false under the guide key leaves onboarding unfinished, so the same tap opens
        // GuideBActivity.
        KeyValueStore.get(RuntimeEnvironment.getApplication()).putBoolean(GuideState.KEY_GUIDE_DONE, false)
        val activity = Robolectric.buildActivity(NotificationDispatchActivity::class.java, recallTap()).setup().get()
        assertEquals(GuideBActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun unknownTapOnlyCloses() {
        // An empty intent carries no type, so nothing is started and the dispatcher still
        // finishes.
        val activity = Robolectric.buildActivity(NotificationDispatchActivity::class.java, Intent()).setup().get()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
