package notification

import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.notification.ReminderScheduler

/** Starts the app's notifications once it may post them: the quick-tools notification, and the storage reminder's receiver (registered once). */
object NotificationStarter {
    @JvmStatic
    fun start(context: Context, fromBackground: Boolean) {
        // the quick-tools notification (posted only when the remote switch allows it)
        notify.NotificationHelper.showNotification(context, false)
        if (ReminderScheduler.receiver != null) return
        val receiver = ReminderScheduler.ReminderReceiver()
        ReminderScheduler.receiver = receiver
        ContextCompat.registerReceiver(
            context.applicationContext, receiver, IntentFilter(ReminderScheduler.ACTION), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }
}
