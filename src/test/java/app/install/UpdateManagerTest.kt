/*
 * Drives the home screen's in-app update against Play's fake update client and checks both what
 * the user sees and what is stored. setUp builds a fresh MainActivity and attaches the fake
 * through AppTestState.fakePlay. Each test then sets what the fake offers, starts the activity's
 * updateManager and idles the main looper so that posted work runs. downloadOfferedUpdate walks
 * the shared path of offer, confirmation dialog, acceptance and download start, and two of the
 * tests end that path by completing or failing the download. One test builds its own controller so
 * that the fake is in place before the home screen starts and runs the check by itself.
 */
package app.install

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.filedata.PrefStore
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The in-app update on the home screen, with Play's fake update client in place of the Play Store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class UpdateManagerTest {
    private lateinit var activity: MainActivity
    private lateinit var play: FakeAppUpdateManager

    @Before
    fun setUp() {
        AppTestState.freshFolders()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        play = AppTestState.fakePlay(activity)
    }

    /**
     * idleFor runs the main-looper tasks that fall due within ms of fake time: 0 runs only what is
     * due now, while 500 also lets work delayed by up to half a second run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null when no view in the tree matches.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private fun downloadOfferedUpdate() {
        // The fake offers an update with available version code 2.
        play.setUpdateAvailable(2)
        activity.updateManager.start(activity)
        idle()
        // If the flow never reached the dialog, the test fails here rather than at the fake's
        // later accept and download steps.
        assertTrue(play.isConfirmationDialogVisible)
        play.userAcceptsUpdate()
        play.downloadStarts()
    }

    @Test
    fun downloadedUpdateOffersRestartThatInstallsIt() {
        downloadOfferedUpdate()
        play.downloadCompletes()
        // Gives the completed download's follow-up work half a second of fake time before the
        // restart text is searched for.
        idle(500)
        val restart = findText(activity.window.decorView, activity.getString(R.string.update_restart))
        assertNotNull(restart)
        restart!!.performClick()
        // The restart tap has to reach the update client's install step, which the fake records as
        // its install splash screen being shown.
        assertTrue(play.isInstallSplashScreenVisible)
    }

    @Test
    fun failedDownloadTellsTheUserAndStopsAsking() {
        downloadOfferedUpdate()
        play.downloadFails()
        idle()
        // A failed download mutes later update prompts in PrefStore and leaves UpdateManager
        // uninitialised.
        assertTrue(PrefStore.provider.get(activity).isMuted())
        assertFalse(UpdateManager.initialized)
    }

    @Test
    fun offeredUpdateReachesThePromptWhenTheHomeScreenStarts() {
        // The controller creates the activity without running its lifecycle, so the fake is
        // attached before onCreate; setup() on the next lines then runs the start, which asks for
        // the update by itself.
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val play = AppTestState.fakePlay(controller.get())
        play.setUpdateAvailable(2)
        controller.setup()
        idle()
        assertTrue(play.isConfirmationDialogVisible)
    }

    @Test
    fun noUpdateOfferedStartsNoFlow() {
        // With no update offered, starting the manager must not bring up the confirmation dialog.
        play.setUpdateNotAvailable()
        activity.updateManager.start(activity)
        idle()
        assertFalse(play.isConfirmationDialogVisible)
    }
}
