package app.filters

import android.content.Context
import android.graphics.Bitmap
import app.errors.AppHelper
import app.filter.FilterChain
import app.filter.type.FilterType
import app.filter.adjust.BrightnessFilter
import app.filter.adjust.ContrastFilter
import app.filter.adjust.SharpenFilter
import app.filter.pass.PassThroughFilter
import app.util.AppUtils
import com.dj.lib.ftt.FTT

class FttGpuEnhancer(context: Context) : FilterChain(context) {

    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }

    override fun processBitmap(context: Context, bitmap: Bitmap): Bitmap {
        try {
            if (AppUtils.gpuAvailable != false && AppUtils.supportsGlEs2(context)) {
                val bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                // Same flow as FttFallbackEnhancer, except FTT gets 1 instead of 0 as its third
                // argument.
                FTT.filterBitmap(context, bmp, 1)

                // Without a GPU image the FTT-filtered copy is discarded and the original is
                // returned.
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
