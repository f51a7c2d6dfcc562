package integrity

import android.app.Activity
import kotlin.random.Random

/**
 * The app's signing-certificate check as the dialogs and the debug panel read it: each compares a
 * slice of the certificate with an expected value. The check stays in force: a mismatch, or a
 * certificate that can't be read, ends the app.
 */
object IntegrityChecker {
    @JvmField
    val random: Random = SignatureCheck.random

    @JvmStatic
    fun loadReference(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun readSignature(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun loadText(activity: Activity): String = SignatureCheck.read(activity)

    @JvmStatic
    fun fail(): Nothing = SignatureCheck.fail()
}

/** The same check under the debug panel's name. */
typealias ResourceIntegrityCheck = IntegrityChecker

/** The same check under the debug screen's name. */
typealias IntegrityCheck = IntegrityChecker
