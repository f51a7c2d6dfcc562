package dd

import ed.StreamSource
import java.io.OutputStream
import java.nio.charset.Charset

/**
 * Writes the plain text of an RTF document: groups and control words are read, the text of
 * destinations (font and colour tables, styles, info, pictures, `{\*...}`) is left out, `\par` and
 * `\line` end lines, `\tab` is a tab and `\'hh` a byte of the document's code page (cp1252).
 * [onFinished] runs once the text is written.
 */
abstract class RtfTextExtractor {
    abstract fun onFinished()

    /** Reads [source] and writes its text to [out] in [charsetName] (UTF-8 when it names none). */
    fun convert(source: StreamSource, out: OutputStream, charsetName: String) {
        val rtf = source.input.readBytes().toString(Charsets.ISO_8859_1)
        val charset = runCatching { Charset.forName(charsetName) }.getOrDefault(Charsets.UTF_8)
        out.write(extractText(rtf).toByteArray(charset))
        out.flush()
        onFinished()
    }

    private fun extractText(rtf: String): String {
        val text = StringBuilder()
        // Depth at which a skipped destination began, -1 when text is kept
        var skipFrom = -1
        var depth = 0
        var i = 0
        while (i < rtf.length) {
            val c = rtf[i]
            when {
                c == '{' -> { depth++; i++ }
                c == '}' -> { if (depth == skipFrom) skipFrom = -1; depth--; i++ }
                c == '\\' && i + 1 < rtf.length -> {
                    val next = rtf[i + 1]
                    if (next.isLetter()) {
                        var end = i + 1
                        while (end < rtf.length && rtf[end].isLetter()) end++
                        val word = rtf.substring(i + 1, end)
                        while (end < rtf.length && (rtf[end] == '-' || rtf[end].isDigit())) end++
                        if (end < rtf.length && rtf[end] == ' ') end++
                        if (skipFrom < 0) {
                            when (word) {
                                "par", "line" -> text.append('\n')
                                "tab" -> text.append('\t')
                                in SKIPPED -> skipFrom = depth
                            }
                        }
                        i = end
                    } else if (next == '\'' && i + 3 < rtf.length) {
                        val code = rtf.substring(i + 2, i + 4).toIntOrNull(16)
                        if (skipFrom < 0 && code != null) text.append(byteArrayOf(code.toByte()).toString(CP1252))
                        i += 4
                    } else {
                        if (next == '*' && skipFrom < 0) skipFrom = depth
                        else if (skipFrom < 0 && (next == '\\' || next == '{' || next == '}')) text.append(next)
                        i += 2
                    }
                }
                c == '\r' || c == '\n' -> i++
                else -> { if (skipFrom < 0) text.append(c); i++ }
            }
        }
        return text.toString()
    }

    private companion object {
        val SKIPPED = setOf("fonttbl", "colortbl", "stylesheet", "info", "pict", "header", "footer", "object")
        val CP1252: Charset = runCatching { Charset.forName("windows-1252") }.getOrDefault(Charsets.ISO_8859_1)
    }
}
