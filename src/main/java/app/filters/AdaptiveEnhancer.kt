/*
 * Picks one of two enhancers for a bitmap using a score from ImageScorer. Scores below 0.2 go to
 * NoOpEnhancer and all others to DocFilterEnhancer. The score is cached on the instance, so
 * scoring runs at most once per enhancer. Any throwable is logged and the input bitmap is returned
 * unchanged.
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

class AdaptiveEnhancer(context: Context) : FilterChain(context) {

    /**
     * Set by the first successful scoring and reused for every later bitmap, so a new image is
     * only rescored after this is set back to null.
     */
    var cachedScore: Float? = null

    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }

    override fun processBitmap(context: Context, m: Bitmap?): Bitmap? {
        val bitmap = m ?: return null
        try {
            if (AppUtils.gpuAvailable != false) {
                // Lazy TFLite-Score
                val score = cachedScore ?: run {
                    val s = app.classifier.ImageScorer(context)
                    val v = s.scoreImage(bitmap)
                    s.interpreter?.close()
                    s.interpreter = null
                    v
                }.also { cachedScore = it }
                // For example, a score of 0.15 takes the NoOpEnhancer path and 0.2 takes the
                // DocFilterEnhancer path. NoOpEnhancer inherits GpuOnlyEnhancer's final
                // processBitmap, so that branch still runs FTT mode 0.
                return if (score < 0.2) {
                    NoOpEnhancer(context).processBitmap(context, bitmap)
                } else {
                    DocFilterEnhancer(context).processBitmap(context, bitmap)
                }
            }
        }catch (th: Throwable){
            AppHelper.logException("ntfe8uto", th)
        }
        return bitmap
    }
}
