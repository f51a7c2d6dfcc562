package model

import all.documentreader.filereader.office.viewer.R

/**
 * Paper colours for new and recoloured PDF pages. [id] is kept in saved state; [value] is a colour
 * resource, except for CUSTOM, whose value is the colour itself. ORIGINAL keeps a page's own colour.
 */
enum class ColorOption(val id: Int, val value: Int) {
    ORIGINAL(0, R.color.page_color_white),
    WHITE(1, R.color.page_color_white),
    IVORY(2, R.color.page_color_ivory),
    GRAY(3, R.color.page_color_gray),
    BLUE(4, R.color.page_color_blue),
    GREEN(5, R.color.page_color_green),
    PINK(6, R.color.page_color_pink),
    CUSTOM(7, 0xFFFFFFFF.toInt())
}
