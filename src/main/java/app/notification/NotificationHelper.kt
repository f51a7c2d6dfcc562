/*
 * Posts a single rotating notification about storage access, gated by a remote config value, and
 * logs which variant was shown. showStorageNotification reads the remote flag and picks a manager
 * and channel. It then chooses title, body and button text from a persisted counter and the
 * current storage permission, posts under the fixed NOTIF_ID, and advances the counter. The same
 * counter goes into the tap intent and into logEvent, so the shown text, the dispatched extras and
 * the logged tag all refer to one variant. Managers are cached lazily in two static fields built
 * from the application context.
 */
package app.notification

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.NotificationDispatchActivity
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.widget.RemoteViews
import app.callbacks2.RequestDispatcher
import app.common.PermissionUtils
import app.common.PrefsHelper
import app.core2.AppHelper
import app.remote.AdConfig2
import app.util4.CommonUtils
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

object NotificationHelper {
    /**
     * Channel used when the call is forced or the remote flag is 2; the channel's name is the same
     * as its id.
     */
    @JvmField
    val CHANNEL_ID = AppHelper.decodeString("", "")
    /**
     * Channel used only when the remote flag is 1.
     */
    @JvmField
    val ALT_CHANNEL_ID = AppHelper.decodeString("", "")

    init {
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
    }

    /**
     * Preferences key for the rotation counter, also used as the intent extra key that carries
     * that counter to the dispatch activity.
     */
    @JvmField
    val COUNTER_KEY = AppHelper.decodeString("", "")

    init {
        AppHelper.decodeString("", "")
    }

    /**
     * Intent extra key telling the dispatch activity whether storage access was held when the
     * notification was posted.
     */
    @JvmField
    val STORAGE_EXTRA_KEY = AppHelper.decodeString("", "")
    /**
     * One fixed id, so each new post replaces the previous storage notification instead of
     * stacking another one.
     */
    @JvmField
    val NOTIF_ID = 103
    /**
     * Added to the counter to give each variant its own PendingIntent request code, e.g. counter 3
     * gives 1004.
     */
    @JvmField
    val REQUEST_CODE_BASE = 1001
    /**
     * Manager cache used only on the flag-1 path; it is built from the application context, so the
     * static field does not hold an activity.
     */
    @JvmField
    @SuppressLint("StaticFieldLeak")
    var notificationManager: NotificationManagerCompat? = null
    /**
     * Manager cache filled by getNotificationManager, used on the non-flag-1 path and for the
     * cancel before every post.
     */
    @JvmField
    @SuppressLint("StaticFieldLeak")
    var cachedNotificationManager: NotificationManagerCompat? = null

    /**
     * Creates the cached manager on the first call and returns that same instance afterwards. If
     * creation throws, it returns null and leaves the cache empty, so the next call tries again.
     */
    @JvmStatic
    fun getNotificationManager(context: Context): NotificationManagerCompat? {
        return try {
            if (cachedNotificationManager == null) {
                cachedNotificationManager = NotificationManagerCompat.from(context.applicationContext)
            }
            cachedNotificationManager
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // config ya force flag ke hisaab se storage notification dikhata hai; text counter % 5 se chuna jata hai
    @JvmStatic
    @SuppressLint("RemoteViewLayout", "MissingPermission")
    fun showStorageNotification(
        context: Context,
        isForceDebug: Boolean
    ): Boolean {
        val configResult = AdConfig2.getInstance()
        // An empty or non-numeric notificationType becomes 0, which disables the notification
        // unless isForceDebug is set.
        val debugFlag = try {
            if (configResult.notificationType.isNotEmpty()) java.lang.Integer.parseInt(configResult.notificationType) else 0
        } catch (e: Throwable) {
            0
        }
        // Only flags 1 and 2 pass without forcing. A forced call with any other flag follows the
        // non-1 path, using CHANNEL_ID and cachedNotificationManager. Returning here leaves the
        // counter untouched.
        if (!isForceDebug && debugFlag != 1 && debugFlag != 2) {
            AppHelper.decodeString("", "")
            return false
        }
        val isProd = debugFlag == 1
        val appContext = context.applicationContext
        val manager: NotificationManagerCompat? = if (isProd) {
            try {
                if (notificationManager == null) {
                    notificationManager = NotificationManagerCompat.from(appContext.applicationContext)
                }
                notificationManager
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            getNotificationManager(appContext)
        }
        // A null manager returns false before anything is posted or the counter is bumped.
        if (manager == null) return false
        val prefs = PrefsHelper.getInstance(context)
        val counterKey = COUNTER_KEY
        // The counter defaults to 0 on first run, so the first notification shows variant 0.
        var counter = prefs.getInt(0, counterKey)
        // From API 30 the check is all-files access; on older versions it defers to
        // PermissionUtils.
        val hasStoragePerm = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(appContext)
        }
        // The variant is counter % 5, so counter 7 gives variant 2. Variants 2 to 4 use the same
        // strings in both branches; only 0 and 1 change with the permission state. The else branch
        // runs only for a negative counter, because Kotlin's % keeps the dividend's sign (-1 % 5
        // is -1).
        val permResult = if (hasStoragePerm) {
            when (counter % 5) {
                0 -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755624),
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755623),
                    appContext.getString(R.string.custom_notif_button)
                )
                1 -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755626),
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755625),
                    appContext.getString(2131755962)
                )
                2 -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755635),
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755634),
                    appContext.getString(2131755660)
                )
                3 -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755622),
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755621),
                    appContext.getString(2131755656)
                )
                4 -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755632),
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755631),
                    appContext.getString(2131755188)
                )
                else -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755624),
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755623),
                    appContext.getString(R.string.custom_notif_button)
                )
            }
        } else {
            when (counter % 5) {
                // In this variant the body is the AppHelper.decodeString result followed by a
                // resource string formatted with the app name.
                0 -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755630),
                    "${AppHelper.decodeString("", "")}${appContext.getString(2131755629, appContext.getString(R.string.app_name))}",
                    appContext.getString(R.string.descri)
                )
                1 -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755628),
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755627),
                    appContext.getString(2131755171)
                )
                2 -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755635),
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755634),
                    appContext.getString(2131755660)
                )
                3 -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755622),
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755621),
                    appContext.getString(2131755656)
                )
                4 -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755632),
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755631),
                    appContext.getString(2131755188)
                )
                else -> Triple(
                    RequestDispatcher.appendLocalizedString("", "", StringBuilder(), appContext, 2131755630),
                    "${AppHelper.decodeString("", "")}${appContext.getString(2131755629, appContext.getString(R.string.app_name))}",
                    appContext.getString(R.string.custom_notif_button)
                )
            }
        }
        // These three texts go into every custom layout below.
        val (title, body, buttonText) = permResult
        // From API 26 the channel is built and registered on every call before the builder uses
        // it. Registering a channel id that already exists does not reset the importance the user
        // has chosen for it.
        val builder = if (Build.VERSION.SDK_INT >= 26) {
            val altChannelId = ALT_CHANNEL_ID
            val channel: NotificationChannel
            // isProd selects ALT_CHANNEL_ID and otherwise CHANNEL_ID; the builder and setChannelId
            // below repeat the same choice.
            val id = if (isProd) altChannelId else CHANNEL_ID
            channel = NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH)
            channel.setDescription(null)
            if (Build.VERSION.SDK_INT >= 29) {
                channel.setAllowBubbles(true)
            }
            channel.setDescription("")
            manager.createNotificationChannel(channel)
            NotificationCompat.Builder(appContext, if (!isProd) CHANNEL_ID else altChannelId)
        } else {
            NotificationCompat.Builder(appContext, "")
        }
        val flags = if (Build.VERSION.SDK_INT >= 31) 67108864 or 1073741824 else 1073741824
        val intent = Intent(appContext, NotificationDispatchActivity::class.java)
        intent.putExtra(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
        // The counter and the permission state travel with the tap, so the dispatch activity knows
        // which variant was opened.
        intent.putExtra(counterKey, counter)
        intent.putExtra(STORAGE_EXTRA_KEY, hasStoragePerm)
        intent.setFlags(536870912 or 67108864)
        // The request code changes with the counter, so a PendingIntent for one variant is not
        // matched and overwritten by the next one; counter 0 uses 1001.
        val pending = PendingIntent.getActivity(
            appContext,
            REQUEST_CODE_BASE + counter,
            intent,
            flags
        )
        // The notif_custom_small layout is used for the normal and heads-up views, and a
        // notif_custom layout is used for the expanded view; each gets the same three texts.
        val customLayout = RemoteViews(appContext.packageName, R.layout.notif_custom_small)
        customLayout.setTextViewText(R.id.notif_title, title)
        customLayout.setTextViewText(R.id.notif_body, body)
        customLayout.setTextViewText(R.id.notif_button, buttonText)
        val smallCustomLayout = RemoteViews(appContext.packageName, R.layout.notif_custom)
        smallCustomLayout.setTextViewText(R.id.notif_title, title)
        smallCustomLayout.setTextViewText(R.id.notif_body, body)
        smallCustomLayout.setTextViewText(R.id.notif_button, buttonText)
        val headsUpLayout = RemoteViews(appContext.packageName, R.layout.notif_custom)
        headsUpLayout.setTextViewText(R.id.notif_title, title)
        headsUpLayout.setTextViewText(R.id.notif_body, body)
        headsUpLayout.setTextViewText(R.id.notif_button, buttonText)
        val collapsedLayout = RemoteViews(appContext.packageName, R.layout.notif_custom)
        collapsedLayout.setTextViewText(R.id.notif_title, title)
        collapsedLayout.setTextViewText(R.id.notif_body, body)
        collapsedLayout.setTextViewText(R.id.notif_button, buttonText)
        builder.setSmallIcon(R.drawable.ic_app_logo)
        builder.setAutoCancel(true)
        builder.setDefaults(3)
        // Ongoing keeps it from being swiped away on most Android versions, while auto-cancel
        // removes it once it is tapped.
        builder.setOngoing(true)
        builder.setContentText(appContext.getString(R.string.app_name))
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // DecoratedCustomViewStyle places the custom RemoteViews inside the system header with the
        // icon and app name.
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.setContentIntent(pending)
        builder.setCustomContentView(customLayout)
        builder.setCustomBigContentView(smallCustomLayout)
        builder.setCustomHeadsUpContentView(customLayout)
        builder.setChannelId(if (!isProd) CHANNEL_ID else ALT_CHANNEL_ID)
        val notification = builder.build()
        // The cancel goes through the getNotificationManager cache even on the flag-1 path. Any
        // error is printed and ignored, so posting still goes ahead.
        try {
            val mgr = getNotificationManager(appContext)
            if (mgr != null) {
                mgr.cancel(NOTIF_ID)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        manager.notify(NOTIF_ID, notification)
        // logEvent gets the counter before the increment, which matches the variant just shown.
        logEvent(counter, AppHelper.decodeString("", ""), hasStoragePerm)
        // The counter advances only after a post, so calls that return false show the same variant
        // next time. At Int.MAX_VALUE the increment wraps to a negative value, which lands in the
        // else branches.
        PrefsHelper.putInt(PrefsHelper.getInstance(context), counterKey, counter + 1)
        return true
    }

    /**
     * Builds "<event>_<perm>_<variant>" from the event name, a tag for the permission state, and a
     * tag chosen by counter % 5 in the same way as the notification text, then passes the result
     * to CommonUtils.logNotice. A negative counter picks the else tag.
     */
    @JvmStatic
    fun logEvent(counter: Int, eventName: String, hasPermission: Boolean): Unit {
        val permTag = if (hasPermission) {
            AppHelper.decodeString("", "")
        } else {
            AppHelper.decodeString("", "")
        }
        val variantTag = if (hasPermission) {
            when (counter % 5) {
                0 -> AppHelper.decodeString("", "")
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                3 -> AppHelper.decodeString("", "")
                4 -> AppHelper.decodeString("", "")
                else -> AppHelper.decodeString("", "")
            }
        } else {
            when (counter % 5) {
                0 -> AppHelper.decodeString("", "")
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                3 -> AppHelper.decodeString("", "")
                4 -> AppHelper.decodeString("", "")
                else -> AppHelper.decodeString("", "")
            }
        }
        val message = "${eventName}_${permTag}_$variantTag"
        CommonUtils.logNotice(message)
    }
}
