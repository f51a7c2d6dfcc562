package app.runner

import android.os.Build
import android.os.ext.SdkExtensions

/** The device's AdServices extension version, 0 before Android R. */
object BuildInfo {
    fun versionCode(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
        } else {
            0
        }
    }
}
