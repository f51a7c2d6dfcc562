/*
 * Removes every match of a decoded, case-insensitive, Unicode-aware pattern from text entered into
 * a view that installs this filter.
 */
package app.util3

import android.text.InputFilter
import android.text.Spanned
import app.core2.AppHelper
import java.util.regex.Pattern

class PatternRemovingInputFilter : InputFilter {

    val disallowedPattern: Pattern = Pattern.compile(
        AppHelper.decodeString("", ""),
        Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
    )

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source == null) return null
        val matcher = disallowedPattern.matcher(source)
        // The whole source is scanned, not only start to end, and the existing text in dest is
        // never checked.
        return if (matcher.find()) matcher.replaceAll("") else source
    }
}
