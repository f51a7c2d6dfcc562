package app.filter

import android.content.Context
import app.adjustable.BrightnessFilter
import app.adjustable.ContrastFilter
import app.adjustable.SharpenFilter
import app.filtertypes.FilterType

class BasicFilterChain(context: Context) : FilterChain(context) {

    override fun setupFilters() {
        chainFilters.add(FilterModel(FilterType.CONTRAST, ContrastFilter()))
        chainFilters.add(FilterModel(FilterType.BRIGHTNESS, BrightnessFilter()))
        chainFilters.add(FilterModel(FilterType.SHARPEN, SharpenFilter()))
    }
}
