package render

import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** Hears whether a page thumbnail (0-based [index]) is ready or failed. */
interface ThumbnailCallback {
    fun onThumbStateChanged(index: Int, loaded: Boolean)

    fun onThumbError(index: Int, t: Throwable)
}

/**
 * Waits for the document engine to write a page's thumbnail file into the cache folder, then
 * tells the callback (loaded, or not loaded after [TIMEOUT_MS]). One task a page at a time.
 */
object ThumbnailLoader {
    private const val POLL_MS = 200L
    private const val TIMEOUT_MS = 10_000L

    val tasks = ConcurrentHashMap<Int, LoadTask>()
    private val handler = Handler(Looper.getMainLooper())

    class LoadTask(val file: File, val index: Int, val callback: ThumbnailCallback) : Runnable {
        @Volatile var isRunning = true
        private var waited = 0L

        override fun run() {
            try {
                if (file.exists() && file.length() > 0) return finish(true)
                waited += POLL_MS
                if (waited >= TIMEOUT_MS) return finish(false)
                handler.postDelayed(this, POLL_MS)
            } catch (t: Throwable) {
                isRunning = false
                callback.onThumbError(index, t)
            }
        }

        private fun finish(loaded: Boolean) {
            isRunning = false
            tasks.remove(index, this)
            callback.onThumbStateChanged(index, loaded)
        }
    }

    /** Starts waiting for page [index]'s thumbnail in [cachedDir]; [w], [h] are the size it is shown at. */
    fun load(cachedDir: File, index: Int, w: Int, h: Int, iv: ImageView, showChecker: Boolean, callback: ThumbnailCallback) {
        if (tasks[index]?.isRunning == true) return
        val task = LoadTask(File(cachedDir, index.toString()), index, callback)
        tasks[index] = task
        handler.post(task)
    }
}
