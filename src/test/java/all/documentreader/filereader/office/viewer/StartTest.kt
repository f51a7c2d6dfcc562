package all.documentreader.filereader.office.viewer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

/** The app's start: the application and the main screen come up on the home page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class StartTest {
    @Test
    fun mainScreenOpensOnHome() {
        ShadowEnvironment.addExternalDir("storage")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
        assertEquals("home", activity.currentPageName())
    }
}
