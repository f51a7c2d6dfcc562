/*
 * Copies the bundled model asset through a ModelInputStream into the app cache directory, then
 * opens a native detection session on the copied file and keeps its handle.
 */
package app.detect

import android.content.Context
import app.stream.ModelInputStream
import app.util.AppUtils
import com.lib.detect.edge.MNNDetectEdgeNativeHelper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean

class ModelLoader {

    val context:Context
    val initialized = AtomicBoolean(false)
    /**
     * Stays 0 when the copy throws, because initSession is then never called.
     */
    var sessionHandle = 0L

    constructor(context: Context) {
        this.context = context
        val dataFile = File(context.cacheDir, "model_1209")
        var modelPath: String? = null
        try {
            ModelInputStream(context.assets.open("model_1209")).use { input ->
                FileOutputStream(dataFile).use { output -> AppUtils.copyStream(input, output) }
            }
            // Reached only after both streams close without error, so a failed copy never reaches
            // initSession.
            modelPath = dataFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (modelPath != null) {
            sessionHandle = MNNDetectEdgeNativeHelper.initSession(modelPath)
        }
    }

}
