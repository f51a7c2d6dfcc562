package app.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import prefs.KeyValueStore

/** The storage permission below Android 11 (all-files access is asked elsewhere). */
object PermissionUtils {
    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /** The camera permission (the scanner's and the feedback screens' photos). */
    @JvmStatic
    fun hasCameraPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun hasPermissions(context: Context): Boolean = hasCameraPermission(context)

    /**
     * Asks for the storage permission and answers 1. With [checkFirst] it asks only when Android
     * will show the request: 2 when the user should first be told why (the caller asks again with
     * checkFirst false), 3 when the user turned the request down for good (only the settings help).
     */
    @JvmStatic
    fun requestStoragePermission(activity: Activity, requestCode: Int, checkFirst: Boolean): Int {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val store = KeyValueStore.get(activity)
        if (checkFirst) {
            if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) return 2
            if (store.getBoolean(KEY_ASKED, false)) return 3
        }
        store.putBoolean(KEY_ASKED, true)
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
        return 1
    }

    private const val KEY_ASKED = "storage_permission_asked"

    /** Asks for the camera permission; answers as [requestStoragePermission] does. */
    @JvmStatic
    fun requestCameraPermission(activity: Activity, requestCode: Int, checkFirst: Boolean): Int {
        val store = KeyValueStore.get(activity)
        if (checkFirst) {
            if (shouldShowRationale(activity, cameraPermissions)) return 2
            if (store.getBoolean(KEY_CAMERA_ASKED, false)) return 3
        }
        store.putBoolean(KEY_CAMERA_ASKED, true)
        ActivityCompat.requestPermissions(activity, cameraPermissions, requestCode)
        return 1
    }

    private const val KEY_CAMERA_ASKED = "camera_permission_asked"

    @JvmField
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

    /** Whether the answer to a permission request granted all it asked for. */
    @JvmStatic
    fun handlePermissionResult(activity: Activity, permissions: Array<out String>, grantResults: IntArray): Boolean =
        isAllGranted(activity, permissions, grantResults)

    @JvmField
    val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** [STORAGE_PERMISSIONS] under the name Java callers read. */
    @JvmField
    val storagePermissions = STORAGE_PERMISSIONS

    /** Every asked permission was granted (an empty answer, a cancelled request, grants none). */
    @JvmStatic
    fun isAllGranted(context: Context, permissions: Array<out String>, grantResults: IntArray): Boolean =
        permissions.isNotEmpty() && grantResults.size == permissions.size &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /** Android will show the request for one of [permissions] again, so the user should first be told why. */
    @JvmStatic
    fun shouldShowRationale(activity: Activity, permissions: Array<String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    @JvmStatic
    fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
