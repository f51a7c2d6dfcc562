package policyintegrity

import android.app.Activity
import android.content.pm.PackageManager
import kotlin.random.Random
import kotlin.system.exitProcess

/**
 * The policy page's check of the app's signing certificate: the page compares a slice of it with an
 * expected value. The check stays in force: a mismatch, or a certificate that can't be read, ends the app.
 */
object PolicyIntegrityChecker {
    @JvmField
    val random: Random = Random(System.currentTimeMillis())

    /** The first signing certificate as a character string, or "" when it can't be read. */
    @JvmStatic
    fun loadPolicyText(activity: Activity): String = try {
        @Suppress("DEPRECATION")
        val info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
        @Suppress("DEPRECATION")
        info.signatures?.firstOrNull()?.toCharsString() ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun reportFailure(): Nothing = exitProcess(0)
}
