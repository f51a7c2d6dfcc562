package all.documentreader.filereader.office.viewer.pages

import android.view.View
import app.dialog.ClickHandler
import app.dialog.ClickHandler2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The uninstall page's buttons. The page ends the run at its signature check on this unsigned
 * build, so its click handlers are driven on the page before it is created.
 */
@RunWith(RobolectricTestRunner::class)
class UninstallRetainActivityTest {
    @Test
    fun keepOpensSplashUninstallAndCloses() {
        val activity = Robolectric.buildActivity(UninstallRetainActivity::class.java).get()
        ClickHandler(activity, 29).onClick(View(activity))
        assertEquals(SplashUninstallActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun uninstallOpensFeedback() {
        val activity = Robolectric.buildActivity(UninstallRetainActivity::class.java).get()
        ClickHandler2(activity, 18).onClick(View(activity))
        assertEquals(UninstallFeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
