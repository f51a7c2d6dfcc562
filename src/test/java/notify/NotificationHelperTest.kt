/*
 * Checks NotificationHelper.showNotification with an empty preference store. A forced call posts
 * the ongoing quick-tools notification under id 100 with a custom content view, and an unforced
 * call with no saved switch posts nothing.
 */
package notify

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import config.ConfigStore
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The quick-tools notification: a forced showing posts the ongoing notification with its tool buttons. */
@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun noRemoteSwitch() {
        // Clearing every preference removes any saved switch value, so only the forced flag
        // decides whether a notification is posted.
        ConfigStore.getPreferences(app).edit().clear().commit()
    }

    @Test
    fun forcedShowingPostsOngoingToolsNotification() {
        NotificationHelper.showNotification(app, true)
        val shown = shadowOf(manager).getNotification(100)
        assertNotNull(shown)
        // The ongoing flag keeps the user from swiping the notification away.
        assertTrue(shown.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertNotNull(shown.contentView)
    }

    @Test
    fun unforcedShowingWithoutRemoteSwitchPostsNothing() {
        NotificationHelper.showNotification(app, false)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
