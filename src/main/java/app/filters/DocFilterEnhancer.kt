/*
 * Hands a bitmap to the shared DocFilter handler thread as a SwitchTask and blocks until that task
 * counts down a latch. It returns the bitmap the task stored in outRef, or the input if none was
 * stored. Processing is skipped, returning the input, when gpuAvailable is false or the device
 * reports less than OpenGL ES 2.0.
 */
package app.filters

import all.documentreader.filereader.office.viewer.DocFilter
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import app.pdf.actions.SwitchTask
import app.errors.AppHelper
import app.filter.FilterChain
import app.util.AppUtils
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class DocFilterEnhancer(context: Context) : FilterChain(context) {
    override fun setupFilters() {}
    override fun processBitmap(context: Context, m: Bitmap?): Bitmap? {
        val bitmap = m ?: return null

        try {
            if (AppUtils.gpuAvailable != false) {
                // Requires OpenGL ES 2.0 or newer
                try {
                    val activityManager =
                        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val reqGlEsVersion = activityManager.deviceConfigurationInfo.reqGlEsVersion
                    // reqGlEsVersion keeps the major version in the high 16 bits, so ES 3.1 is
                    // 0x30001 and passes, while ES 1.1 (0x10001) returns early; a failing lookup
                    // also returns the input.
                    if (reqGlEsVersion < 0x20000) {
                        return bitmap
                    }
                }catch (e: Throwable){
                    return bitmap
                }
                val latch = CountDownLatch(1)
                val outRef = Ref.ObjectRef<Bitmap?>()
                // The lock makes the lazy start happen once: a HandlerThread can only be started
                // once, so two callers that both saw a null handler would otherwise fail.
                synchronized(DocFilter.instance) {
                    if (DocFilter.handler == null) {
                        DocFilter.handlerThread.start()
                        DocFilter.handler = Handler(DocFilter.handlerThread.looper)
                        DocFilter.handler?.post(SwitchTask(13,bitmap, outRef, latch))
                    } else {
                        DocFilter.handler?.post(SwitchTask(13, bitmap, outRef, latch))
                    }
                }
                // Waits without a timeout, so this must not run on the DocFilter handler thread
                // itself, which could then never execute the posted task.
                latch.await()
                return outRef.element ?: bitmap
            }
        }catch (th: Throwable) {
            th.printStackTrace()
            AppHelper.logException("ntftdoc", th)
        }
        return bitmap
    }
}
