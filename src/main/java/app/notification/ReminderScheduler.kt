/*
 * ReminderReceiver gets the last successful show time from memory or preferences and enforces a
 * minimum gap. On API 33+ it also checks the notification permission, then calls
 * NotificationHelper.showStorageNotification without forcing. The time is held in a static field
 * and copied to preferences under ACTION, so the gap still applies after the process restarts.
 */
package app.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.common.PrefsHelper
import app.core2.AppHelper
import app.logging.Logger2

// Broadcast aane pe, pichhle notification se 15 min ho gaye hon to storage notification dikhata hai
object ReminderScheduler {
    @JvmField
    var receiver: ReminderReceiver? = null
    /**
     * 0 means the time has not been loaded in this process yet; any successful show replaces it
     * with a real timestamp.
     */
    @JvmField
    var lastShownTime = 0L
    /**
     * Preferences key under which lastShownTime is stored.
     */
    @JvmField
    val ACTION = AppHelper.decodeString("", "")

    class ReminderReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (intent?.action != AppHelper.decodeString("", "")) return
            if (ctx == null) return
            AppHelper.decodeString("", "")
            // memory mein nahi hai to prefs se state uthao
            if (lastShownTime == 0L) {
                val prefs = PrefsHelper.getInstance(ctx)
                lastShownTime = prefs.getLong(ACTION, 0L)
            }
            val now = System.currentTimeMillis()
            // 15 minutes is 900000 ms. Example: a show 10 minutes ago gives now - lastShownTime =
            // 600000, so 300000 ms remain, which is logged before returning.
            val minGap = 15 * 60 * 1000L

            if (now - lastShownTime < minGap) {
                Logger2.log(AppHelper.decodeString("", "") + (minGap - (now - lastShownTime)) + AppHelper.decodeString("", ""))
                return
            }

            // From API 33, posting needs a runtime grant. Without it the receiver returns and
            // lastShownTime stays the same, so the next broadcast checks again.
            if (Build.VERSION.SDK_INT >= 33) {
                val perm = AppHelper.decodeString("", "")
                if (ContextCompat.checkSelfPermission(ctx, perm) != PackageManager.PERMISSION_GRANTED) {
                    AppHelper.decodeString("", "")
                    return
                }
            }

            val ok = NotificationHelper.showStorageNotification(ctx, false)
            // The time moves only when showStorageNotification returned true; a disabled remote
            // flag returns false, so the next broadcast tries again.
            if (ok) {
                lastShownTime = System.currentTimeMillis()
                // prefs mein bhi save karo
                val prefs = PrefsHelper.getInstance(ctx)
                prefs.putLong2(lastShownTime, ACTION)
            }
        }
    }
}
