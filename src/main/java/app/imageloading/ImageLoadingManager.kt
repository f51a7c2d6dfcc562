package app.imageloading

import app.core2.AppHelper
import app.ui2.BaseActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ImageLoadingManager {

    private val scope: CoroutineScope
    private var ownerRef: WeakReference<BaseActivity>? = null
    var queue: ImageLoadQueue? = null
    /** The load that runs now and the callback it reports to; cleared when the screen's caches are. */
    var currentTask: java.util.concurrent.Future<*>? = null
    var callbackRef: WeakReference<*>? = null
    private val maxConcurrent = 6

    init {
        val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
        val parentJob = SupervisorJob()
        val context = mainDispatcher + parentJob
        scope = CoroutineScope(context)
    }

    fun cancel(taskId: Long) {
        queue?.let { q ->
            val taskIdString = AppHelper.decodeString("", "") + taskId.toString()
            synchronized(q.lock) {
                q.removeById(taskIdString)
            }
        }
        queue?.cancel(AppHelper.decodeString("", "") + taskId)
    }

    /** Loads a scan page's picture as taken, in the queue; [callback] hears the bitmap and how it came out. */
    fun loadRawShowBitmap(owner: BaseActivity, pictureId: Long, callback: adjust.BitmapLoadCallback) {
        queue?.enqueue(AppHelper.decodeString("", "") + pictureId) { LoadRawShowBitmapJob(owner, pictureId, callback).run(it) }
    }

    /** Loads a scan page's finished (filtered) picture, in the queue, and hands it to [callback] (null when there is none). */
    fun loadInto(owner: BaseActivity, pictureId: Long, callback: (android.graphics.Bitmap?) -> Unit) {
        queue?.enqueue(AppHelper.decodeString("", "") + pictureId) {
            LoadResultShowBitmapJob(owner, pictureId) { result -> callback((result as Pair<*, *>).first as android.graphics.Bitmap?) }.run(it)
        }
    }

    fun setOwner(activity: BaseActivity?) {
        if (ownerRef?.get() == activity) return
        if (activity != null) {
            ownerRef = WeakReference(activity)
        } else {
            ownerRef = null
        }
        queue?.cancelAll(false)
        // Tasks run in the owner's scope while it is alive, otherwise in the manager's own scope
        val ownerScope = ownerRef?.get()
        val finalScope = ownerScope ?: scope
        queue = ImageLoadQueue(maxConcurrent, finalScope)
    }

    companion object {
        @Volatile
        private var instance: ImageLoadingManager? = null

        fun getInstance(): ImageLoadingManager {
            var local = instance
            return local ?: run {
                synchronized(this) {
                    local = instance
                    if (local == null) {
                        val newInstance = ImageLoadingManager()
                        instance = newInstance
                        local = newInstance
                    }
                    local!!
                }
            }
        }
    }
}
