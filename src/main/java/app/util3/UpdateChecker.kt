/*
 * Holds two independent checks. One decides whether to show an update prompt by comparing stored
 * version and install values with a threshold. The other reports whether free space in the app's
 * files directory is below what the module needs.
 */
package app.util3

import android.app.Activity
import android.content.Context
import android.os.StatFs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.os.Build
import app.common.PrefsHelper
import app.filedata.PrefStore

object UpdateChecker {

    fun shouldShowUpdate(context: Context, threshold: Long): Boolean {
        val prefs = PrefStore.provider.get(context)
        val lastSync =
            prefs.lastSync
        val versionCode = try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                pi.versionCode.toLong()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            0L
        }
        // firstLaunch holds when nothing was stored (0) or the stored value equals the running
        // version code. A failed version lookup makes versionCode 0.
        val firstLaunch =
            lastSync == versionCode || lastSync == 0L
        val prefs2 = PrefStore.provider.get(context)
        val installTime =
            prefs2.cachedInstallTime
                ?: PrefsHelper.get(prefs2.context).readLong(PrefStore.prefKeyInstallTime, 0L)
                    .also { prefs2.cachedInstallTime = it }
        // Shows only when none of the three hold; e.g. with threshold 50, lastSync 40 (not the
        // current version) and installTime 30 it gives true, while installTime 60 gives false.
        return !(firstLaunch || lastSync >= threshold || installTime >= threshold)
    }

    /** Free space the conversion module needs to unpack. */
    const val MODULE_SPACE_BYTES = 200L * 1024 * 1024

    /** Tells [callback] on the main thread whether the app's storage is too full for the module. */
    suspend fun requestStorageAccess(activity: Activity, callback: (Boolean) -> Any?) {
        val short = try {
            // A StatFs failure counts as enough space (false).
            StatFs(activity.filesDir.path).availableBytes < MODULE_SPACE_BYTES
        } catch (e: Exception) {
            false
        }
        // The space check runs on the caller's dispatcher, and only the callback is switched to
        // Main.
        withContext(Dispatchers.Main) { callback(short) }
    }
}
