/*
 * Manages the font catalog under filesDir/template/fonts. copyDefaultConfig seeds
 * fonts_config.json from assets, and loadFontConfigs parses it into FontDownloadInfo entries, each
 * given a bundled cover drawable and ratio by getResourceInfo. unzipFonts expands a downloaded
 * archive beside itself. On a fresh install, copyDefaultConfig has to run before loadFontConfigs
 * can return anything. The object keeps no fields.
 */
package app.fendaren

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import logging.Logger2
import org.json.JSONArray
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

object FontFileManager {

    data class FontResourceInfo(val resId: Int, val aspectRatio: Float)
    /**
     * Matches fontName case-insensitively, so "Arimo" yields the arimo drawable and 37/16 ≈ 2.31
     * as width over height. Unlisted names get resId 0 and ratio 0f, which marks a font without a
     * bundled cover.
     */
    private fun getResourceInfo(fontName: String): FontResourceInfo {
        return when (fontName.lowercase()) {
            "arimo" -> FontResourceInfo(R.drawable.arimo, 37f/16f)
            "abril_fatface" -> FontResourceInfo(R.drawable.abril_fatface, 96f/13f)
            "corinthia" -> FontResourceInfo(R.drawable.corinthia, 59f/11f)
            "dancing_script" -> FontResourceInfo(R.drawable.dancing_script, 39f/8f)
            "fira_sans" -> FontResourceInfo(R.drawable.fira_sans, 38f/12f)
            "inter" -> FontResourceInfo(R.drawable.inter, 31f/18f)
            "knewave" -> FontResourceInfo(R.drawable.knewave, 64f/15f)
            "lato" -> FontResourceInfo(R.drawable.lato, 28f/20f)
            "merriweather" -> FontResourceInfo(R.drawable.merriweather, 48f/10f)
            "montserrat" -> FontResourceInfo(R.drawable.montserrat, 79f/20f)
            "noto_sans" -> FontResourceInfo(R.drawable.noto_sans, 69f/20f)
            "noto_sans_jp" -> FontResourceInfo(R.drawable.noto_sans_jp, 88f/18f)
            "noto_sans_kr" -> FontResourceInfo(R.drawable.noto_sans_kr, 81f/18f)
            "open_sans" -> FontResourceInfo(R.drawable.open_sans, 71f/20f)
            "roboto" -> FontResourceInfo(R.drawable.roboto, 46f/16f)
            "source_serif_pro" -> FontResourceInfo(R.drawable.source_serif_pro, 103f/18f)
            "source_han_serif_cn" -> FontResourceInfo(R.drawable.source_han_serif_cn, 139f/20f)
            "source_han_sans_jp" -> FontResourceInfo(R.drawable.source_han_sans_jp, 129f/20f)
            "source_han_sans_kr" -> FontResourceInfo(R.drawable.source_han_sans_kr, 131f/20f)
            "source_han_sans_sc" -> FontResourceInfo(R.drawable.source_han_sans_sc, 13f/2f)
            "times_new_roman" -> FontResourceInfo(R.drawable.times_new_roman, 93f/9f)
            "roboto_semibold" -> FontResourceInfo(R.drawable.roboto_semibold, 122f/13f)
            "roboto_medium" -> FontResourceInfo(R.drawable.roboto_medium, 114f/13f)
            else -> FontResourceInfo(0, 0f)
        }
    }

    /**
     * Copies only when the file is missing or empty, so an existing non-empty catalog is never
     * overwritten. Failures are printed and logged, not thrown; an empty file left by a failed
     * copy is retried on the next call.
     */
    fun copyDefaultConfig(context: Context) {
        val configFile = File(context.filesDir, "template/fonts/fonts_config.json")
        if (configFile.exists() && configFile.length() > 0) return
        try {
            context.assets.open("fonts_config.json").use { inputStream ->
                configFile.parentFile?.mkdirs()
                configFile.createNewFile()
                configFile.outputStream().use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger2.logMessage("font config: copy from assets exception ${e.message}")
        }
    }

    /**
     * Builds one entry per array element in file order, each needing the string keys fontName,
     * fontDisplayName, fontDownloadUrl and fontCoverUri. Malformed JSON or any missing key throws
     * inside the try, and the whole call then returns an empty list, not the entries parsed so
     * far.
     */
    fun loadFontConfigs(context: Context): List<FontDownloadInfo> {
        val configFile = File(context.filesDir, "template/fonts/fonts_config.json")
        if (!configFile.exists() && configFile.length() <= 0) {
            return emptyList()
        }

        val jsonString = configFile.readText()
        try {
            val jsonArray = JSONArray(jsonString)
            val fontList = mutableListOf<FontDownloadInfo>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val fontName = jsonObject.getString("fontName")
                val fontDisplayName = jsonObject.getString("fontDisplayName")
                val fontDownloadUrl = jsonObject.getString("fontDownloadUrl")
                val fontCoverUri = jsonObject.getString("fontCoverUri")
                val resourceInfo = getResourceInfo(fontName)
                fontList.add(
                    FontDownloadInfo(
                        fontName = fontName,
                        fontDisplayName = fontDisplayName,
                        fontDownloadUrl = fontDownloadUrl,
                        fontCoverUri = fontCoverUri,
                        fontCoverResId = resourceInfo.resId,
                        fontCoverAspectRatio = resourceInfo.aspectRatio
                    )
                )
            }
            return fontList
        } catch (e: Exception) {
            e.printStackTrace()
            return emptyList()
        }
    }

    /**
     * Only builds the path template/fonts/<fontName> under filesDir; it neither creates nor checks
     * the file.
     */
    fun getFontFile(context: Context, info: FontDownloadInfo): File {
        return File(File(context.filesDir, "template/fonts/${info.fontName}").absolutePath)
    }

    /**
     * Extracts each entry, keeping its relative path, into the zip's own parent folder, so a zip
     * at template/fonts/arimo unpacks into template/fonts. Existing files are overwritten, and
     * IOException from opening or writing reaches the caller.
     */
    @Throws(IOException::class)
    fun unzipFonts(zipFile: File) {
        val zipArchive = ZipFile(zipFile)
        val extractDir = zipFile.parentFile ?: return
        zipArchive.use { zip ->
            val extractRoot = extractDir.canonicalPath + File.separator
            zip.entries().asSequence().forEach { entry ->
                val outputFile = File(extractDir, entry.name)
                // skip entries whose path would land outside the target folder
                if (!outputFile.canonicalPath.startsWith(extractRoot)) return@forEach
                if (entry.isDirectory) {
                    outputFile.mkdirs()
                } else {
                    // Entries can come without their directory entries, so parent folders are made
                    // per file.
                    outputFile.parentFile?.mkdirs()
                    outputFile.outputStream().use { outputStream ->
                        val inputStream = zip.getInputStream(entry)
                        inputStream.copyTo(outputStream)
                    }
                }
            }
        }
    }
}
