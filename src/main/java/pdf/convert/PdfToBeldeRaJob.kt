/*
 * Runs one conversion through fixed gates in order: an existing result, the page limit, input file
 * validity, waiting out any other running conversion, model loading, conversion and saving. Each
 * gate that fails posts one listener callback and returns. Every callback goes through the task's
 * handler, not a direct call. The task's pause and cancel flags are polled once a second between
 * stages, and cancelling while paused ends the run with no callback.
 */
package pdf.convert

import app.core2.AppHelper
import androidx.appcompat.libconvert.b_2
import converter.PdfConverter
import engine.LoadFailReason
import engine.ModelLoader
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import log.LogUtil
import app.ui2.BaseActivity
import strings.StringCipher

suspend fun runPdfToBeldeRa(
    task: DrateTroTask,
    state: ConvertListener,
    hostContext: BaseActivity,
    option: Int,
    inputPath: String,
    outputPath: String
) {
    val handler = task.handler
    // Both flags are reset first so a pause or cancel left from an earlier run cannot stop this
    // one.
    task.setPaused(false)
    task.isCancelled.set(false)

    try {
        // A true result means the existing output was already handled, so nothing else runs.
        if (withContext(Dispatchers.IO) { task.handleExistingResult(state) }) {
            return
        }

        val configOk = PdfConverter.checkPageLimit(hostContext, option)
        if (!configOk) {
            handler.post { state.onPageLimitExceeded() }
            return
        }

        val localModelOk = PdfConverter.checkFile(File(inputPath))
        if (!localModelOk) {
            handler.post { state.onFileInvalid() }
            return
        }

        // 等待当前转换完成
        val ctxApp = hostContext.applicationContext
        if (b_2.c(ctxApp).converting) {
            var waitCount = 0
            task.stopOtherConvert(hostContext)
            while (b_2.c(ctxApp).converting) {
                // The counter increments inside the posted block, so after three polls the
                // listener has seen 1, 2 and 3.
                handler.post { state.onWaiting(++waitCount) }
                delay(1000)
            }
        }

        // 开始转换
        handler.post { state.onConvertStart() }

        if (ModelLoader.isLoading.get()) {
            StringCipher.decode("", "")
            // An in-flight load gets half a second before load is called again.
            delay(500)
        }

        val progressCallback = object : ModelLoader.ProgressListener {
            override fun onProgress(progress: Int) {
                task.handler.post { state.onProgress(progress) }
            }
        }
        val psResult = ModelLoader.load(hostContext, progressCallback)

        // 暂停时等待，取消则结束
        while (task.isPaused.get()) {
            StringCipher.decode("", "")
            if (task.isCancelled.get()) {
                StringCipher.decode("", "")
                return
            }
            delay(1000)
        }
        LogUtil.log(StringCipher.decode("", "") + psResult)

        when (psResult) {
            is ModelLoader.LoadResult.Failed -> {
                val exit = psResult.reason
                // A cancelled load returns without releasing the model or notifying; every other
                // failure releases it first.
                if (exit == LoadFailReason.CANCELED) return
                ModelLoader.release(hostContext.applicationContext)
                when (exit) {
                    LoadFailReason.NETWORK_ERROR -> {
                        handler.post { state.onNetworkError() }
                        return
                    }
                    else -> {
                        handler.post { state.onModelLoadFailed() }
                    }
                }
            }
            else -> {
                val result = task.convert(hostContext.applicationContext, inputPath, outputPath, state)
                // The model is released before results are handled, so saving does not hold it.
                ModelLoader.release(hostContext.applicationContext)
                handleConvertResult(task, hostContext, result, state, inputPath)
            }
        }

    } catch (e: CancellationException) {
        // Cancellation is rethrown so it ends the coroutine instead of being reported as a
        // conversion error.
        throw e
    } catch (e: Exception) {
        LogUtil.log(StringCipher.decode("", "") + e)
        handler.post { state.onConvertError() }
    }
}

/**
 * Waits out pauses before and after saving, then maps the result to listener callbacks; Canceled
 * posts nothing.
 */
private suspend fun handleConvertResult(
    task: DrateTroTask,
    hostContext: BaseActivity,
    result: ConvertResult,
    state: ConvertListener,
    inputPath: String
) {
    val handler = task.handler
    while (task.isPaused.get()) {
        if (task.isCancelled.get()) {
            StringCipher.decode("", "")
            return
        }
        delay(1000)
    }

    when (result) {
        is ConvertResult.Success -> {
            val tempDocxPath = result.path
            // The saved name is the input file name with a fixed suffix removed.
            val docxName = File(inputPath).name.removeSuffix(StringCipher.decode("", ""))
            val saveResult =
                PdfConverter.saveResult(hostContext, File(tempDocxPath), docxName)
            while (task.isPaused.get()) {
                if (task.isCancelled.get()) {
                    StringCipher.decode("", "")
                    return
                }
                delay(1000)
            }
            // An empty first element of the save pair counts as a failed save.
            if (saveResult.first
                    .isEmpty()
            ) {
                handler.post { state.onSaveFailed(saveResult) }
                return
            }
            handler.post { state.onConvertComplete() }
            // Complete and success are posted half a second apart, in that order.
            delay(500)
            handler.post { state.onConvertSuccess(saveResult, result) }
        }
        is ConvertResult.Canceled -> Unit
        else -> {
            handler.post { state.onConvertFailed() }
        }
    }
}
