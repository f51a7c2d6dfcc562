package platform

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/** Opens the system page where the user grants this app access to all files (Android 11 and up). */
object ManageStorageLauncher {
    fun launch(activity: Activity) {
        if (Build.VERSION.SDK_INT < 30) return
        try {
            activity.startActivity(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }
}
