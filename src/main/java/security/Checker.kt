package security

import android.app.Activity
import app.integrity.SignatureVerifier
import kotlin.random.Random

/**
 * The signature check as the debug screens call it: the app's signing certificate, a random
 * source, and the ending of the process on a mismatch (all from [SignatureVerifier], in force).
 */
object Checker {
    @JvmStatic
    val random: Random get() = SignatureVerifier.launchTime

    @JvmStatic
    fun readSource(activity: Activity): String = SignatureVerifier.readSignatureHex(activity)

    @JvmStatic
    fun fail(): Nothing = SignatureVerifier.terminate()
}
