/*
 * Boosts contrast on a bitmap through GPUImage with a single GPUImageContrastFilter set to 2.062
 * and returns the rendered bitmap. The input comes back unchanged when gpuAvailable is false, when
 * the GPUImage constructor throws (logged under one tag), or when filtering throws (logged under a
 * second tag).
 */
package app.filters

import android.content.Context
import android.graphics.Bitmap
import app.errors.AppHelper
import app.filter.FilterChain
import app.filter.type.FilterType
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter as BrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter as ContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter as SharpenFilter
import app.util.AppUtils
import jp.co.cyberagent.android.gpuimage.GPUImage

class GpuImageEnhancer(context: Context) : FilterChain(context) {
    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }

    override fun processBitmap(context: Context, m: Bitmap?): Bitmap? {
        val bitmap = m ?: return null
        return try {
            // Only an explicit false in gpuAvailable skips GPU processing.
            val fallbackBmp: GPUImage? = if (AppUtils.gpuAvailable != false) {
                try {
                    GPUImage(context)
                } catch (th: Throwable){
                    AppHelper.logException("fhggi", th)
                    null
                }
            } else {
               null
            }
            // A null here covers both the disabled case and a failed constructor, so neither
            // reaches the filter code.
            if (fallbackBmp == null) return bitmap
            val contrast = ContrastFilter()
            contrast.setContrast(2.062f)
            fallbackBmp.setFilter(contrast)
            // Reads the input directly, with no copy made first as in the FTT paths; the rendered
            // result is a separate bitmap returned to the caller.
            fallbackBmp.getBitmapWithFilterApplied(bitmap)
        }catch (th: Throwable){
            AppHelper.logException("sigaf", th)
            bitmap
        }
    }
}
