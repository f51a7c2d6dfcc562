package app.filters

import android.content.Context
import android.graphics.Bitmap
import app.errors.AppHelper
import app.filter.FilterChain
import app.filter.type.FilterType
import app.filter.adjust.BrightnessFilter
import app.filter.adjust.ContrastFilter
import app.filter.adjust.SharpenFilter
import app.util.AppUtils
import jp.co.cyberagent.android.gpuimage.GPUImage

class GpuImageEnhancer(context: Context) : FilterChain(context) {
    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }

    /**
     * No GL ES version check happens here; a failing GPUImage constructor is logged under its own
     * tag and the input returned.
     */
    override fun processBitmap(context: Context, bitmap: Bitmap): Bitmap {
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
            if (fallbackBmp == null) return bitmap
            val contrast = ContrastFilter()
            contrast.contrast = 2.062f
            // Same contrast as GpuOnlyEnhancer's fallback, set on both the field and through
            // updateContrast.
            contrast.updateContrast(
                2.062f,
                contrast.location
            )
            fallbackBmp.setFilter(contrast)
            // Renders from the caller's bitmap; any failure here returns it unchanged.
            fallbackBmp.getBitmapWithFilterApplied(bitmap)
        }catch (th: Throwable){
            AppHelper.logException("sigaf", th)
            bitmap
        }
    }
}
