/*
 * Loads the picture for bitmapKey through BitmapCache.loadFinalBitmap and passes the result to
 * callback as is; if an Exception is thrown, callback instead gets a Pair of null and a FilterMode
 * status.
 */
package app.imageloading

import adjust.BitmapLoadCallback
import app.scan.adjust.BitmapCache
import app.scan.adjust.FilterMode
import app.ui2.BaseActivity
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

class LoadRawShowBitmapJob(
    val owner: BaseActivity,
    val bitmapKey: Long,
    val callback: BitmapLoadCallback
) {
    suspend fun run(cancelFlag: AtomicBoolean) {
        try {
            val result = BitmapCache.loadFinalBitmap(owner, bitmapKey)
            callback.invoke(result)
        } catch (ex: Exception) {
            ex.printStackTrace()

            // Coroutine cancellation throws this same type on the JVM. It maps to Cancelled when
            // cancelFlag is set and to Aborted otherwise; any other exception maps to Failed.
            val defaultStatus = if (ex is CancellationException) {
                if (cancelFlag.get()) FilterMode.Cancelled else FilterMode.Aborted
            } else {
                FilterMode.Failed
            }

            callback.invoke(Pair(null, defaultStatus))
        }
    }
}
