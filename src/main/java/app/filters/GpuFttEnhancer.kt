/*
 * Filters a mutable ARGB_8888 copy of the bitmap with FTT mode 1 and returns that copy directly,
 * with no GPUImage step. The OpenGL ES check is done inline through ActivityManager instead of
 * AppUtils. Any failure of that check returns the input without logging, while errors after it are
 * logged before the input is returned.
 */
package app.filters

import android.app.ActivityManager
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

class GpuFttEnhancer(context: Context) : FilterChain(context) {
    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }

    override fun processBitmap(context: Context, m: Bitmap?): Bitmap? {
        val bitmap = m ?: return null
        try {
            // Runs when gpuAvailable is true or null; only an explicit false skips processing
            // and returns the input as is.
            if (AppUtils.gpuAvailable != false){
                // Requires OpenGL ES 2.0 or newer
                try {
                    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val reqGlEsVersion = activityManager.deviceConfigurationInfo.reqGlEsVersion
                    // The major version sits in the high 16 bits, so 0x20000 is ES 2.0; a device
                    // reporting 0x10001 (ES 1.1) gets the input back.
                    if (reqGlEsVersion < 0x20000) {
                        return bitmap
                    }
                }catch (e: Throwable){
                    return bitmap
                }
                val bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                FTT.filterBitmap(context, bmp, 1)
                // Once FTT returns, the copy is returned, so on this path the caller receives a
                // new bitmap object, never the input.
                return bmp
            }
        }catch (th: Throwable){
            AppHelper.logException("c2gafpb", th)
        }
        return bitmap
    }
}
