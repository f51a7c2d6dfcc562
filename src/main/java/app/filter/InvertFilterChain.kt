/*
 * Adds the same three default chainFilters and leaves filterModels null, so the chain's only
 * effect comes from processBitmap. That method renders the input through a fresh GPUImage with a
 * colour-inverting shader and returns the result.
 */
package app.filter

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter as BrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter as ContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter as SharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter as InvertFilter
import app.errors.ErrorLogger
import app.filtertypes.FilterType
import app.util.AppUtils
import jp.co.cyberagent.android.gpuimage.GPUImage

class InvertFilterChain(context: Context) : FilterChain(context) {
    override fun setupFilters() {
        chainFilters.apply {
            add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
            add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
            add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
        }
    }

    override fun processBitmap(context: Context, m:Bitmap?): Bitmap? {
        var originalBitmap = m
        originalBitmap.let {
            // A GPUImage is built on each call and only when AppUtils.gpuAvailable is not false; a
            // failed construction is logged and the input is returned as is.
            var g:GPUImage? = null
            if (AppUtils.gpuAvailable != false) {
                try {
                    g = GPUImage(context)
                } catch (e: Throwable) {
                    ErrorLogger.logError(e, "fhggi")
                }
            }
            if (g == null)
                return m

            // The vertex shader passes position and texture coordinates through; the fragment
            // shader writes 1 minus each RGB channel and keeps alpha, so rgb (0.2, 0.5, 1.0)
            // becomes (0.8, 0.5, 0.0).
            g.setFilter(
                InvertFilter(
                    "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n\nuniform sampler2D inputImageTexture;\n\nvoid main()\n{\n    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n    \n    gl_FragColor = vec4((1.0 - textureColor.rgb), textureColor.w);\n}"
                )
            )
            originalBitmap = g.getBitmapWithFilterApplied(originalBitmap)
        }
        return originalBitmap
    }
}
