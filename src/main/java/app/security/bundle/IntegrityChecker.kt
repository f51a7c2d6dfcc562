/*
 * Asks FeatureChecker to run MTML_INTEGRITY_DETECT on the input with a 30-element all-zero float
 * spec, and returns true when the first output label is anything but "none". The method returns
 * false when ErrorReporter reports this object as disabled. It also returns false when reporting
 * an error itself fails, or when the final comparison throws.
 */
package app.security.bundle

import app.math.FeatureChecker
import crashguard.ErrorReporter

object IntegrityChecker {
    var detectFailed: Boolean = false
    var checked: Boolean = false

    fun checkIntegrity(input: String?): Boolean {
        if (ErrorReporter.isDisabled(this)) return false
        val disabled = try {
            ErrorReporter.isDisabled(this)
        } catch (t: Throwable) {
            ErrorReporter.report(this, t)
            return false
        }
        var detectOutput: String? = null
        if (!disabled) {
            try {
                val spec = FloatArray(30) { 0.0f }
                val output = FeatureChecker.execute(
                    FeatureChecker.Type.MTML_INTEGRITY_DETECT,
                    arrayOf(spec),
                    arrayOf(input)
                )
                // A null output array or a null first element both become "none", which counts as
                // no detection.
                detectOutput = output?.get(0) ?: "none"
            } catch (t: Throwable) {
                // When this report succeeds, detectOutput stays null, and the final comparison
                // treats null as a detection, so the method returns true.
                try {
                    ErrorReporter.report(this, t)
                } catch (t2: Throwable) {
                    ErrorReporter.report(this, t2)
                    return false
                }
            }
        }
        // Any label other than "none" counts as a detection
        return try {
            "none" != detectOutput
        } catch (t: Throwable) {
            ErrorReporter.report(this, t)
            false
        }
    }
}
