/*
 * Builds a mix-blend filter, stores it in adjustableFilter and makes it the single entry of
 * filterModels, next to default brightness and sharpen filters in chainFilters. When
 * adjustableFilter is non-null, processBitmap sets the input as that filter's second image. When
 * the GPU is usable and OpenGL ES 2 is supported, it then runs FTT.filterBitmap on a mutable copy
 * and returns either that copy or a contrast-filtered GPU render.
 */
package app.filter

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter as BrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter as ContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter as MixtureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter as SharpenFilter
import app.errors.ErrorLogger
import app.filtertypes.FilterType
import app.util.AppUtils
import com.dj.lib.ftt.FTT

class ProcessedFilterChain(context: Context) : FilterChain(context) {

    var adjustableFilter: MixtureFilter? = null

    override fun setupFilters() {
        val strength:Float = 0.39999998f
        // The fragment shader mixes the two images' RGB by the second image's alpha times
        // mixturePercent and keeps the first image's alpha; with an opaque second image and a mix
        // of 0.5, each channel becomes the average of the two.
        val filter = MixtureFilter(
            "varying highp vec2 textureCoordinate;\n varying highp vec2 textureCoordinate2;\n\n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2;\n \n uniform lowp float mixturePercent;\n\n void main()\n {\n   lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n   lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n\n   gl_FragColor = vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a * mixturePercent), textureColor.a);\n }",
            strength
        )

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
                // A null bitmap throws here, so the catch logs it and the method returns m, which
                // is null.
                if (!m!!.isRecycled) {
                    it.bitmap = m
                }
            }

            if (AppUtils.gpuAvailable == false) {
                return m
            }

            val supportsOpenGLES2 = AppUtils.supportsGlEs2(context)
            if (!supportsOpenGLES2) {
                return m
            }

            // Works on a mutable ARGB_8888 copy, so the input bitmap itself is not handed to
            // FTT.filterBitmap.
            val clone = m!!.copy(
                Bitmap.Config.ARGB_8888,
                true
            )
            val dRes = FTT.filterBitmap(
                context,
                clone,
                0
            )
            // Only an explicit false takes this path: a contrast filter rendered through a
            // GPUImage from AppUtils.createGpuImage, or the input itself if no GPUImage can be
            // made.
            if (dRes == false) {

                val g = AppUtils.createGpuImage(context)
                    ?: return m

                val contrastFilter = ContrastFilter()
                contrastFilter.setContrast(2.062f)
                g.setFilter(contrastFilter)
               return g.getBitmapWithFilterApplied(m)

            } else {
                return clone!!
            }
        }
        catch (e:Throwable) {
            ErrorLogger.logError(e, "bagf")
        }

        return m
    }
}
