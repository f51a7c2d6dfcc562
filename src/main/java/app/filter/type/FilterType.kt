package app.filter.type

/** Which adjustment a filter of a scan filter chain makes. */
enum class FilterType {
    CONTRAST,
    BRIGHTNESS,
    SHARPEN
}
