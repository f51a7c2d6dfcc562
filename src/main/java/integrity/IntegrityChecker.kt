package integrity

import android.app.Activity
import kotlin.random.Random

/**
 * The dark-mode dialog's check of the app's signing certificate: the dialog compares a slice of it
 * with an expected value. The check stays in force: a mismatch, or a certificate that can't be read, ends the app.
 */
object IntegrityChecker {
    @JvmField
    val random: Random = SignatureCheck.random

    @JvmStatic
    fun loadReference(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun fail(): Nothing = SignatureCheck.fail()
}

/** The same check as the debug panel reads it. */
object ResourceIntegrityCheck {
    @JvmField
    val random: Random = SignatureCheck.random

    @JvmStatic
    fun readSignature(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun fail(): Nothing = SignatureCheck.fail()
}
