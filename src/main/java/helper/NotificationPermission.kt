package helper

import android.Manifest
import android.os.Build

/** The notification permission that Android 13 and later ask for. */
object NotificationPermission {
    const val PERMISSION = Manifest.permission.POST_NOTIFICATIONS

    @JvmStatic
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
