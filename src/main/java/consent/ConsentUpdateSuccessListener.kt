package consent

import android.content.Context
import com.google.android.ump.ConsentInformation
import consentui.ConsentCallback

/** The consent information is up to date: no form is shown here, so the consent step ends. */
class ConsentUpdateSuccessListener(
    private val manager: ConsentManager,
    private val context: Context,
    private val callback: ConsentCallback
) : ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        callback.onComplete()
    }
}
