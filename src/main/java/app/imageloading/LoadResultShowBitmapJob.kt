/*
 * Loads the display bitmap for bitmapKey through BitmapCache.loadBitmapForShow with false as the
 * third argument and hands the result to callback; if an Exception is thrown, callback instead
 * gets a Pair of null and a FilterMode status.
 */
package app.imageloading

import callback.ResultCallback
import app.scan.adjust.BitmapCache
import app.scan.adjust.FilterMode
import app.ui2.BaseActivity
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

class LoadResultShowBitmapJob(
    private val owner: BaseActivity,
    private val bitmapKey: Long,
    private val callback: ResultCallback
) {
    suspend fun run(cancelFlag: AtomicBoolean) {
        try {
            val r = BitmapCache.loadBitmapForShow(owner, bitmapKey, false)
            return callback.invoke(r)
        }catch (e:Exception){
            e.printStackTrace()
            // A set cancelFlag turns a cancellation into Cancelled, an unset one into Aborted, and
            // all other exceptions become Failed.
            val status = if (e is CancellationException) {
                if (cancelFlag.get()) FilterMode.Cancelled else FilterMode.Aborted
            } else {
                FilterMode.Failed
            }
            return callback.invoke(Pair(null, status))
        }
    }
}
