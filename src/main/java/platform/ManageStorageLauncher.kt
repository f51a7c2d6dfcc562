package platform

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.permisson.PermissionCheckTask
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import files.FileDeleter
import java.util.Timer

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
        if (activity is MainActivity) watchGrant(activity)
    }

    /**
     * Polls (PermissionCheckTask) until the user grants access on that page; the task then brings the
     * home back. The poll holds the home screen, so it ends with it.
     */
    private fun watchGrant(activity: MainActivity) {
        stopWatch()
        val task = PermissionCheckTask(activity)
        FileDeleter.timerTask = task
        FileDeleter.timer = Timer(true).also { it.schedule(task, 500L, 500L) }
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (FileDeleter.timerTask === task) stopWatch()
            }
        })
    }

    private fun stopWatch() {
        FileDeleter.timer?.cancel()
        FileDeleter.timer = null
        FileDeleter.timerTask?.cancel()
        FileDeleter.timerTask = null
    }
}
