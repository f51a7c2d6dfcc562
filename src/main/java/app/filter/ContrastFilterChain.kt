/*
 * Fills chainFilters with default contrast, brightness and sharpen filters, and sets filterModels
 * to a list holding one separate default contrast filter. That contrast filter is the only one
 * applyFilters runs for this chain.
 */
package app.filter

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter as AdjustableContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter as BrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter as SharpenFilter
import app.filtertypes.FilterType

class ContrastFilterChain(context: Context) : FilterChain(context) {
    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, AdjustableContrastFilter()))

        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))

        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))

        // This runs from the base constructor, where filterModels is still null, so the clear
        // branch is taken only if setupFilters runs again.
        if (filterModels == null) {
            filterModels = ArrayList(1)
        } else {
            filterModels!!.clear()
        }
        filterModels?.add(FilterModel(FilterType.CONTRAST, AdjustableContrastFilter()))
    }
}
