package handler

import android.os.Handler
import android.os.Looper

/** Runs work later on the main thread (the lists' short-lived hints). */
object UiHandler {
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postDelayed(action: Runnable, delayMillis: Long): Boolean = handler.postDelayed(action, delayMillis)
}
