/*
 * Posts a single custom-layout notification that points at a file. showNotification reads the
 * notification type from AdConfig2 and accepts only 1 or 2 unless testMode is set. On Android 13
 * and later it also checks a runtime permission. It picks the alternate channel and the notifier
 * field for 1, and the main channel and getNotifier otherwise. Every post reuses notificationId,
 * so a new notification replaces the earlier one, and nextRequestCode is advanced after each post
 * so every content PendingIntent gets its own request code.
 */
package app.notification.helper

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.NotificationDispatchActivity
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.callbacks2.RequestDispatcher
import app.config.AdConfig2
import app.core2.AppHelper
import app.util4.CommonUtils

object AppNotificationManager {
    /**
     * Cached manager used only when the setting is 1; created from the application context on
     * first use.
     */
    @SuppressLint("StaticFieldLeak")
    var notifier: NotificationManagerCompat? = null
    /**
     * Incremented only after a successful notify, so early returns leave it unchanged.
     */
    var nextRequestCode = 1002

    @SuppressLint("StaticFieldLeak")
    var fallbackNotifier: NotificationManagerCompat? = null
    val channelId = AppHelper.decodeString("", "")
    val alternateChannelId = AppHelper.decodeString("", "")
    /**
     * Shared by every notification posted here, so each post replaces the previous one.
     */
    val notificationId = 102

    init {
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")
    }

    /**
     * Creates fallbackNotifier once from the application context; if creation throws, it returns
     * null and leaves the field null, so the next call tries again.
     */
    fun getNotifier(context: Context): NotificationManagerCompat? {
        return try {
            if (fallbackNotifier == null) {
                fallbackNotifier = NotificationManagerCompat.from(context.applicationContext)
            }
            fallbackNotifier
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @SuppressLint("RemoteViewLayout", "MissingPermission")
    fun showNotification(
        context: ContextWrapper,
        filePath: String,
        fileName: String,
        testMode: Boolean
    ) {
        // Derived channel ids used when creating notification channels
        val channelId = channelId
        val alternateChannelId = alternateChannelId

        // Fixed ids for notification operations
        val notificationId = notificationId

        // Load stored preference once
        val config = AdConfig2.getInstance()

        // Parse the stored setting value (fallback to 0)
        var localSetting = 0
        // For example, a stored "2" gives 2 and the main channel, while a non-numeric value such
        // as "x" throws and leaves 0, which stops the post unless testMode is set.
        try {
            // If the stored config has a numeric setting, use it
            val raw = config.notificationType
            if (raw.isNotEmpty()) {
                localSetting = raw.toInt()
            }
        } catch (_: Throwable) {
            // Unparsable values leave localSetting at 0
        }

        // If not test mode and local setting isn't in allowed modes, bail out
        if (!testMode && localSetting != 1 && localSetting != 2) {
            AppHelper.decodeString("", "")
            return
        }

        // On Android 13+ bail out when the permission check fails
        val apiLevel = Build.VERSION.SDK_INT
        // Below Android 13 no check is made; from 13 on, a denied permission ends the call before
        // any notifier is created.
        if (apiLevel >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, AppHelper.decodeString("", "")) == PackageManager.PERMISSION_DENIED
        ) {
            AppHelper.decodeString("", "")
            return
        }

        // Determine preferred channel (1-> alternate, else -> main)
        val chooseAlternate = (localSetting == 1)

        // For example, setting 1 uses the alternate channel and notifier, while setting 2, or 0 in
        // testMode, uses the main channel and fallbackNotifier.
        val context2 = context.applicationContext!!

        // Lazily obtain the notifier for the selected channel
        val notifier: NotificationManagerCompat? = if (chooseAlternate) {
            // The notifier here is the object field, created once and kept for later calls.
            try {
                if (notifier == null) notifier = NotificationManagerCompat.from(context2.applicationContext)
                notifier
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            getNotifier(context2)
        }

        // Bail if no notifier available
        if (notifier == null) return

        // Require a non-empty file path
        if (filePath.isEmpty()) {
            // An empty path ends the call after a notifier exists but before anything is built or
            // posted.
            AppHelper.decodeString("", "")
            return
        }

        // Build PendingIntent for launching NotificationDispatchActivity
        val uriForPreview = Uri.parse(filePath)
        // Android 12 and later require a mutability flag on PendingIntent; FLAG_ONE_SHOT lets the
        // intent fire only once.
        val pendingFlags = if (apiLevel >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_ONE_SHOT
        }

        val openIntent = Intent(context2, NotificationDispatchActivity::class.java).apply {
            putExtra(AppHelper.decodeString("", ""), channelId)
            putExtra(AppHelper.decodeString("", ""), filePath)
            // CLEAR_TOP together with SINGLE_TOP reuses an existing NotificationDispatchActivity
            // instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // A distinct request code keeps this intent separate from those of earlier notifications.
        val openPendingIntent = PendingIntent.getActivity(context2, nextRequestCode, openIntent, pendingFlags)

        // Inflate remote views
        val collapsed = RemoteViews(context2.packageName, R.layout.notification_image)
        collapsed.setImageViewUri(R.id.imgPreview_NotificationImage, uriForPreview)
        collapsed.setTextViewText(R.id.tvFileName_NotificationImage, fileName)
        // Use a localized text resource
        collapsed.setTextViewText(
            R.id.tvBody_NotificationImage,
            RequestDispatcher.appendLocalizedString("", "", StringBuilder(), context2, R.string.tap_to_restore_files)
        )

        val expanded = RemoteViews(context2.packageName, R.layout.notification_image_expanded)
        expanded.setImageViewUri(R.id.imgPreview_NotificationImage, uriForPreview)
        expanded.setTextViewText(R.id.tvFileName_NotificationImage, fileName)
        expanded.setTextViewText(
            R.id.tvBody_NotificationImage,
            RequestDispatcher.appendLocalizedString("", "", StringBuilder(), context2, R.string.tap_to_restore_files)
        )

        // Build notification
        val builder = if (apiLevel >= Build.VERSION_CODES.O) {
            // Ensure channel exists before showing notification
            val id = if (chooseAlternate) alternateChannelId else channelId
            // The channel id doubles as its name; IMPORTANCE_HIGH allows heads-up display, and
            // bubbles can only be set from API 29.
            val channel = NotificationChannel(id, id, NotificationManager.IMPORTANCE_HIGH).also { ch ->
                ch.setDescription(null)
                if (apiLevel >= 29) {
                    ch.setAllowBubbles(true)
                }
                ch.setDescription("")
            }

            // create (or update) the channel on the notifier
            notifier.createNotificationChannel(channel)

            NotificationCompat.Builder(
                context2,
                if (chooseAlternate) alternateChannelId else channelId
            )
        } else {
            // Before Android 8 there are no channels, so the id given here is not used.
            NotificationCompat.Builder(context2, "")
        }

        // Configure the builder
        val notification = builder
            .apply {
                setAutoCancel(true)
                setSmallIcon(R.drawable.notification_icon)
                setDefaults(3)
                setOngoing(true)
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setContentText(context2.getString(R.string.notification_subtitle))
                setContentIntent(openPendingIntent)
                setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                setCustomContentView(collapsed)
                setCustomBigContentView(expanded)
                setCustomHeadsUpContentView(collapsed)
                // Repeats the channel chosen for the builder, so the built notification and the
                // created channel match.
                setChannelId(if (chooseAlternate) alternateChannelId else channelId)
            }
            .build()

        // Any earlier notification with this id is cancelled through fallbackNotifier before the
        // new one is posted; a failure is only printed.
        try {
            // Cancel any previous notification with the same id
            val fallback = getNotifier(context2)
            fallback?.cancel(notificationId)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Show notification
        notifier.notify(notificationId, notification)

        // Reached only after a successful notify, just before nextRequestCode is advanced.
        CommonUtils.logNotice(AppHelper.decodeString("", ""))

        // Use a new request code for the next notification
        nextRequestCode += 1
    }


}
