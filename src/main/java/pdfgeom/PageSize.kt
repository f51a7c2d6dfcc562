package pdfgeom

/**
 * A page's size in PDF points (1/72 inch) and its rotation in degrees.
 */
data class PageSize(val width: Float, val height: Float, val rotation: Int) {
    companion object {
        /** A4 upright. */
        val STANDARD = PageSize(595f, 842f, 0)
    }
}
