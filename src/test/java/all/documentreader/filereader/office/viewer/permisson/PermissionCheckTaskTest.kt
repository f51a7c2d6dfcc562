/*
 * Drives the home screen's all-files-access poll, with the app-op mode faked through the shadow
 * AppOpsManager. setUp resets the app's state and sets the op to MODE_ERRORED, so access starts
 * refused. The test opens the settings page and waits past a second to see the poll still running
 * with nothing started. It then switches the op to MODE_ALLOWED and waits for the timer to clear.
 * FileDeleter.timer and timerTask are static fields shared with the code under test, so tearDown
 * cancels and clears them whatever the test's outcome.
 */
package all.documentreader.filereader.office.viewer.permisson

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import android.app.AppOpsManager
import android.content.Intent
import android.provider.Settings
import files.FileDeleter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The home sends the user to the all-files access page and polls until access is granted there;
 * then the poll stops and brings the home back (mode 3) so the waiting action goes on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class PermissionCheckTaskTest {
    @Before
    fun setUp() {
        AppTestState.freshAppState(RuntimeEnvironment.getApplication())
        storageManager(AppOpsManager.MODE_ERRORED)
    }

    private fun storageManager(mode: Int) {
        val context = RuntimeEnvironment.getApplication()
        // The mode is set for this app's uid and package name, the pair the access check reads.
        shadowOf(context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, mode)
    }

    @After
    fun tearDown() {
        // Cancelling stops the timer's thread, and nulling both fields keeps a poll left by a
        // failed test from reaching the next one.
        FileDeleter.timer?.cancel()
        FileDeleter.timer = null
        FileDeleter.timerTask = null
    }

    @Test
    fun grantOnTheSettingsPageEndsThePollAndReopensTheHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shadow = shadowOf(activity)
        // Each read removes an intent, so this drains whatever the home's start-up launched; the
        // next read then comes only from openPermissionPage.
        while (shadow.nextStartedActivity != null) Unit

        activity.openPermissionPage(2)
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadow.nextStartedActivity.action)
        // During this 1200 ms wait the op is still refused, so afterwards no activity may have
        // started and the timer must still be set.
        val end = System.currentTimeMillis() + 1200
        AppTestState.waitUntil { System.currentTimeMillis() > end }
        assertNull(shadow.nextStartedActivity)
        assertNotNull(FileDeleter.timer)

        storageManager(AppOpsManager.MODE_ALLOWED)
        // waitUntil spins until the poll, having seen access allowed, has nulled its timer.
        AppTestState.waitUntil { FileDeleter.timer == null }
        assertNull(FileDeleter.timerTask)
        val home: Intent = shadow.nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component?.className)
        // getIntExtra falls back to 0, so a missing mode extra fails here rather than passing.
        assertEquals(3, home.getIntExtra(MainActivity.EXTRA_MODE, 0))
    }
}
