package utils

import android.net.Uri
import android.util.Log
import java.io.File

/** Event logging of clicks and screens (no analytics service here: events go to logcat), and a uri helper. */
object ViewClickUtils {
    private const val TAG = "ViewClick"

    @JvmStatic fun logEvent(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logEvent(event: String, value: String) { Log.d(TAG, "$event $value") }
    @JvmStatic fun logGuideEvent(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logHomeEvent(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logClick(event: String) { Log.d(TAG, event) }
    @JvmStatic fun log(message: String) { Log.d(TAG, message) }
    @JvmStatic fun debugLog(message: String) { Log.d(TAG, message) }

    /** The file a file:// uri points at. */
    @JvmStatic fun uriToFile(uri: Uri): File = File(uri.path ?: "")
}
