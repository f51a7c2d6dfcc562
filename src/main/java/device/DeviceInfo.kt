package device

import android.os.Build

object DeviceInfo {
    /** Huawei's WebView keeps a second data folder that needs the same lock check. */
    @JvmStatic
    fun hasExtraWebViewDir(): Boolean = Build.MANUFACTURER.equals("huawei", ignoreCase = true)
}
