/*
 * Filters a mutable ARGB_8888 copy of the bitmap with FTT mode 1, then returns it after a GPUImage
 * render with the base GPUImageFilter, which adds no extra effect. Processing is skipped when
 * gpuAvailable is false or supportsGlEs2 says no. Failures are logged under their own tag and give
 * back the input.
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

class FttGpuEnhancer(context: Context) : FilterChain(context) {

    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }

    override fun processBitmap(context: Context, m: Bitmap?): Bitmap? {
        val bitmap = m ?: return null
        try {
            if (AppUtils.gpuAvailable != false && AppUtils.supportsGlEs2(context)) {
                // FTT changes the copy, not the input, so returning bitmap after a later failure
                // gives the caller its original pixels.
                val bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                FTT.filterBitmap(context, bmp, 1)

                // A null GPUImage discards the FTT output and returns the unfiltered input rather
                // than the copy.
                val gpu = AppUtils.createGpuImage(context) ?: return bitmap
                gpu.setFilter(PassThroughFilter())
                return gpu.getBitmapWithFilterApplied(bmp)
            }
        } catch (th: Throwable) {
            AppHelper.logException("cb2gaf", th)
        }
        return bitmap
    }
}
