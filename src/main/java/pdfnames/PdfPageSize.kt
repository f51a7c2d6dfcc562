package pdfnames

/**
 * How an image's bytes are encoded when they go into a page.
 */
enum class PdfPageSize {
    JPEG
}
