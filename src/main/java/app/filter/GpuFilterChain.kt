/*
 * Adds the same three default chainFilters as the basic chain and leaves filterModels null.
 * processBitmap re-renders the input through a fresh GPUImage with a plain GPUImageFilter, so
 * applyFilters returns that rendered copy without a further filter group.
 */
package app.filter

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter as BrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter as ContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter as SharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter as PassThroughFilter
import app.errors.ErrorLogger
import app.filtertypes.FilterType
import app.util.AppUtils
import jp.co.cyberagent.android.gpuimage.GPUImage

class GpuFilterChain(context: Context) : FilterChain(context) {

    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }

    override fun processBitmap(context: Context,m:Bitmap?): Bitmap? {

        var originalBitmap = m

        // let is called without a safe call, so this block runs even for a null bitmap; when the
        // GPU is marked unavailable or GPUImage construction fails, the input is returned
        // unchanged.
        originalBitmap.let {
            val g:GPUImage? = if (AppUtils.gpuAvailable != false) {
                try {
                    GPUImage(context)
                } catch (e: Throwable) {
                    ErrorLogger.logError(e, "fhggi")
                    null
                }
            } else null

            if (g == null)
                return m

            g.setFilter(PassThroughFilter())
            originalBitmap = g.getBitmapWithFilterApplied(originalBitmap)
            return originalBitmap
        }
    }
}
