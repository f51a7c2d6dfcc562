package core

import android.app.Activity
import app.common.PermissionUtils

/** Asks for the storage permission from a screen that offers it (the FAQ's storage entry). */
object PermissionRequester {
    @JvmStatic
    fun request(activity: Activity, requestCode: Int, source: String) {
        PermissionUtils.requestStoragePermission(activity, requestCode, false)
    }
}
