/*
 * Keeps a process-wide catalogue of downloadable PDF fonts and starts their downloads. getFontList
 * builds the 16-entry catalogue once, derives each font's file paths under filesDir/template/fonts
 * and marks it EXIST or NOT_EXIST with isFontDownloaded. Later calls only re-check status on the
 * cached list. downloadFont sets a font to DOWNLOADING and runs FontDownloadJob on an IO
 * coroutine, keeping the Job in fontsByName so a second request for the same font name is ignored
 * while the first is active. launchFontDownload moves an error report for a font onto the main
 * thread through DownloadErrorDispatch.
 */
package app.fendaren

import all.documentreader.filereader.office.viewer.R

import android.content.Context

import app.support.NotificationParams
import font.viewmodel.JaldeTroFontViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import fonts.DownloadError
import fonts.DownloadStatus
import fonts.FontInnerInfo
import fonts.PdfFont
import fonts.S3FontInfo

import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * As a Kotlin object there is one instance for the whole process, so every caller sees the same
 * fontList and the same running jobs in fontsByName.
 */
object FontManager {
    /**
     * Built with default settings, this flow keeps no replay and no extra buffer: a value emitted
     * while nobody collects is dropped, and otherwise emit suspends until every collector has
     * taken it.
     */
    val fontScope = MutableSharedFlow<PdfFont>()
    /**
     * Filled by the first getFontList call that finds it empty and returned as is afterwards; its
     * order is the sorted catalogue order.
     */
    val fontList = ArrayList<PdfFont>()
    /**
     * Download jobs keyed by s3FontInfo.fontName; downloadFont checks isActive on a font's entry
     * before starting another download of it.
     */
    val fontsByName = HashMap<String, Job>()

    /**
     * A font counts as present only when both its regular-style file at fileName and the finish
     * tag in its tag folder exist; the bold and italic files are not checked, so a font missing
     * only those still counts as downloaded.
     */
    fun isFontDownloaded(context: Context, font: PdfFont): Boolean {
        // The tag sits in the folder named by the tagName, not in fontPath. For a tagName of arimo it is
        // filesDir/template/fonts/arimo/font_download_finish_tag.
        val tagFile = File(File(File(context.applicationContext.filesDir, "template/fonts/" + font.s3FontInfo.tagName).absolutePath), "font_download_finish_tag")
        return File(font.fileName).exists() && tagFile.exists()
    }

    /**
     * Downloads [font] from the font server (a setting) unless a download of it runs already; the
     * result goes to [viewModel] (success or error event).
     */
    fun downloadFont(context: Context, font: PdfFont, viewModel: JaldeTroFontViewModel) {
        val name = font.s3FontInfo.fontName
        // Only an active job blocks a new start: if the earlier download finished, failed or was
        // cancelled, isActive is false and a fresh download replaces it in the map.
        if (fontsByName[name]?.isActive == true) return
        // Status changes on the calling thread before the coroutine is launched, so a list read
        // right after this call already shows DOWNLOADING.
        font.status = DownloadStatus.DOWNLOADING
        // Each call makes a new CoroutineScope on Dispatchers.IO that nothing else holds, so the
        // stored Job is the only handle for checking or cancelling this download.
        fontsByName[name] = CoroutineScope(Dispatchers.IO).launch {
            // The job gets the application context rather than the caller's, so an Activity passed
            // in is not kept alive for the length of the download; the view model travels wrapped
            // in NotificationParams.
            FontDownloadJob(context.applicationContext, font, NotificationParams(viewModel, 0)).run()
        }
    }

    /**
     * Starts no download: it runs DownloadErrorDispatch with font, callback and error on
     * Dispatchers.Main, so that dispatch happens on the main thread even when this is called from
     * a background coroutine.
     */
    fun launchFontDownload(font: PdfFont, error: DownloadError, callback: NotificationParams) {
        CoroutineScope(Dispatchers.Main).launch {
            DownloadErrorDispatch(font, callback, error).run()
        }
    }

    /**
     * Returns the shared fontList itself, not a copy, so a change a caller makes to the returned
     * list shows up in every later call.
     */
    fun getFontList(context: Context): ArrayList<PdfFont> {
        // A non-empty list is taken as already built and only its statuses are refreshed, so the
        // catalogue and its paths are computed only while the list is empty.
        if (fontList.isNotEmpty()) {
            fontList.forEach {
                // The refresh can only promote a font to EXIST: a font not found on disk keeps its
                // current status, so DOWNLOADING stays during a download and an EXIST font whose
                // files were removed stays EXIST.
                it.status = if (isFontDownloaded(context, it)) DownloadStatus.EXIST else it.status
            }
        } else {
            // This is the same filesDir/template/fonts root under which isFontDownloaded looks for
            // each font's tag folder; every font path below is built from it.
            val destDir = File(context.filesDir, "template/fonts").absolutePath
            // Sixteen entries: ten give regular, bold, italic and bold-italic files, and six, such
            // as Noto Sans JP, give only regular and bold. The result is sorted by fontName using
            // plain String ordering, which is case-sensitive and compares UTF-16 code units.
            listOf(
                S3FontInfo(
                    "Arimo",
                    "arimo",
                    FontInnerInfo(
                        "Arimo-Regular",
                        "Arimo-Bold",
                        "Arimo-Italic",
                        "Arimo-BoldItalic"
                    ),
                    R.string.arimo,
                    R.drawable.sample_font_arimo,
                    "A",
                    "arimo.zip",
                    "/arimo/arimo/",
                    "arimo_regular.ttf",
                    "arimo_bold.ttf",
                    "arimo_italic.ttf",
                    "arimo_bold_italic.ttf"
                ),
                S3FontInfo(
                    "Fira Sans",
                    "fira_sans",
                    FontInnerInfo(
                        "FiraSans-Regular",
                        "FiraSans-Bold",
                        "FiraSans-Italic",
                        "FiraSans-BoldItalic"
                    ),
                    R.string.fira_sans,
                    R.drawable.sample_font_fira_sans,
                    "F",
                    "fira_sans.zip",
                    "/fira_sans/fira_sans/",
                    "fira_sans_regular.otf",
                    "fira_sans_bold.otf",
                    "fira_sans_italic.otf",
                    "fira_sans_bold_italic.otf"
                ),
                S3FontInfo(
                    "Inter",
                    "inter",
                    FontInnerInfo(
                        "Inter24pt-Regular",
                        "Inter24pt-Bold",
                        "Inter24pt-Italic",
                        "Inter24pt-BoldItalic"
                    ),
                    R.string.inter,
                    R.drawable.sample_font_inter,
                    "I",
                    "inter.zip",
                    "/inter/inter/",
                    "inter_regular.ttf",
                    "inter_bold.ttf",
                    "inter_italic.ttf",
                    "inter_bold_italic.ttf"
                ),
                S3FontInfo(
                    "Noto Sans",
                    "noto_sans",
                    FontInnerInfo(
                        "NotoSans-Regular",
                        "NotoSans-Bold",
                        "NotoSans-Italic",
                        "NotoSans-BoldItalic"
                    ),
                    R.string.noto_sans,
                    R.drawable.sample_font_noto_sans,
                    "N",
                    "noto_sans.zip",
                    "/noto_sans/noto_sans/",
                    "noto_sans_regular.ttf",
                    "noto_sans_bold.ttf",
                    "noto_sans_italic.ttf",
                    "noto_sans_bold_italic.ttf"
                ),
                S3FontInfo(
                    "Noto Sans JP",
                    "noto_sans_jp",
                    FontInnerInfo("NotoSansJP-Regular", "NotoSansJP-Bold"),
                    R.string.noto_sans_jp,
                    R.drawable.sample_font_noto_sans_jp,
                    "N",
                    "noto_sans_jp.zip",
                    "/noto_sans_jp/noto_sans_jp/",
                    "noto_sans_jp_regular.ttf",
                    "noto_sans_jp_bold.ttf"
                ),
                S3FontInfo(
                    "Noto Sans KR",
                    "noto_sans_kr",
                    FontInnerInfo("NotoSansKR-Regular", "NotoSansKR-Bold"),
                    R.string.noto_sans_kr,
                    R.drawable.sample_font_noto_sans_kr,
                    "N",
                    "noto_sans_kr.zip",
                    "/noto_sans_kr/noto_sans_kr/",
                    "noto_sans_kr_regular.ttf",
                    "noto_sans_kr_bold.ttf"
                ),
                S3FontInfo(
                    "思源宋体",
                    "source_han_serif_cn",
                    FontInnerInfo("SourceHanSerifCN-Regular", "SourceHanSerifCN-Bold"),
                    R.string.source_serif_han_cn,
                    R.drawable.sample_font_source_han_serif_cn,
                    "S",
                    "source_han_serif_cn.zip",
                    "/source_han_serif_cn/source_han_serif_cn/",
                    "source_han_serif_cn_regular.otf",
                    "source_han_serif_cn_bold.otf"
                ),
                S3FontInfo(
                    "Source Han Sans JP",
                    "source_han_sans_jp",
                    FontInnerInfo("SourceHanSansJP-Regular", "SourceHanSansJP-Bold"),
                    R.string.source_sans_han_jp,
                    R.drawable.sample_font_source_han_sans_jp,
                    "S",
                    "source_han_sans_jp.zip",
                    "/source_han_sans_jp/source_han_sans_jp/",
                    "source_han_sans_jp_regular.otf",
                    "source_han_sans_jp_bold.otf"
                ),
                S3FontInfo(
                    "Source Han Sans KR",
                    "source_han_sans_kr",
                    FontInnerInfo("SourceHanSansKR-Regular", "SourceHanSansKR-Bold"),
                    R.string.source_sans_han_kr,
                    R.drawable.sample_font_source_han_sans_kr,
                    "S",
                    "source_han_sans_kr.zip",
                    "/source_han_sans_kr/source_han_sans_kr/",
                    "source_han_sans_kr_regular.otf",
                    "source_han_sans_kr_bold.otf"
                ),
                S3FontInfo(
                    "思源黑体",
                    "source_han_sans_sc",
                    FontInnerInfo("SourceHanSansSC-Regular", "SourceHanSansSC-Bold"),
                    R.string.source_sans_han_cn,
                    R.drawable.sample_font_source_han_sans_sc,
                    "S",
                    "source_han_sans_sc.zip",
                    "/source_han_sans_sc/source_han_sans_sc/",
                    "source_han_sans_sc_regular.otf",
                    "source_han_sans_sc_bold.otf"
                ),
                S3FontInfo(
                    "Lato",
                    "lato",
                    FontInnerInfo(
                        "Lato-Regular",
                        "Lato-Bold",
                        "Lato-Italic",
                        "Lato-BoldItalic"
                    ),
                    R.string.lato,
                    R.drawable.sample_font_lato,
                    "L",
                    "lato.zip",
                    "/lato/lato/",
                    "lato_regular.ttf",
                    "lato_bold.ttf",
                    "lato_italic.ttf",
                    "lato_bold_italic.ttf"
                ),
                S3FontInfo(
                    "Merriweather",
                    "merriweather",
                    FontInnerInfo(
                        "Merriweather-Regular",
                        "Merriweather-Bold",
                        "Merriweather-Italic",
                        "Merriweather-BoldItalic"
                    ),
                    R.string.merriweater,
                    R.drawable.sample_font_merriweather,
                    "M",
                    "merriweather.zip",
                    "/merriweather/merriweather/",
                    "merriweather_regular.ttf",
                    "merriweather_bold.ttf",
                    "merriweather_italic.ttf",
                    "merriweather_bold_italic.ttf"
                ),
                S3FontInfo(
                    "Montserrat",
                    "montserrat",
                    FontInnerInfo(
                        "Montserrat-Regular",
                        "Montserrat-Bold",
                        "Montserrat-Italic",
                        "Montserrat-BoldItalic"
                    ),
                    R.string.montserrat,
                    R.drawable.sample_font_montserrat,
                    "M",
                    "montserrat.zip",
                    "/montserrat/montserrat/",
                    "montserrat_regular.ttf",
                    "montserrat_bold.ttf",
                    "montserrat_italic.ttf",
                    "montserrat_bold_italic.ttf"
                ),
                S3FontInfo(
                    "Open Sans",
                    "open_sans",
                    FontInnerInfo(
                        "OpenSans-Regular",
                        "OpenSans-Bold",
                        "OpenSans-Italic",
                        "OpenSans-BoldItalic"
                    ),
                    R.string.open_sans,
                    R.drawable.sample_font_open_sans,
                    "O",
                    "open_sans.zip",
                    "/open_sans/open_sans/",
                    "open_sans_regular.ttf",
                    "open_sans_bold.ttf",
                    "open_sans_italic.ttf",
                    "open_sans_bold_italic.ttf"
                ),
                S3FontInfo(
                    "Roboto",
                    "roboto",
                    FontInnerInfo(
                        "Roboto-Regular",
                        "Roboto-Bold",
                        "Roboto-Italic",
                        "Roboto-BoldItalic"
                    ),
                    R.string.roboto,
                    R.drawable.sample_font_roboto,
                    "R",
                    "roboto.zip",
                    "/roboto/roboto/",
                    "roboto_regular.ttf",
                    "roboto_bold.ttf",
                    "roboto_italic.ttf",
                    "roboto_bold_italic.ttf"
                ),
                S3FontInfo(
                    "Source Serif Pro",
                    "source_serif_pro",
                    FontInnerInfo(
                        "SourceSerifPro-Regular",
                        "SourceSerifPro-Bold",
                        "SourceSerifPro-It",
                        "SourceSerifPro-BoldIt"
                    ),
                    R.string.source_serif_pro,
                    R.drawable.sample_font_source_serif_pro,
                    "S",
                    "source_serif_pro.zip",
                    "/source_serif_pro/source_serif_pro/",
                    "source_serif_pro_regular.otf",
                    "source_serif_pro_bold.otf",
                    "source_serif_pro_italic.otf",
                    "source_serif_pro_bold_italic.otf"
                )
            ).sortedBy { it.fontName }.map { fontInfo ->
                PdfFont(fontInfo).apply {
                    // fontPath both starts and ends with a slash, so plain concatenation works. For
                    // example, destDir + "/arimo/arimo/" + "arimo_regular.ttf" gives
                    // ".../template/fonts/arimo/arimo/arimo_regular.ttf".
                    localPath = "$destDir${fontInfo.fontPath}"
                    // fileName is the regular-style file and is what isFontDownloaded tests;
                    // unlike the optional styles below, it is set for every entry.
                    fileName =
                       "$destDir${fontInfo.fontPath}${fontInfo.regular}"
                    // Each optional style gets a path only when its file name is non-null; a null
                    // name leaves that path as PdfFont set it.
                    fontInfo.bold?.let { boldPath = "$destDir${fontInfo.fontPath}$it" }
                    fontInfo.italic?.let { italicPath = "$destDir${fontInfo.fontPath}$it" }
                    fontInfo.boldItalic?.let { boldItalicPath = "$destDir${fontInfo.fontPath}$it" }
                    // This must come after fileName (the regular file) is set, because isFontDownloaded reads it.
                    status = if (isFontDownloaded(context, this)) DownloadStatus.EXIST else DownloadStatus.NOT_EXIST
                }
            }.apply { fontList.addAll(this) }
        }
        // addAll above runs only after every entry is built and given a status, so on the first
        // call the returned list is never half-filled.
        return fontList
    }
}
