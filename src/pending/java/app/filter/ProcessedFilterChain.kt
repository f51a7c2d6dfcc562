package app.filter

import android.content.Context
import android.graphics.Bitmap
import app.adjustable.BrightnessFilter
import app.adjustable.ContrastFilter
import app.adjustable.MixtureFilter
import app.adjustable.SharpenFilter
import app.errors.ErrorLogger
import app.filtertypes.FilterType
import app.tasks4.FilterTask
import app.texture.RotationMode
import app.texture.TextureUtil
import app.util.AppUtils
import com.dj.lib.ftt.FTT
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ProcessedFilterChain(context: Context) : FilterChain(context) {

    var adjustableFilter: MixtureFilter? = null

    override fun setupFilters() {
        val filter = MixtureFilter(
            "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n}",
            "varying highp vec2 textureCoordinate;\n varying highp vec2 textureCoordinate2;\n\n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2;\n \n uniform lowp float mixturePercent;\n\n void main()\n {\n   lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n   lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n\n   gl_FragColor = vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a * mixturePercent), textureColor.a);\n }"
        )

        filter.textureIndex = -1
        val linesArray = TextureUtil.getCoordinates(RotationMode.NORMAL, false)
        val buff = ByteBuffer.allocateDirect(32)
            .order(ByteOrder.nativeOrder())
        // Fill the byte buffer through a float view of it
        buff.asFloatBuffer().apply {
                put(linesArray)
                flip()
            }
        filter.vertexBuffer = buff

        filter.mixturePercent = 0.5f

        val strength:Float = 0.39999998f
        filter.mixturePercent = strength
        filter.setUniformFloat(strength, filter.mixtureLocation)

        adjustableFilter = filter

        chainFilters.add(FilterModel(FilterType.CONTRAST, filter))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))

        if (filterModels == null) {
            filterModels = ArrayList(1)
        } else {
            filterModels!!.clear()
        }
        filterModels?.add(FilterModel(FilterType.CONTRAST, adjustableFilter!!))
    }

    override fun processBitmap(context: Context, m:Bitmap?): Bitmap? {

        try {
            // Hand the bitmap to the mixture filter as its second input
            adjustableFilter?.let {
                if (!m!!.isRecycled) {
                    it.sourceBitmap = m
                    val task = FilterTask(6,it,m)
                    synchronized(it.taskQueue) {
                        it.taskQueue.addLast(task)
                    }
                }
            }

            if (AppUtils.gpuAvailable == false) {
                return m
            }

            val supportsOpenGLES2 = AppUtils.supportsGlEs2(context)
            if (!supportsOpenGLES2) {
                return m
            }

            val clone = m!!.copy(
                Bitmap.Config.ARGB_8888,
                true
            )
            val dRes = FTT.filterBitmap(
                context,
                clone,
                0
            )
            if (dRes == false) {

                val g = AppUtils.createGpuImage(context)
                    ?: return m

                val contrastFilter = ContrastFilter()
                contrastFilter.contrast = 2.062f
                contrastFilter.setUniformFloat(2.062f, contrastFilter.contrastLocation)
                g.setFilter(contrastFilter)
               return g.getBitmapWithFilterApplied(m)

            } else {
                return clone!!
            }
        }
        catch (e:Throwable) {
            ErrorLogger.logError("bagf",e)
        }

        return m
    }
}
