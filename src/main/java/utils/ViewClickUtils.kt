package utils

import android.net.Uri
import android.util.Log
import android.view.View
import app.tasks4.ViewUtils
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
    @JvmStatic fun logFileEvent(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logFirstOpenEvent(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logPageEvent(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logPermissionEvent(event: String) { Log.d(TAG, event) }
    @JvmStatic fun trackClick(event: String) { Log.d(TAG, event) }
    @JvmStatic fun trackEvent(event: String) { Log.d(TAG, event) }
    @JvmStatic fun trackFileEvent(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logAd(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logOpen(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logOnce(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logRecycle(event: String) { Log.d(TAG, event) }
    @JvmStatic fun logBackAd(event: String) { Log.d(TAG, event) }
    @JvmStatic fun record(event: String) { Log.d(TAG, event) }
    @JvmStatic fun report(event: String) { Log.d(TAG, event) }

    /** Runs [action] on a click, ignoring a second click that comes within 600 ms. */
    @JvmStatic fun setOnSingleClickListener(view: View, action: (View) -> Unit) {
        ViewUtils.setThrottledClick(view, 600L, action)
    }

    /** The file a file:// uri points at. */
    @JvmStatic fun uriToFile(uri: Uri): File = File(uri.path ?: "")
}
