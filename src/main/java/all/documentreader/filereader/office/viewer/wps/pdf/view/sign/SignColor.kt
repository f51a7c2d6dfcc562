package all.documentreader.filereader.office.viewer.wps.pdf.view.sign

import android.graphics.Color

/** The ink colours offered for a signature, with the labels its events carry. */
enum class SignColor(val hex: String, val label: String) {
    BLACK("#FF000000", "black"),
    BLUE("#FF1A73E8", "blue"),
    RED("#FFD93025", "red");

    val color: Int get() = Color.parseColor(hex)

    companion object {
        @JvmStatic
        fun getColorLabel(color: Int): String = entries.firstOrNull { it.color == color }?.label ?: "custom"

        /** The pen width (1 to 100) as thin, medium or thick. */
        @JvmStatic
        fun getWidthLabel(width: Int): String = when {
            width < 34 -> "thin"
            width < 67 -> "medium"
            else -> "thick"
        }
    }
}
