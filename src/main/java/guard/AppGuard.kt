package guard

import android.app.Activity
import integrity.SignatureCheck
import kotlin.random.Random

/**
 * The unsupported-file screen's second signature check (another slice of the signing certificate).
 * It stays in force: a mismatch, or a certificate that can't be read, ends the app.
 */
object AppGuard {
    @JvmField
    val random: Random = SignatureCheck.random

    @JvmStatic
    fun getToken(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun fail(): Nothing = SignatureCheck.fail()
}
