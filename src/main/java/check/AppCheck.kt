package check

import android.app.Activity
import integrity.SignatureCheck
import kotlin.random.Random

/**
 * The unsupported-file screen's first signature check: the caller compares a slice of the app's
 * signing certificate with an expected value. It stays in force: a mismatch, or a certificate that
 * can't be read, ends the app.
 */
object AppCheck {
    @JvmField
    val random: Random = SignatureCheck.random

    @JvmStatic
    fun getToken(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun fail(): Nothing = SignatureCheck.fail()
}
