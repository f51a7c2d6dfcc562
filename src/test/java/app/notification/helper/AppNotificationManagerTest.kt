package app.notification.helper

import all.documentreader.filereader.office.viewer.pages.NotificationDispatchActivity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The restore-files notification: it shows the file and its tap hands the file's path to the dispatcher. */
@RunWith(RobolectricTestRunner::class)
class AppNotificationManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun freshNotifiers() {
        AppNotificationManager.notifier = null
        AppNotificationManager.fallbackNotifier = null
        // The hidden notification permission reads "" on this build.
        shadowOf(app).grantPermissions("")
    }

    @Test
    fun restoreNotificationOpensDispatcherWithTheFile() {
        AppNotificationManager.showNotification(app, "/storage/Pictures/scan.jpg", "scan.jpg", true)
        val shown = shadowOf(manager).getNotification(AppNotificationManager.notificationId)
        assertNotNull(shown)
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(NotificationDispatchActivity::class.java.name, tap.component?.className)
        // The hidden extra names share one value: the path, put last, is the one kept.
        assertEquals("/storage/Pictures/scan.jpg", tap.getStringExtra(""))
    }

    @Test
    fun emptyPathPostsNothing() {
        AppNotificationManager.showNotification(app, "", "scan.jpg", true)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
