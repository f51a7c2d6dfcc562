/*
 * Filters each edit to a page-number field so that only the digits 0 to 9 get in.
 */
package app.common

import android.text.InputFilter
import android.text.Spanned

/** Lets only digits into a page-number field. */
class CharInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) if (source[i] in '0'..'9') kept.append(source[i])
        // Null keeps the edit as typed; typing "1a2" keeps "12".
        return if (kept.length == end - start) null else kept
    }
}
