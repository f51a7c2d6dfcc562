/*
 * Drives NotificationStarter.start with the remote settings saved in the shared preferences and
 * checks both notifications it leads to. Before each test the static caches of both
 * NotificationHelper classes and of ReminderScheduler are cleared, so no notifier, receiver or
 * last-shown time carries over from another test. The test posts the quick-tools notification
 * directly and the storage reminder only after its broadcast reaches the receiver that start
 * registered.
 */
package notification

import all.documentreader.filereader.office.viewer.AppTestState
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.notification.NotificationHelper
import app.notification.ReminderScheduler
import config.ConfigStore
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/**
 * What the language page starts once notifications are allowed: the quick-tools notification and the
 * storage reminder's receiver. (The page itself ends at its signature check on this build.)
 */
@RunWith(RobolectricTestRunner::class)
class NotificationStarterTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun freshState() {
        AppTestState.freshPrefs()
        // The notifier field is private and static, so reflection sets it to null on the class
        // itself.
        notify.NotificationHelper::class.java.getDeclaredField("notifier").apply { isAccessible = true }.set(null, null)
        NotificationHelper.notificationManager = null
        NotificationHelper.cachedNotificationManager = null
        ReminderScheduler.receiver = null
        ReminderScheduler.lastShownTime = 0L
        // The hidden permission and reminder action read "" on this build.
        shadowOf(app).grantPermissions("")
        // Gives the test an external storage directory for the storage reminder to read.
        ShadowEnvironment.addExternalDir("storage")
    }

    @Test
    fun startPostsQuickToolsAndRemindsOfStorageOnTheBroadcast() {
        ConfigStore.getPreferences(app).edit().putString("debug_level", "1").putString("notification_type", "1").commit()
        NotificationStarter.start(app, false)
        // Id 100 is the quick-tools notification, the same id NotificationHelperTest checks.
        assertNotNull(shadowOf(manager).getNotification(100))

        // Setting the package makes the broadcast explicit to this app; it is delivered only once
        // the main looper runs its queued work below.
        app.sendBroadcast(Intent(ReminderScheduler.ACTION).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shadowOf(manager).getNotification(NotificationHelper.NOTIF_ID))
    }
}
