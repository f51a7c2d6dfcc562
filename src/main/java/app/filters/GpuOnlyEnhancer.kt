/*
 * Tries FTT mode 0 on a mutable ARGB_8888 copy and returns the copy if FTT reports success.
 * Otherwise it falls back to a GPUImage contrast filter at 2.062 applied to the original bitmap.
 * It needs gpuAvailable not false and supportsGlEs2 to return true, or else the input is returned,
 * as it is on any logged throwable.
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
import com.dj.lib.ftt.FTT

/**
 * The class is open, but processBitmap is final, so subclasses such as NoOpEnhancer can only
 * change setupFilters and still run this same pipeline.
 */
open class GpuOnlyEnhancer(context: Context) : FilterChain(context) {
    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }


   final override fun processBitmap(context: Context, m: Bitmap?): Bitmap? {
       val bitmap = m ?: return null
      try {
           if (AppUtils.gpuAvailable != false && AppUtils.supportsGlEs2(context)) {
               val bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true)

                  val applied = FTT.filterBitmap(context, bmp, 0)
                   return if (applied) {
                       bmp
                   } else {
                       val fallbackBmp = AppUtils.createGpuImage(context) ?: return bitmap
                       val contrast = ContrastFilter()
                       contrast.setContrast(2.062f)
                       fallbackBmp.setFilter(contrast)
                       // The fallback reads bitmap, not bmp, so whatever FTT wrote into the copy
                       // before returning false is not used.
                       fallbackBmp.getBitmapWithFilterApplied(bitmap)
                   }


           } else {
               return bitmap
           }
      } catch (th: Throwable) {
        AppHelper.logException("sdgaf", th)
        return bitmap
         }
    }
}
