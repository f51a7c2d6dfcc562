package consent

import com.google.android.ump.ConsentInformation
import consentui.ConsentCallback

/** Holds the user-consent state that Splash asks for before ads may load. */
class ConsentManager private constructor() {
    var listener: ConsentCallback? = null
    var consentInformation: ConsentInformation? = null

    /** Whether ads may be requested: known only after the consent update answered. */
    fun canRequestAds(): Boolean = consentInformation?.canRequestAds() == true

    companion object {
        private val instance = ConsentManager()

        @JvmStatic
        fun getInstance(): ConsentManager = instance
    }
}
