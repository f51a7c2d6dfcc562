/*
 * Lists the files in filesDir/template/fonts/<name>/<name> and flags each as bold or italic by its
 * file name. findFileName returns the first path matching both requested flags, or null.
 */
package app.fendaren

import android.content.Context
import textutils.normalizeName
import java.io.File

data class FontInfo(val context: Context, val name: String, val isBold: Boolean, val isItalic: Boolean) {

    inner class FontFile(fileName: String, val path: String) {
        val bold = fileName.contains("_bold")
        val italic = fileName.contains("_italic")
    }

    val files = arrayListOf<FontFile>()

    init {
        val f = File("${context.filesDir.resolve("template/fonts/$name").absolutePath}/$name")
        if (f.exists()) {
            files += f.listFiles()?.map {
                // Stripping the font name first leaves only the suffix to decide style, e.g. a
                // normalized arimo_bold.ttf becomes _bold.ttf.
                FontFile(it.name.normalizeName().replaceFirst(name, ""), it.absolutePath)
            } ?: emptyList()
        }
    }

    fun hasBoldItalic(): Boolean {
        return files.any { it.bold && it.italic }
    }

    fun findFileName(): String? {
        return files.firstOrNull { it.bold == isBold && it.italic == isItalic }?.path
    }

}
