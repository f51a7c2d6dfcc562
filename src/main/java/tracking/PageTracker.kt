package tracking

import android.app.Activity
import integrity.SignatureCheck
import java.util.Arrays

/**
 * The purchase page's signing-certificate check. Its twin, AbstractPaywallActivity, runs the same
 * check inline at the same point of onCreate (just before ActivityHook.attach): a slice of the
 * certificate is compared with the expected value. The check stays in force: a mismatch, or a
 * certificate that can't be read, ends the app.
 */
object PageTracker {
    @JvmStatic
    fun track(activity: Activity) {
        try {
            val actualBytes = SignatureCheck.read(activity).substring(1493, 1524).toByteArray()
            val expectedBytes = "".toByteArray()
            if (!Arrays.equals(expectedBytes, actualBytes)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            SignatureCheck.fail()
        }
    }
}
