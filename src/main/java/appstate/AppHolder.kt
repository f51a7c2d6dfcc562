/*
 * Gives static access to the application object and posts delayed tasks.
 */
package appstate

import android.app.Application
import android.os.Handler
import android.os.Looper
import language.LanguageSupport

object AppHolder {
    /**
     * Bound to the main looper, so every posted task runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    val application: Application? get() = LanguageSupport.instance

    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }
}
