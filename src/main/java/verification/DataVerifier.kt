package verification

import android.app.Activity
import integrity.SignatureCheck
import kotlin.random.Random

/**
 * The second check of the app's signing certificate (a slice compared with an expected value).
 * The check stays in force: a mismatch, or a certificate that can't be read, ends the app.
 */
object DataVerifier {
    @JvmField
    val random: Random = SignatureCheck.random

    @JvmStatic
    fun loadReference(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun fail(): Nothing = SignatureCheck.fail()
}

/** The same check as the debug and file-picking screens read it. */
object IntegrityVerifier {
    @JvmField
    val random: Random = SignatureCheck.random

    @JvmStatic
    fun loadText(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun fail(): Nothing = SignatureCheck.fail()
}
