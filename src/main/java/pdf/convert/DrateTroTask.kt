package pdf.convert

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.libconvert.ConvertCore
import androidx.appcompat.libconvert.b_2
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

/** One PDF conversion through the converter library ([b_2]): its pause and stop flags and its main-thread handler. */
class DrateTroTask {
    val handler = Handler(Looper.getMainLooper())
    val isPaused = AtomicBoolean(false)
    val isCancelled = AtomicBoolean(false)

    fun setPaused(paused: Boolean) = isPaused.set(paused)

    /** A task keeps no finished result between runs: there is none to hand on (false). */
    fun handleExistingResult(state: ConvertListener): Boolean = false

    /** Stops the conversion the library is running for another file. */
    fun stopOtherConvert(context: Context) = b_2.c(context.applicationContext).cancelForce()

    /** Converts [inputPath] to [outputPath]; the library's progress goes to [state]. */
    suspend fun convert(context: Context, inputPath: String, outputPath: String, state: ConvertListener): ConvertResult =
        suspendCancellableCoroutine { cont ->
            val done = AtomicBoolean(false)
            fun finish(result: ConvertResult) {
                if (done.compareAndSet(false, true) && cont.isActive) cont.resume(result)
            }
            b_2.c(context).convert(inputPath, outputPath, object : ConvertCore.ConvertCallback {
                override fun onCanceled(fileId: String?, message: String?) = finish(ConvertResult.Canceled)

                override fun onException(extra: String?, fileId: String?, e: Exception?) =
                    finish(ConvertResult.Failed(e?.message ?: "exception"))

                override fun onFailed(fileId: String?, extra: String?, errorInfo: ConvertCore.ConvertResult?) =
                    finish(ConvertResult.Failed(errorInfo?.name ?: "failed"))

                override fun onFinally(fileId: String?, extra: String?, errorInfo: ConvertCore.ConvertResult?) =
                    finish(ConvertResult.Failed(errorInfo?.name ?: "unfinished"))

                override fun onMessage(message: String?) {}

                override fun onProgress(stages: ConvertCore.Stages?, current: Int, total: Int) {
                    if (total > 0) handler.post { state.onProgress(current * 100 / total) }
                }

                override fun onSuccess(fileId: String?, extra: String?, data: ConvertCore.ConvertData?) =
                    finish(ConvertResult.Success(outputPath))
            })
            cont.invokeOnCancellation { isCancelled.set(true) }
        }
}
