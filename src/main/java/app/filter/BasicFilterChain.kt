/*
 * Fills chainFilters with default contrast, brightness and sharpen filters, in that order, and
 * leaves filterModels null. As a result, applyFilters returns the processBitmap result, here the
 * input bitmap, with no GPU pass.
 */
package app.filter

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter as BrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter as ContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter as SharpenFilter
import app.filtertypes.FilterType

class BasicFilterChain(context: Context) : FilterChain(context) {

    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }
}
