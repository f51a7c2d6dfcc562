package session

import android.os.SystemClock
import app.util4.CommonUtils

/** Times how long the user stays on the language page; the time is logged when it stops. */
object SessionTimer {
    private var startedAt = 0L

    @JvmField var stopped = true

    @JvmStatic
    fun start() {
        startedAt = SystemClock.elapsedRealtime()
        stopped = false
    }

    @JvmStatic
    fun stop(languageCode: String) {
        if (stopped) return
        stopped = true
        val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
        CommonUtils.logEvent("newflow", languageCode + "_" + seconds)
    }
}
