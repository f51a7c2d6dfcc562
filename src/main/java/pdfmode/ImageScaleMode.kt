package pdfmode

/**
 * How an image fills the box it is drawn in: FIT keeps its aspect ratio and centres it.
 */
enum class ImageScaleMode {
    FIT
}
