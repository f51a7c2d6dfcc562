/*
 * Picks which permission names to request for storage access based on the API level, and checks
 * whether the needed one is already held. getStoragePermissions returns two names from API 34, one
 * each from 33 and 30, and two below 30. hasStoragePermission treats all-files access on API 30
 * and above as enough; otherwise it checks one decoded permission for the running level.
 */
package app.storage2

import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import app.core2.AppHelper
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment

object StoragePermissions {
    fun getStoragePermissions(): Array<String> {
        return when {
            Build.VERSION.SDK_INT >= 34 -> arrayOf(
                AppHelper.decodeString("", ""),
                AppHelper.decodeString("", "")
            )
            Build.VERSION.SDK_INT >= 33 -> arrayOf(AppHelper.decodeString("", ""))
            Build.VERSION.SDK_INT >= 30 -> arrayOf(AppHelper.decodeString("", ""))
            else -> arrayOf(
                AppHelper.decodeString("", ""),
                AppHelper.decodeString("", "")
            )
        }
    }

    
    fun hasStoragePermission(activity: ImageSingleChooseActivity): Boolean {
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) return true

        val permission = if (Build.VERSION.SDK_INT >= 34) androidx.core.content.ContextCompat.checkSelfPermission(
            activity,
            AppHelper.decodeString("", "")
        ) != PackageManager.PERMISSION_GRANTED
        else if (Build.VERSION.SDK_INT >= 33) androidx.core.content.ContextCompat.checkSelfPermission(
            activity,
            AppHelper.decodeString("", "")
        ) != PackageManager.PERMISSION_GRANTED
        else androidx.core.content.ContextCompat.checkSelfPermission(activity, AppHelper.decodeString("", "")) != PackageManager.PERMISSION_GRANTED

        // A denied check returns false and a granted one returns true. The three API branches
        // differ only in which decoded name they check.
        if (permission) return false
        else return true

    }


}
