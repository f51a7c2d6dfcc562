package guard

import android.app.Activity
import android.os.Build
import kotlin.system.exitProcess

/**
 * Integrity check of the install: the package that installed the app must be the expected store.
 * The expected installer is not part of this code base, so no install matches and the check ends
 * the process, as the app's other integrity checks do on a mismatch. It stays in force.
 */
object InstallGuard {
    /** The installer the app must come from; not held here. */
    private val expectedInstaller: String? = null

    @JvmStatic
    fun check(activity: Activity) {
        val installer = try {
            val pm = activity.packageManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pm.getInstallSourceInfo(activity.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(activity.packageName)
            }
        } catch (e: Exception) {
            null
        }
        if (expectedInstaller == null || installer != expectedInstaller) exitProcess(0)
    }
}
