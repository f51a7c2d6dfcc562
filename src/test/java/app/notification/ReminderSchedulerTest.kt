/*
 * Checks the storage reminder by calling the reminder receiver's onReceive directly and then
 * reading Robolectric's shadow of the notification manager. The remote setting notification_type
 * in ConfigStore's preferences decides whether anything is posted. ReminderScheduler.lastShownTime
 * records a posting and holds back a second reminder that comes soon after. freshState resets
 * prefs, that timestamp and NotificationHelper's cached managers before each test so that nothing
 * carries over. It also grants the permission and adds an external storage directory for the
 * reminder to use.
 */
package app.notification

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.pages.NotificationDispatchActivity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import config.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** The storage reminder: the reminder broadcast posts the storage notification, whose tap opens the dispatcher. */
@RunWith(RobolectricTestRunner::class)
class ReminderSchedulerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access fetches the service from the current test's application.
     */
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // The hidden action and permission names read "" on this build: the broadcast and the grant use that value.
    private fun remind() = ReminderScheduler.ReminderReceiver().onReceive(app, Intent(ReminderScheduler.ACTION))

    /**
     * commit() writes synchronously, so the receiver reads the new value on the very next call.
     */
    private fun remoteNotificationType(value: String) =
        ConfigStore.getPreferences(app).edit().putString("notification_type", value).commit()

    @Before
    fun freshState() {
        AppTestState.freshPrefs()
        // Zero stands for no earlier reminder, so the first remind() in a test is never held back
        // by the time gate.
        ReminderScheduler.lastShownTime = 0L
        NotificationHelper.notificationManager = null
        NotificationHelper.cachedNotificationManager = null
        shadowOf(app).grantPermissions("")
        // Gives the storage reminder an external storage directory to work against.
        ShadowEnvironment.addExternalDir("storage")
    }

    @Test
    fun reminderPostsStorageNotification() {
        remoteNotificationType("1")
        remind()
        val shown = shadowOf(manager).getNotification(NotificationHelper.NOTIF_ID)
        assertNotNull(shown)
        // savedIntent is the intent wrapped inside the notification's PendingIntent, which is what
        // a tap would launch.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(NotificationDispatchActivity::class.java.name, tap.component?.className)
        // The stamp set here is what the time gate compares against on the next reminder.
        assertTrue(ReminderScheduler.lastShownTime > 0L)
    }

    @Test
    fun secondReminderWithinFifteenMinutesPostsNothing() {
        remoteNotificationType("2")
        remind()
        // The manager is emptied after the first post, so any notification found later can only
        // come from the second call, which runs right after the first.
        manager.cancelAll()
        remind()
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun remoteSwitchOffPostsNothing() {
        remoteNotificationType("0")
        remind()
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        // When the remote switch is off, the timestamp is never stamped, so a later reminder is
        // not delayed.
        assertEquals(0L, ReminderScheduler.lastShownTime)
    }
}
