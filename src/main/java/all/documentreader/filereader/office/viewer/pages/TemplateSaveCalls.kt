package all.documentreader.filereader.office.viewer.pages

import android.content.Context
import androidx.appcompat.app.b.DBDataRepo
import app.util3.ExportFileHelper
import menu.SaveFormat
import model.FileItem
import java.io.File

/** Members the template editor's save steps call under these names. */

/** Runs [block] on the main thread with the save's progress (100: the save has ended). */
internal fun TemplateEditorActivity.post(block: (Int) -> Unit) {
    handler.post { block(100) }
}

/** The image is saved: the loading view goes and [onResult] gets the file's path. */
internal fun TemplateEditorActivity.onImageSaved(file: File?, onResult: (String) -> Unit) {
    setLoadingVisible(false)
    if (file != null) onResult(file.absolutePath)
}

/** A new export file named [baseName], in the export folder, with the format's extension. */
fun ExportFileHelper.createExportFile(context: Context, saveFormat: SaveFormat, baseName: String): File {
    val dir = getExportDir()
    if (!dir.exists()) dir.mkdirs()
    val extension = when (saveFormat) {
        SaveFormat.PNG -> ".png"
        SaveFormat.JPG -> ".jpg"
        SaveFormat.PDF -> ".pdf"
    }
    var file = File(dir, baseName + extension)
    var i = 1
    while (file.exists() && i < 101) file = File(dir, baseName + "(" + i++ + ")" + extension)
    return file
}

/** The saved file's item, for the recent files. */
fun DBDataRepo.findByFile(file: File): FileItem? = if (file.exists()) FileItem.fromFile(file) else null

/** Stores [item] among the recent files. */
fun DBDataRepo.refreshEntry(item: FileItem, recent: Boolean) = addOrUpdateRecentFile(item)

/** The save was stopped: the loading view goes. */
internal suspend fun TemplateEditorActivity.SaveToImageCancelTask() {
    SaveToPdfDoneCoroutine()
}

/** There was no editor view to save: the save fails as a failed save does. */
internal suspend fun TemplateEditorActivity.SaveToImageNoViewTask(onProgress: (Int) -> Unit) {
    SaveToImageFailureCoroutine(onProgress)
}

/** The image save's last steps, called on the activity. */
internal suspend fun TemplateEditorActivity.SaveToImageExportTask(onResult: (String) -> Unit, file: File?) {
    SaveToImageExportTask(this, onResult, file).run()
}

internal suspend fun TemplateEditorActivity.SaveToImageErrorTask() {
    SaveToImageErrorTask(this).run()
}

/** The resume step's ad: the splash full-screen ad. */
fun all.documentreader.filereader.office.viewer.ad.SplashAdManager.Factory.createAd(context: Context) =
    getInstance(context)

/** Why the ad may not show now (3: the interval between ads holds it back), or null. */
fun all.documentreader.filereader.office.viewer.ad.AdHelper.resolveAdState(
    ad: ads.BaseFullscreenAd,
    activity: android.app.Activity
): Int? = checkAdBlockReason(ad, activity)

/** Shows the splash ad once the interval between ads has passed. */
internal val TemplateEditorActivity.delayedRunnable: Runnable
    get() = Runnable {
        if (isUiReady()) all.documentreader.filereader.office.viewer.ad.SplashAdManager.getInstance(this).showAd(this)
    }

/** Applies the result that waited for the template: [path], as background or as an item. */
internal fun TemplateEditorActivity.applyDeferred(path: String, isBackground: Boolean) {
    applyResult(path, isBackground)
}

/** Every resume is logged. */
internal val TemplateEditorActivity.skipLog: Boolean get() = false

/** Where the editor was opened from (1-4). */
internal val TemplateEditorActivity.resumeSource: Int get() = sourceType

/** The saved text's underline and strikethrough. */
val app.template.ViewRecord.TextViewRecord.isUnderline: Boolean get() = underline
val app.template.ViewRecord.TextViewRecord.isStrikethrough: Boolean get() = strikethrough

/** The running app. */
val all.documentreader.filereader.office.viewer.ProApplication.Companion.instance
    get() = getInstance()

/** Logs which way ([name]) a picture of a template view from [viewFrom] was chosen. */
internal fun TemplateEditorActivity.reportView(viewFrom: Int, name: String) {
    app.util4.CommonUtils.logEvent("template_image", name + viewFrom)
}
