/*
 * Inserts line breaks so a TextView's text fits its current width, breaking between words where
 * possible and inside a word only when that word alone is wider than the view. wrapText measures
 * with the view's own Paint, rebuilds the string word by word, and returns it without changing the
 * view's text, falling back to the original string on any exception.
 */
package app.util3

import android.graphics.Paint
import androidx.appcompat.widget.AppCompatTextView
import app.core2.AppHelper
object TextWrapper {
    /**
     * @param tv  AppCompatTextView, у которого нужно «оборвать» длинные слова,
     *            чтобы все переносы были только по пробелам.
     * @return  уже модифицированный текст (с '\n' внутри слов),
     *          не изменяет tv.text само по себе; при ошибке — исходный текст.
     */
    fun wrapText(tv: AppCompatTextView): String {
        val original = tv.text.toString()
        var wrapped = original
        try {
            val paint: Paint = tv.paint
            // Width is 0 before layout, and then nearly every character lands on its own line, so
            // this needs a laid-out view.
            val maxWidth = tv.width.toFloat()

            if (original.isEmpty()) return wrapped
            if (paint.measureText(original) <= maxWidth) return original

            val words = original.split(" ")
            val sb = StringBuilder()
            val spaceW = paint.measureText(" ")
            var lineWidth = 0f

            for (word in words) {
                val wordW = paint.measureText(word)
                // An over-wide word starts a new line and is cut greedily: with room for four
                // characters, abcdefghij becomes abcd, efgh and ij on separate lines, and
                // lineWidth restarts at the width of ij.
                if (wordW > maxWidth) {
                    // слово длиннее строки: разбиваем его посимвольно
                    if (lineWidth > 0f) sb.append('\n')
                    var chunk = ""
                    for (c in word) {
                        val test = chunk + c
                        if (paint.measureText(test) <= maxWidth) {
                            chunk = test
                        } else {
                            sb.append(chunk).append('\n')
                            chunk = c.toString()
                        }
                    }
                    sb.append(chunk)
                    lineWidth = paint.measureText(chunk)
                } else {
                    // A space is counted only when the line already has text: with maxWidth 100,
                    // lineWidth 60, a space of 5 and a word of 40, need is 105, so the word moves
                    // to a new line.
                    val need = lineWidth + wordW + if (lineWidth > 0f) spaceW else 0f
                    if (need <= maxWidth) {
                        if (lineWidth > 0f) {
                            sb.append(" ")
                            lineWidth += spaceW
                        }
                        sb.append(word)
                        lineWidth += wordW
                    } else {
                        sb.append('\n').append(word)
                        lineWidth = wordW
                    }
                }
            }

            wrapped = sb.toString()
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
        return wrapped
    }
}
