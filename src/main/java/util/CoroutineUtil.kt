package util

import android.widget.TextView

/** Small shared helpers of the file actions: file-name extensions, the recent-open clock, text. */
object CoroutineUtil {
    /** Last time stamp given to a recent file, so that the recent list's order stays strict. */
    @JvmField
    var lastTimestamp: Long = 0L

    /** The extension after the last dot of a file name, or "" when there is none. */
    @JvmStatic
    fun getFileExtension(fileName: String): String = fileName.substringAfterLast('.', "")

    @JvmStatic
    fun setText(textView: TextView, text: CharSequence?) {
        textView.text = text
    }
}
