/*
 * Strips every key in blockedKeys from a Bundle, but only while enabled is true and the bundle is
 * non-null. The call does nothing when ErrorReporter reports this class as disabled. Any Throwable
 * during removal goes to ErrorReporter instead of propagating.
 */
package app.security.bundle

import android.os.Bundle
import crashguard.ErrorReporter

object BundleKeyFilter {
    var enabled: Boolean = false
    var blockedKeys: HashSet<String> = HashSet()

    @JvmStatic
    fun removeBlockedKeys(bundle: Bundle?) {
        if (ErrorReporter.isDisabled(BundleKeyFilter::class.java)) return
        try {
            if (enabled && bundle != null) {
                for (key in blockedKeys) {
                    // Bundle.remove ignores keys that are absent, so listed keys missing from this
                    // bundle are harmless.
                    bundle.remove(key)
                }
            }
        } catch (t: Throwable) {
            ErrorReporter.report(BundleKeyFilter::class.java, t)
        }
    }
}
