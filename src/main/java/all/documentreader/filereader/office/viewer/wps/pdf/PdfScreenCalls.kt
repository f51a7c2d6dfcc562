package all.documentreader.filereader.office.viewer.wps.pdf

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.view.ToastHelper
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.b.DBDataRepo
import app.ui2.BaseActivity
import dratetro.PdfToWordHelper
import model.FileItem
import pdf.convert.PdfToWordConverter
import util.AppExecutors
import java.io.File

/** Members the PDF screen's callbacks call under these names. */

/** Posts [task] on a view that may not be there yet: nothing runs without the view. */
fun View?.post(task: Runnable): Boolean = this?.post(task) ?: false

/** `ExecutorHolder.get(context)`: the app's background executor. */
fun AppExecutors.Companion.get(context: Context): AppExecutors = getInstance(context)

/** The rename result: a short toast that says whether the file got its new name. */
fun ToastHelper.showRenameToast(context: Context, success: Boolean) {
    val text = if (success) R.string.pdf_rename_done else R.string.pdf_rename_failed
    Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
}

/** `FileItem.FileTypeDetector.fromFile(file)`: the file's item, its type read from the name. */
val FileItem.Companion.FileTypeDetector: FileItem.Companion get() = this

/** Converts [file] with the page count and password the screen already holds. */
suspend fun PdfToWordHelper.convertPdf(
    context: BaseActivity,
    file: FileItem,
    pageInfo: Pair<Int, String>,
    listener: PdfToWordHelper.ConvertListener
) {
    val task = converter ?: PdfToWordConverter().also { converter = it }
    task.convert(context, file, pageInfo, listener)
}

/** A conversion counts as the screen's running work. */
var JaldeTro2Activity.convertInProgress: Boolean
    get() = isProcessing
    set(value) {
        isProcessing = value
    }

/** The open document's path. */
val JaldeTro2Activity.path: String get() = filePath

/** The conversion starts: the screen shows its progress. */
fun JaldeTro2Activity.onConvertReady() = showProgress(null)

/** Reports the conversion's end back to the screen. */
val JaldeTro2Activity.convertListener: PdfToWordHelper.ConvertListener
    get() = PdfConvertListener(this)

class PdfConvertListener(private val activity: JaldeTro2Activity) : PdfToWordHelper.ConvertListener {
    override fun onPageCount(code: Int) {
        activity.convertInProgress = false
        activity.hideProgress()
        if (code == 0) activity.showMessage(activity.getString(R.string.pdf_convert_failed))
    }

    override fun onProgress(pageIndex: Int, currentPageProgress: Long) {}

    override fun onUnlocked(pageCount: Int, password: String) {
        activity.password = password
    }
}

/**
 * The PDF screen's posted steps: 0 lays the reader out again once the root view is laid out;
 * 1 (on the app's executor, after a rename) stores the renamed file among the recent files.
 */
class PdfViewerTask(private val activity: JaldeTro2Activity, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> activity.refreshLayout()
            else -> DBDataRepo.getInstance(activity).addOrUpdateRecentFile(FileItem.fromFile(File(activity.filePath)))
        }
    }
}


/** The file list's repository. */
fun all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo.Companion.get(context: Context) = getInstance(context)

/** A file record that can be opened. */
fun FileItem.isUsable(): Boolean = isValid

/** When the file was last opened (the recent list's order). */
var FileItem.lastOpened: Long
    get() = recentId
    set(value) {
        recentId = value
    }

/** A file record stands for the open document: it counts as a local file. */
var JaldeTro2Activity.hasFileModel: Boolean
    get() = isLocalFile
    set(value) {
        isLocalFile = value
    }

/** Shows the more button, which needs the file's record. */
fun JaldeTro2Activity.showMoreView() {
    moreTab?.visibility = View.VISIBLE
}

/** The converted file's record, for the recent files. */
fun DBDataRepo.findItem(file: File): FileItem? = if (file.exists()) FileItem.fromFile(file) else null

/** Stores [item] among the recent files. */
fun DBDataRepo.saveItem(item: FileItem, recent: Boolean) = addOrUpdateRecentFile(item)

/** The conversion's status icon shows while the conversion views are on. */
fun JaldeTro2Activity.shouldShowConvertIcon(): Boolean = convertUiActive

/** The conversion is done. */
fun JaldeTro2Activity.showConvertPrompt() = showToast(getString(R.string.pdf_convert_done), R.drawable.ic_convert_success)

/** The document can't be converted. */
fun JaldeTro2Activity.showConvertUnsupportedDialog() =
    showToast(getString(R.string.pdf_convert_unsupported), R.drawable.ic_convert_failed)

/** The conversion failed; [noSpace]: for want of free storage. */
fun JaldeTro2Activity.showConvertFailedDialog(noSpace: Boolean) = showToast(
    getString(if (noSpace) R.string.pdf_convert_no_space else R.string.pdf_convert_failed),
    R.drawable.ic_convert_failed
)
