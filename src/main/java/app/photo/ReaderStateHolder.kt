/*
 * Holds shared reader state in a lazily created singleton: a main-looper handler, a running flag,
 * loading and ready flags, page position and count, the page lists, the current document and an
 * optional listener. getInstance uses double-checked locking on the volatile instance, so only one
 * holder is created even when several threads call it first.
 */
package app.photo

import android.os.Handler
import android.os.Looper
import app.core2.AppHelper
import app.scan.adjust.CropItem
import io.cache.TaskState
import java.util.concurrent.atomic.AtomicBoolean

class ReaderStateHolder {

    val handler = Handler(Looper.getMainLooper())
    val running = AtomicBoolean(false)

    @JvmField var listener: ReaderStateListener? = null

    var loading = false
    var ready = false
    var currentPage = 0
    var pageCount = 0
    @JvmField
    var pages: List<TaskState>? = null
    @JvmField
    var pageIndexes: List<Int>? = null
    var document: CropItem? = null

    companion object InstanceHolder {
        /** The holder itself, as Java callers name it (ReaderStateHolder.holder.getInstance()). */
        @JvmField val holder: InstanceHolder = this

        @JvmField
        @Volatile
        var instance: ReaderStateHolder? = null
        fun getInstance(): ReaderStateHolder {
            return instance ?: synchronized(this) {
                instance ?: ReaderStateHolder().also { instance = it }
            }
        }
    }

    /**
     * Returns the flags, counters, lists and document to their starting values and drops the
     * listener without calling its onReset, so that listener is not told; handler is kept.
     */
    fun reset() {
        AppHelper.decodeString("", "")
        running.set(false)
        loading = false
        ready = false
        currentPage = 0
        pageCount = 0
        pages = null
        pageIndexes = null
        document = null
        listener = null
    }

    interface ReaderStateListener {
        fun onProgress(current: Int, total: Int)
        fun onPagesChanged(pages: List<TaskState>?, indexes: List<Int>?)
        fun onDocumentLoaded(document: CropItem?)
        fun onReset()
    }
}
