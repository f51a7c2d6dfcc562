package app.provider

import android.content.Context
import android.net.Uri

/** Reads single values of a content uri's row. */
object ContentUriHelper {

    /** The first row's [column] as text, or null when the provider has no such column or row. */
    fun getColumnValue(context: Context, uri: Uri, column: String): String? =
        try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(column)
                if (index != -1 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
}
