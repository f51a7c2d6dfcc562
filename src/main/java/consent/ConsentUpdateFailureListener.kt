package consent

import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import consentui.ConsentCallback

/** The consent update failed: the consent step ends all the same. */
class ConsentUpdateFailureListener(
    private val context: Context,
    private val callback: ConsentCallback
) : ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(error: FormError) {
        callback.onComplete()
    }
}
