/*
 * Loads a TensorFlow Lite model from the app's assets when the object is built, and uses it to
 * turn a bitmap into a single float score. The constructor copies the asset into a direct buffer,
 * creates the interpreter and allocates its tensors. scoreImage shrinks the bitmap to 128 by 128,
 * writes its colour channels as three separate normalized planes, runs the interpreter and returns
 * the first output value. Any exception during scoring yields 1.
 */
package app.classifier

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import app.core2.AppHelper
import app.io.ResourceStream
import app.util.AppUtils
import org.tensorflow.lite.Interpreter
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class ImageScorer(context: Context) {

    var interpreter: Interpreter? = null

    init {
        val modelStream = context.assets.open(MODEL_FILE)
        val resourceStream = ResourceStream(modelStream)

        // The copy buffer starts at 8192 bytes, or larger when available() reports more, so a
        // large model needs fewer array regrowths.
        val copyBuffer = ByteArrayOutputStream(Math.max(8192, resourceStream.stream.available()))
        AppUtils.copyStream(resourceStream, copyBuffer)
        val modelBytes = copyBuffer.toByteArray()

        // The interpreter is given the model bytes in a direct buffer in native byte order, not in
        // the heap array.
        val bytebuff = ByteBuffer.allocateDirect(modelBytes.size)
        bytebuff.order(ByteOrder.nativeOrder())
        bytebuff.put(modelBytes)
        val model = Interpreter(bytebuff, Interpreter.Options())
        interpreter = model
        model.allocateTensors()
    }

    fun scoreImage(bitmap: Bitmap): Float {
        try {
            val resizedBitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, true)
            // Holds 128 × 128 × 3 = 49,152 floats. getPixel returns ARGB, so the planes hold blue,
            // then green, then red, each written row by row. For example, pixel 0xFF336699 gives
            // 0.6, 0.4 and 0.2 in the three planes.
            val imgData = FloatBuffer.allocate(resizedBitmap.height * resizedBitmap.width * 3)
            
            // One plane per channel, taken from the low, middle and high pixel bytes
            for (c in 0..2) {
                for (i in 0 until resizedBitmap.height) {
                    for (j in 0 until resizedBitmap.width) {
                        val pixel = resizedBitmap.getPixel(j, i)
                        val value = when (c) {
                            0 -> (pixel and 255) / 255f
                            1 -> ((pixel shr 8) and 255) / 255f
                            2 -> ((pixel shr 16) and 255) / 255f
                            else -> 0f
                        }
                        imgData.put(value)
                    }
                }
            }
            // Rewinds to position 0 so the interpreter reads from the start and not from the end
            // where the writes left off.
            imgData.rewind()

            val outputBuffer = FloatBuffer.allocate(128 * 128 * 3)
            outputBuffer.order()
            interpreter?.run(imgData, outputBuffer)
            // Only the first output float is returned. If interpreter is null, run is skipped and
            // this reads 0 from the freshly allocated buffer.
            return outputBuffer[0]
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(AppHelper.decodeString("", ""), AppHelper.decodeString("", "") + e.message)
            // Any failure, including in scaling, gives a score of 1 instead of an exception.
            return 1f
        }
    }

    companion object {
        val MODEL_FILE = AppHelper.decodeString("", "")
    }
}
