/*
 * Feeds a RemoteMessage to RecallMessageService and inspects what it posts through the shadow
 * NotificationManager. notificationsAfter creates the service, delivers the message and idles the
 * main looper before returning the manager. One test sends a "title" entry and expects a single
 * notification whose tap opens NotificationDispatchActivity. The other sends only "from" and
 * expects no notification.
 */
package all.documentreader.filereader.office.viewer.produce.recall

import all.documentreader.filereader.office.viewer.pages.NotificationDispatchActivity
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A recall push: the service shows the recall notification, whose tap opens the notification dispatcher. */
@RunWith(RobolectricTestRunner::class)
class RecallMessageServiceTest {
    private fun notificationsAfter(data: Bundle): NotificationManager {
        val service = Robolectric.buildService(RecallMessageService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(data))
        // Whatever the service has posted to the main looper runs here, before the notifications
        // are read.
        ShadowLooper.idleMainLooper()
        return service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @Test
    fun dataPushShowsRecallNotification() {
        val manager = notificationsAfter(Bundle().apply { putString("title", "Unread file") })
        val shown = shadowOf(manager).allNotifications
        assertEquals(1, shown.size)
        // savedIntent is the Intent inside the notification's content PendingIntent, the one a tap
        // would start.
        val tap = shadowOf(shown[0].contentIntent).savedIntent
        assertEquals(NotificationDispatchActivity::class.java.name, tap.component?.className)
    }

    @Test
    fun pushWithoutDataShowsNothing() {
        // RemoteMessage treats "from" as the sender rather than a data entry, so this message
        // carries no data at all.
        val manager = notificationsAfter(Bundle().apply { putString("from", "sender") })
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
