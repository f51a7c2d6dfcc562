package input

import android.text.InputFilter
import android.text.Spanned

/** Drops the characters that a file name may not hold. */
class NameInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (c !in FORBIDDEN && !c.isISOControl()) kept.append(c)
        }
        return if (kept.length == end - start) null else kept
    }

    companion object {
        const val FORBIDDEN = "\\/:*?\"<>|"
    }
}
