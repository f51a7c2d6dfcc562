package app.viewer.base

import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import android.view.View
import app.core2.AppHelper
import loadfile.FileRepoState
import model.FileItem
import java.io.File
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.wps.RecycleFinishTask
import android.content.Context
import app.filedata.AppConfig
import app.pages.decor.ToastUtils
import dialog.FileOperationDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import refresh.RefreshFlags
import kotlin.coroutines.CoroutineContext
import all.documentreader.filereader.office.viewer.wps.loadFileModel
import all.documentreader.filereader.office.viewer.wps.showMoreDialogLoad
import androidx.appcompat.app.b.DBDataRepo
import app.util4.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Names that the viewer's task classes call on BaseViewer2Activity, joined to its members.

/** The page dialog was opened from the toolbar. */
val BaseViewer2Activity.isSelectionMode: Boolean get() = pageDialogFromToolbar

fun BaseViewer2Activity.goToPage(page: Int) = jumpToPage(page)

/** The more tab, shown only when the open file is found in the app's file list. */
val BaseViewer2Activity.errorView: View? get() = moreTab

/** The file list isn't loaded yet, so the lookup must wait for it. */
val BaseViewer2Activity.isRestored: Boolean get() = !FileRepoState.getInstance(this).isLoaded()

/** The toolbar's share button: shares the open file. */
fun BaseViewer2Activity.resolveFilePath() {
    ProcessFileUtil.shareFiles(this, listOf(FileItem.fromFile(File(filePath))), AppHelper.decodeString("", ""))
}

/** The callers' name for withContext: runs [block] on [context] and hands back its result. */
suspend fun <T> app.core2.AppHelper.Companion.runBlocking(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T
): T = withContext(context, block)

/** Before files go to the recycle bin: every file list reloads afterwards (as onFileRecycleConfirm). */
fun app.documents.process.ProcessFileUtil.clearCache() {
    RefreshFlags.needRefreshAll = true
    RefreshFlags.needRefreshRecent = true
    RefreshFlags.needRefreshFavorite = true
    RefreshFlags.needRefreshRecycle = true
}

/** The delete sheet's close after its files went to the recycle bin. */
fun FileOperationDialog.dismissLoading() = dismissDialog()

/** Runs after the viewed file went to the recycle bin and the viewer closed. */
class DeferredAction(private val kind: Int) : Runnable {
    override fun run() = RecycleFinishTask.run()
}

/** A damaged PDF on Android 8 and older: the app is marked in the foreground (as the file chooser's print). */
var AppConfig.debugEnabled: Boolean
    get() = isForeground
    set(value) { isForeground = value }

/** The top toast with [message] and no icon. */
fun ToastUtils.showAnchoredIconToast(activity: BaseViewer2Activity, message: String?, anchor: View?) =
    showIconToast(activity, message, null)

fun AdState.Companion.instance(context: Context): AdState = getInstance(context)

/** Set after handing a file to the print service: the next app-open ad is skipped. */
var AdState.mFloatingTextFinished: Boolean
    get() = suppressNextAd
    set(value) { suppressNextAd = value }

/** The bookmark button: the open file becomes a favourite, or stops being one; the lists reload. */
fun BaseViewer2Activity.toggleFavorite() {
    launch {
        val item = withContext(Dispatchers.IO) { loadFileModel() } ?: return@launch
        val repo = DBDataRepo.getInstance(this@toggleFavorite)
        val favorite = withContext(Dispatchers.IO) {
            if (repo.isFavoriteFile(item)) {
                repo.removeFavoriteFile(item)
                false
            } else {
                repo.addFavoriteFile(item)
                true
            }
        }
        RefreshFlags.needRefreshFavorite = true
        isFavorite = favorite
        onFavoriteChanged(favorite)
    }
}

fun BaseViewer2Activity.logOpenEvent(itemId: String) = CommonUtils.logViewerEvent(itemId)

/** The more button's task: loads the open file's entry and shows the more menu. */
fun ButtonClickAction(activity: BaseViewer2Activity, continuation: Any?): suspend CoroutineScope.() -> Unit =
    { activity.showMoreDialogLoad() }
