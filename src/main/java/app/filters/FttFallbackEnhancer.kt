/*
 * Runs FTT mode 0 on a mutable ARGB_8888 copy of the bitmap, then renders that copy through
 * GPUImage with the base GPUImageFilter and returns the result. It needs gpuAvailable not false
 * and supportsGlEs2 to return true; otherwise, or on any logged throwable, the input is returned.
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
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter as PassThroughFilter
import app.util.AppUtils
import com.dj.lib.ftt.FTT

class FttFallbackEnhancer(context: Context) : FilterChain(context) {
    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }

    override fun processBitmap(context: Context, m: Bitmap?): Bitmap? {
        val bitmap = m ?: return null
        try {
            if (AppUtils.gpuAvailable != false && AppUtils.supportsGlEs2(context)) {
                // Working on a copy leaves the caller's bitmap untouched, so it can still be
                // returned on every fallback path.
                val bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                FTT.filterBitmap(context, bmp, 0)
                // When no GPUImage can be created, the FTT result is dropped and the original
                // input is returned.
                val gpu = AppUtils.createGpuImage(context) ?: return bitmap
                gpu.setFilter(PassThroughFilter())
                return gpu.getBitmapWithFilterApplied(bmp)
            }
        }catch (th: Throwable){
            AppHelper.logException("cb1gaf", th)
        }
        return bitmap
    }
}
