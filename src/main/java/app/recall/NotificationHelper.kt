/*
 * Builds and posts one custom-layout notification that opens NotificationDispatchActivity.
 * showNotification obtains the cached manager through getManager, creates a high-importance
 * channel on API 26 and later, and builds a PendingIntent carrying the channel id, the auto-open
 * choice and an optional broadcast id. It fills four RemoteViews layouts with a title and an
 * upper-cased label, then cancels and re-posts under the fixed NOTIFICATION_ID, so each call
 * replaces the previous notification. cancelNotification and getManager print their errors to the
 * stack trace and do not rethrow them.
 */
package app.recall

import all.documentreader.filereader.office.viewer.pages.NotificationDispatchActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import app.core2.AppHelper.Companion.decodeString
import app.common.LocaleUtils
import app.errors.logException
import app.errors.AppHelper.Companion.toAppLanguage
import lang.AppLanguage
import app.util4.CommonUtils
import java.util.Locale
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import style.StyleSwitch

object NotificationHelper {
    /**
     * Created once from the application context and reused, so it does not hold an Activity.
     */
    @android.annotation.SuppressLint("StaticFieldLeak")
    @JvmField
    var notificationManager: NotificationManagerCompat? = null

    /**
     * Used as both the channel id and the channel name.
     */
    @JvmField
    val channelId = decodeString("", "")
    @JvmField
    val NOTIFICATION_ID = 101

    init {
        decodeString("", "")
        decodeString("", "")
    }

    @JvmStatic
    @android.annotation.SuppressLint("RemoteViewLayout", "MissingPermission")
    fun showNotification(context: ContextWrapper, isAutoOpen: Boolean, broadcastId: String?): Boolean {
        val appContext = context.applicationContext
        val nm = getManager(appContext) ?: return false
        val channelId = channelId
        // Below API 26 the builder starts with an empty channel id; setChannelId later sets the
        // real one on every path.
        val notificationBuilder = if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH).apply {
                setDescription(null as String?)
                if (Build.VERSION.SDK_INT >= 29) setAllowBubbles(true)
                setDescription("")
                nm.createNotificationChannel(this)
            }.let { NotificationCompat.Builder(appContext, channelId) }
        } else NotificationCompat.Builder(appContext, "")
        // The PendingIntent flag value depends on whether the device runs API 31 or later.
        val pendingFlags = if (Build.VERSION.SDK_INT >= 31) 1140850688 else 1073741824
        val pendingIntent = PendingIntent.getActivity(
            appContext, NOTIFICATION_ID,
            Intent(appContext, NotificationDispatchActivity::class.java).apply {
                putExtra(decodeString("", ""), channelId)
                // Auto-open is sent as 0 and the other case as 1.
                putExtra(decodeString("", ""), if (isAutoOpen) 0 else 1)
                // The broadcast id extra is added only when the id is non-null and non-empty.
                if (broadcastId?.isNotEmpty() == true) putExtra(decodeString("", ""), broadcastId)
                flags = 603979776
            },
            pendingFlags
        )
        val emptyRemoteViews = RemoteViews(appContext.packageName, 2131493178).also {
            // If converting the default locale throws, the error is logged and the locale saved by
            // the app is used.
            val locale = try {
                toAppLanguage(Locale.getDefault())
            } catch (t: Throwable) {
                decodeString("", "").logException(t)
                LocaleUtils.getSavedLocale(appContext)
            }
            // Right-to-left languages get their own title text
            val isLocalizedLayout = when (locale) {
                AppLanguage.AR, AppLanguage.UR, AppLanguage.FA -> true
                else -> false
            }
            // Example: AppLanguage.AR picks the first suffix, and AppLanguage.EN or any language
            // outside the three listed picks the second.
            val titleSuffix = if (isLocalizedLayout) decodeString("", "") else decodeString("", "")
            val title = appContext.getString(2131755697) + titleSuffix
            DebugSettings.load(appContext)
            it.setTextViewText(2131297805, title)
        }
        // The big and both heads-up layouts share the same title and label; Locale.ROOT keeps the
        // upper-casing the same whatever the device locale.
        val bigRemoteViews = RemoteViews(appContext.packageName, 2131493175).apply {
            setTextViewText(2131297805, appContext.getString(2131755697) + decodeString("", ""))
            setTextViewText(2131297026, appContext.getString(2131756118).uppercase(Locale.ROOT))
        }
        val headsUpRemoteViews = RemoteViews(appContext.packageName, 2131493176).apply {
            setTextViewText(2131297805, appContext.getString(2131755697) + decodeString("", ""))
            setTextViewText(2131297026, appContext.getString(2131756118).uppercase(Locale.ROOT))
        }
        val headsUpAltRemoteViews = RemoteViews(appContext.packageName, 2131493177).apply {
            setTextViewText(2131297805, appContext.getString(2131755697) + decodeString("", ""))
            setTextViewText(2131297026, appContext.getString(2131756118).uppercase(Locale.ROOT))
        }
        notificationBuilder.setSmallIcon(2131166113)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setDefaults(3)
        notificationBuilder.setOngoing(false)
        notificationBuilder.setContentText(appContext.getString(2131755083))
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        notificationBuilder.setContentIntent(pendingIntent)
        notificationBuilder.setCustomContentView(emptyRemoteViews)
        notificationBuilder.setCustomBigContentView(bigRemoteViews)
        // When StyleSwitch is off, the alternate heads-up layout is used.
        notificationBuilder.setCustomHeadsUpContentView(if (!StyleSwitch.isEnabled()) headsUpAltRemoteViews else headsUpRemoteViews)
        notificationBuilder.setChannelId(channelId)
        val notification: Notification = notificationBuilder.build()
        // The old notification is removed before the new one is posted under the same id.
        cancelNotification(appContext)
        nm.notify(NOTIFICATION_ID, notification)
        val prefix = decodeString("", "")
        val outcome = if (isAutoOpen) decodeString("", "") else decodeString("", "")
        CommonUtils.logNotice(prefix.plus(outcome))
        CommonUtils.logNotice(decodeString("", ""))
        return true
    }

    @JvmStatic
    fun cancelNotification(context: Context) {
        try {
            val manager = getManager(context) ?: return
            manager.cancel(NOTIFICATION_ID)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun getManager(context: Context): NotificationManagerCompat? {
        return try {
            if (notificationManager == null) {
                notificationManager = NotificationManagerCompat.from(context.applicationContext)
            }
            notificationManager
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
