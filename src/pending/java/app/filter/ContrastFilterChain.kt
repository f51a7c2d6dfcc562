package app.filter

import android.content.Context
import app.adjustable.AdjustableContrastFilter
import app.adjustable.BrightnessFilter
import app.adjustable.SharpenFilter
import app.filtertypes.FilterType

class ContrastFilterChain(context: Context) : FilterChain(context) {
    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, AdjustableContrastFilter()))

        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))

        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))

        if (filterModels == null) {
            filterModels = ArrayList(1)
        } else {
            filterModels!!.clear()
        }
        filterModels?.add(FilterModel(FilterType.CONTRAST, AdjustableContrastFilter()))
    }
}
