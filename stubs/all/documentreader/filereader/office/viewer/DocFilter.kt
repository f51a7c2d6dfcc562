// Stand-in for the maker's native document filter (the app's DocFilter over its own JNI library).
// The native code can't be had: the pipeline gives no result, and the callers keep the original.
package all.documentreader.filereader.office.viewer

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread

object DocFilter {
    /** Lock that guards the start of [handlerThread]. */
    @JvmField val instance = Any()
    @JvmField val handlerThread = HandlerThread("DocFilter")
    @JvmField var handler: Handler? = null

    fun nativeInitRenderPipeline(bitmap: Bitmap) {}
    fun nativeImageEffectProcess() {}
    fun nativeGetImageProcessResult(): Bitmap? = null
    fun nativeDestroy() {}
}
