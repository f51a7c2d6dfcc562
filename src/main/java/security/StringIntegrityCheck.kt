package security

import android.app.Activity
import integrity.SignatureCheck
import kotlin.random.Random

/**
 * The debug panel's check of the app's signing certificate (a slice compared with an expected value).
 * The check stays in force: a mismatch, or a certificate that can't be read, ends the app.
 */
object StringIntegrityCheck {
    @JvmField
    val random: Random = SignatureCheck.random

    @JvmStatic
    fun readSignature(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun fail(): Nothing = SignatureCheck.fail()
}
