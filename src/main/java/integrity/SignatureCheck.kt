package integrity

import android.app.Activity
import android.content.pm.PackageManager
import kotlin.random.Random
import kotlin.system.exitProcess

/**
 * Reads the app's signing certificate for the screens that compare a slice of it with an expected
 * value. The check stays in force: a mismatch, or a signature that can't be read, ends the app.
 */
object SignatureCheck {
    @JvmField
    val random: Random = Random(System.currentTimeMillis())

    /** The first signing certificate as a character string, or "" when it can't be read. */
    @JvmStatic
    fun read(activity: Activity): String = try {
        @Suppress("DEPRECATION")
        val info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
        info.signatures?.firstOrNull()?.toCharsString() ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun fail(): Nothing = exitProcess(0)
}

/** The second check of the same signature, under the name its callers use. */
object SignatureVerifier {
    @JvmField
    val random: Random = SignatureCheck.random

    @JvmStatic
    fun read(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun fail(): Nothing = SignatureCheck.fail()
}
