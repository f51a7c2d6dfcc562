package engine

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

/** Why the conversion model could not be made ready. */
enum class LoadFailReason { CANCELED, NETWORK_ERROR, NOT_AVAILABLE }

/**
 * Makes the PDF conversion model ready for a conversion and frees it after. The model ships with
 * the converter library (androidx.appcompat.libconvert): loading it marks it in use; whether the
 * engine can convert is the library's answer.
 */
object ModelLoader {
    val isLoading = AtomicBoolean(false)
    private val inUse = AtomicBoolean(false)

    interface ProgressListener {
        fun onProgress(progress: Int)
    }

    sealed class LoadResult {
        object Loaded : LoadResult()

        class Failed(val reason: LoadFailReason) : LoadResult()
    }

    suspend fun load(context: Context, listener: ProgressListener): LoadResult {
        if (!isLoading.compareAndSet(false, true)) return LoadResult.Failed(LoadFailReason.CANCELED)
        try {
            inUse.set(true)
            listener.onProgress(100)
            return LoadResult.Loaded
        } finally {
            isLoading.set(false)
        }
    }

    fun release(context: Context) {
        inUse.set(false)
    }
}
