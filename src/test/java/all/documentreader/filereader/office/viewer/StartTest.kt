/*
 * Starts the real application class and the main activity, then checks which page is current,
 * first right after start and then while the bottom tabs are clicked.
 */
package all.documentreader.filereader.office.viewer

import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

/** The app's start: the application and the main screen come up on the home page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class StartTest {
    @Test
    fun mainScreenOpensOnHome() {
        // The main screen expects an external storage folder, so one is added before the activity
        // is built.
        ShadowEnvironment.addExternalDir("storage")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
        assertEquals("home", activity.currentPageName())
    }

    /** The bottom tabs go back and forth: each tab keeps its view and is shown again. */
    @Test
    fun tabsSwitchBackAndForth() {
        ShadowEnvironment.addExternalDir("storage")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val homeView = activity.homeFragment!!.requireView()
        // The sequence reaches every page from each of the other two, so a tab that breaks only
        // after one particular other tab would show up.
        for ((tab, page) in listOf(R.id.tv_tab_browse to "browse", R.id.tv_tab_home to "home", R.id.tv_tab_settings to "settings",
            R.id.tv_tab_browse to "browse", R.id.tv_tab_settings to "settings", R.id.tv_tab_home to "home")) {
            activity.findViewById<View>(tab).performClick()
            // Page switches are posted to the main looper, so it is idled before the current page
            // name is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(page, activity.currentPageName())
        }
        // The same view instance shows that going back to home reuses its fragment instead of
        // making a new one.
        assertSame(homeView, activity.homeFragment!!.view)
        assertTrue(activity.homeFragment!!.isVisible)
        // The other tabs are hidden, not removed, which is how they keep their views.
        assertTrue(activity.allFilesFragment!!.isHidden && activity.settingFragment!!.isHidden)
    }
}
