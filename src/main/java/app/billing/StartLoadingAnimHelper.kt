package app.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * The loading step shown when a paywall opens (where a start ad would load; on the ads
 * stand-in none fills): active for a short time, then it runs the given callback.
 */
class StartLoadingAnimHelper(val activity: Activity) {
    private val handler = Handler(Looper.getMainLooper())
    var isActive = false

    fun start(onEnd: Runnable?) {
        isActive = true
        handler.postDelayed({
            isActive = false
            if (!activity.isDestroyed && !activity.isFinishing) {
                onEnd?.run()
            }
        }, 800L)
    }
}
