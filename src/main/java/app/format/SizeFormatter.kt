package app.format

import android.content.Context
import android.text.format.Formatter

/** A byte count as the user reads it (1.2 MB). */
object SizeFormatter {
    @JvmStatic
    fun format(context: Context, bytes: Long): String = Formatter.formatFileSize(context, bytes)
}
