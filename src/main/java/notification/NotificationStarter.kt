package notification

import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.notification.ReminderScheduler

/** Starts the storage reminder once the app may post notifications: registers its receiver once. */
object NotificationStarter {
    @JvmStatic
    fun start(context: Context, fromBackground: Boolean) {
        if (ReminderScheduler.receiver != null) return
        val receiver = ReminderScheduler.ReminderReceiver()
        ReminderScheduler.receiver = receiver
        ContextCompat.registerReceiver(
            context.applicationContext, receiver, IntentFilter(ReminderScheduler.ACTION), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }
}
