package inspection

import android.app.Activity
import app.integrity.SignatureVerifier

/** Inspects the screen's app: its signature check (in force; a mismatch ends the app). */
object ContextInspector {
    @JvmStatic
    fun inspect(activity: Activity) {
        SignatureVerifier.verifySignature(activity)
    }
}
