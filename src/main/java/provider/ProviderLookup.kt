/*
 * Looks up one text value for a document id through whichever of three content provider
 * authorities is installed, trying them in a fixed order and reading one column from the first
 * result row. The six fields hold the authorities and column names. The no-argument constructor
 * fills them through AppHelper.decodeString, and the Locale constructor fills them with arrays and
 * a DateFormatSymbols. queryProviderValue reads the fields with safe String casts, so any field
 * that holds something other than a String becomes null there. On failure it returns a fallback
 * string or the exception's message instead of throwing.
 */
package provider

import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.core2.AppHelper
import java.io.Serializable
import java.text.DateFormatSymbols
import java.util.Locale

class ProviderLookup {

    val authorityOne: Serializable
    val authorityTwo: Serializable
    val authorityThree: Serializable
    val idColumn: Serializable
    val titleColumn: Serializable
    val dateFormatSymbols: Serializable

    constructor() {
        authorityOne = AppHelper.decodeString("", "")
        authorityTwo = AppHelper.decodeString("", "")
        authorityThree = AppHelper.decodeString("", "")
        idColumn = AppHelper.decodeString("", "")
        titleColumn = AppHelper.decodeString("", "")
        dateFormatSymbols = AppHelper.decodeString("", "")
    }

    /**
     * Here every field except dateFormatSymbols gets a string array, and the safe casts in
     * queryProviderValue turn each array into null.
     */
    constructor(locale: Locale) {
        dateFormatSymbols = DateFormatSymbols(locale)
        authorityOne = arrayOf("", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
        authorityTwo = arrayOf("", "", "", "", "", "", "", "", "")
        authorityThree = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", "")
        idColumn = arrayOf("", "", "", "", "May", "", "July", "", "", "", "", "Dec", "")
        titleColumn = arrayOf("", "", "", "", "", "", "", "", "", "", "", "")
    }

    /**
     * Only the first installed authority is queried, and the result comes from the first row of
     * the cursor.
     */
    fun queryProviderValue(context: Context, docId: String): String? {
        val column = idColumn as? String
        val authority3 = authorityThree as? String
        val authority2 = authorityTwo as? String
        val authority1 = authorityOne as? String
        var uri: Uri
        var cursor: Cursor? = null
        try {
            // The authorities are tried in the order one, two, three, and the first one that
            // resolves builds a URI of the form decoded prefix + authority + "/" + docId.
            if (isProviderInstalled(context, authority1)) {
                uri = Uri.parse(AppHelper.decodeString("", "") + authority1 + "/" + docId)
            } else {
                if (isProviderInstalled(context, authority2)) {
                    uri = Uri.parse(AppHelper.decodeString("", "") + authority2 + "/" + docId)
                } else {
                    if (isProviderInstalled(context, authority3)) {
                        uri = Uri.parse(AppHelper.decodeString("", "") + authority3 + "/" + docId)
                    } else {
                        // When no authority resolves, the decoded fallback is returned without
                        // running a query.
                        return AppHelper.decodeString("", "")
                    }
                }
            }
            // The projection holds the id column plus dateFormatSymbols and titleColumn cast to
            // String?, but only the id column is read back.
            cursor = context.contentResolver.query(uri, arrayOf(column, dateFormatSymbols as String?, titleColumn as String?), null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                // If the column is absent, getColumnIndex returns -1, and the failure that follows
                // is handled in the catch.
                val result: String? = cursor.getString(cursor.getColumnIndex(column))
                // A null or empty value is replaced by the decoded fallback.
                return if (result == null || result.length == 0) AppHelper.decodeString("", "") else result
            }
            return AppHelper.decodeString("", "")
        } catch (ex: Exception) {
            ex.printStackTrace()
            // The exception's message is returned in place of a value, and that message may be
            // null.
            return ex.message
        } finally {
            // Runs on every path, including the early returns above, so an opened cursor is always
            // closed.
            if (cursor != null) {
                cursor.close()
            }
        }
    }

    companion object {
        @JvmStatic
        fun isProviderInstalled(context: Context?, key: String?): Boolean {
            var found = false
            try {
                // resolveContentProvider returns null when no provider has this authority. A null
                // context throws at `!!` inside the try, and like any other exception it gives
                // false.
                if (context!!.packageManager.resolveContentProvider(key, 0) != null) {
                    found = true
                }
            } catch (ex: Exception) {
            }
            return found
        }
    }
}
