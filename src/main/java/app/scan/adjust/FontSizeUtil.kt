package app.scan.adjust

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import app.common.PrefsHelper

/** The reading font size chosen in the settings: an index into small, normal, large. */
object FontSizeUtil {

    const val KEY_FONT_SIZE_INDEX = "font_size_index"

    private val labels = intArrayOf(R.string.font_size_small, R.string.font_size_normal, R.string.font_size_large)

    fun getFontSizeIndex(context: Context): Int =
        PrefsHelper.getInstance(context).getInt(1, KEY_FONT_SIZE_INDEX).coerceIn(0, labels.size - 1)

    fun getFontSizeLabel(context: Context, index: Int): String =
        context.getString(labels[index.coerceIn(0, labels.size - 1)])
}
