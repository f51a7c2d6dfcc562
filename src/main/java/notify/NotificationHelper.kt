/*
 * Posts one ongoing notification with a custom five-button layout, each button opening
 * NotificationDispatchActivity with the tapped ButtonClickAction name. Unless forced,
 * showNotification is gated on a debug level from AdConfig2. It reuses a cached
 * NotificationManagerCompat, creates the channel on Android O and later, then builds and posts the
 * notification under a fixed id.
 */
package notify

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.NotificationDispatchActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import android.app.NotificationChannel
import android.app.NotificationManager
import config.AdConfig2
import app.core2.AppHelper.Companion.decodeString
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import widget.ButtonClickAction

object NotificationHelper {

    private val channelId = decodeString("", "")
    private val EXTRA_BUTTON = decodeString("", "")
    private val ACTION_BUTTON = decodeString("", "")
    /**
     * Fixed id, so each call replaces the previous notification instead of adding another.
     */
    private val notificationId = 100
    @SuppressLint("StaticFieldLeak")
    private var notifier: NotificationManagerCompat? = null

    /**
     * Each action gets its own request code, 5000 plus its ordinal, because Intent equality
     * ignores extras; with one code, all buttons would share a PendingIntent carrying the last
     * action name. FLAG_IMMUTABLE is required on Android 12 and later.
     */
    private fun buildActionIntent(context: Context, action: ButtonClickAction): PendingIntent {
        val intent = Intent(context, NotificationDispatchActivity::class.java).apply {
            this.action = ACTION_BUTTON
            putExtra(EXTRA_BUTTON, action.name)
        }

        return PendingIntent.getActivity(
            context,
            5000 + action.ordinal,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun showNotification(context: Context, forceShow: Boolean) {
        val appConfig = AdConfig2.getInstance()
        // A blank value gives 0, and a non-numeric one throws NumberFormatException, which the
        // catch also turns into 0. Only levels 1 and 2 show the notification without forceShow.
        val getDebugLevel = try {
            DebugSettings.settings.javaClass
            if (appConfig.debugLevel.isNotEmpty()) {
                appConfig.debugLevel.toInt()
            } else 0
        } catch (ignored: Throwable) {
            0
        }
        if (!forceShow && getDebugLevel != 1 && getDebugLevel != 2) {
            return
        }

        val appContext = context.applicationContext!!

        // The manager is built once from the application context and cached; if creating it
        // throws, the method returns without posting.
        notifier = try {
            if (notifier == null) {
                notifier = NotificationManagerCompat.from(appContext.applicationContext)
            }
            notifier
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        } ?: return

        val builder: NotificationCompat.Builder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val ch = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT)
                notifier!!.createNotificationChannel(ch)
                NotificationCompat.Builder(appContext, channelId)
            } else NotificationCompat.Builder(appContext)

        // On Android 9 (API 28), when the lowercased device brand equals a decoded value, an
        // alternate layout is used.
        val layoutId =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P &&
                decodeString("", "") == Build.BRAND.lowercase()
            ) R.layout.notification_custom_alt
            else R.layout.notification_custom

        val remoteViews = RemoteViews(appContext.packageName, layoutId).apply {

            setOnClickPendingIntent(R.id.b1, buildActionIntent(appContext, ButtonClickAction.ACTION_1))
            setOnClickPendingIntent(R.id.b2, buildActionIntent(appContext, ButtonClickAction.ACTION_2))
            setOnClickPendingIntent(R.id.b3, buildActionIntent(appContext, ButtonClickAction.ACTION_3))
            setOnClickPendingIntent(R.id.b4, buildActionIntent(appContext, ButtonClickAction.ACTION_4))
            setOnClickPendingIntent(R.id.b5, buildActionIntent(appContext, ButtonClickAction.ACTION_5))
        }

        builder.apply {
            // Ongoing means the user cannot swipe it away.
            setOngoing(true)
            setLargeIcon(null)

            setSmallIcon(R.drawable.w_noti)

            setContentTitle(context.getString(R.string.app_name))
            setPriority(Notification.PRIORITY_DEFAULT)
            setStyle(NotificationCompat.DecoratedCustomViewStyle())
            clearActions()

            setContent(remoteViews)
        }
        // Has no effect below Android O, which has no channels.
        builder.setChannelId(channelId)
        val notification = builder.build()
        notifier!!.notify(notificationId, notification)
    }

}
