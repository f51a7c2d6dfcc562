/*
 * Dispatches actions chosen from the viewer's more-menu dialog. onAction matches the chosen key
 * against decoded keys. Most choices open a follow-up dialog, stored on the activity, then show
 * it. Printing and favoriting run here. Non-PDF files print through PrintManager. The favorite
 * choice resolves a fresh FileItem on the IO dispatcher, then toggles it in the database and
 * updates the refresh flags, toast and bookmark icon.
 */
package all.documentreader.filereader.office.viewer.wps

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.view.ToastHelper
import android.print.PrintAttributes
import android.print.PrintManager
import androidx.appcompat.app.b.DBDataRepo
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import app.dialog.FileDetailsDialog as InfoDialogs
import app.dialog.RenameDialog as PdfDialogs
import dialog.FileOperationDialog as ConfirmDialog
import dialog.MoreMenuDialog
import dialogs.ActionDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.FileItem
import prefs.PreferenceManager
import printing.FilePrintAdapter
import refresh.RefreshFlags
import java.io.File

class ShowMoreDialogListener(private val activity: BaseViewer2Activity) : MoreMenuDialog.Listener {
    override fun onAction(itemFrom: String, fileModel: FileItem) {
        // Keys are decoded on every call; a choice matching none of them falls through the when
        // and does nothing.
        val printKey = AppHelper.decodeString("", "")
        val confirmKey = AppHelper.decodeString("", "")
        val pdfKey = AppHelper.decodeString("", "")
        val favoriteKey = AppHelper.decodeString("", "")
        val deleteKey = AppHelper.decodeString("", "")

        when (itemFrom) {
            printKey -> {
                // For PDFs the print choice shows an ActionDialog kept as shareDialog instead of
                // starting a job, and hasPrinted is not set.
                if (activity.isPdfFile()) {
                    val actionDialog = ActionDialog(activity, EmptyCallback())
                    actionDialog.setup()
                    activity.shareDialog = actionDialog
                    activity.shareDialog?.show()

                } else {
                    // Without an attached context no print job starts, but hasPrinted is still set
                    // below.
                    val context = activity.attachedContext
                    if (context != null) {
                        // Files under the FileManagerRepo prefix print from the storage directory
                        // by name, e.g. report.docx becomes storageDir/report.docx; other files
                        // print from their own path.
                        val path: String = if (FileManagerRepo.getInstance(activity).hasPrefix(fileModel.path)) {
                            File(FileManagerRepo.getInstance(activity).getStorageDir(), fileModel.name).absolutePath
                        } else {
                            fileModel.path
                        }
                        try {
                            // A failed cast throws a RuntimeException subtype, which the catch
                            // below handles; hasPrinted is still written afterwards.
                            val printManager = context.getSystemService(AppHelper.decodeString("", "")) as PrintManager
                            val printAttributes = PrintAttributes.Builder()
                                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                                .build()
                            val adapter = FilePrintAdapter(path)
                            // Job title: string resource, a dash, then the file name
                            val jobName = "${context.getString(2131886179)}-${fileModel.name}"
                            printManager.print(jobName, adapter, printAttributes)
                        } catch (e: RuntimeException) {
                            e.printStackTrace()
                        }
                    }
                    PreferenceManager.getInstance(activity).hasPrinted = true
                }
            }

            confirmKey -> {
                // Same dialog factory as the delete branch, but it passes the code "2" instead of
                // "1"; the activity is passed both as context and as the last argument.
                activity.fileOperationDialog = ConfirmDialog.create(activity, listOf(fileModel), 2.toString(), activity)
                activity.fileOperationDialog?.show()
            }

            pdfKey -> {
                // Dialog factory is given 14 and the chosen file; the result is kept in
                // fileNameDialog before showing.
                activity.fileNameDialog =  PdfDialogs.Factory.create(activity, 14, fileModel, activity)
                activity.fileNameDialog?.show()
            }

            favoriteKey -> {
                // Launched in the activity's scope: the lookup below runs on Dispatchers.IO, and
                // the rest resumes on the scope's own dispatcher.
                activity.launch {
                    val newFileModel = withContext(Dispatchers.IO) {
                        // Mirrors showMoreFileModel but sets favoriteId rather than recentId. It
                        // falls back to the menu's fileModel instead of null when the cache has no
                        // match or throws.
                        if (FileManagerRepo.getInstance(activity).hasPrefix(activity.filePath)) {
                            val fileItem = FileManagerRepo.getInstance(activity).getFileItem(activity.fileCategory)
                            fileItem.favoriteId = DBDataRepo.getInstance(activity).findFavoriteFileId(fileItem)
                            fileItem
                        } else {
                            val filePath = activity.fileUri?.path ?: ""
                            try {
                                val files = LoadFileRepo.getInstance(activity).getCachedFiles()
                                files.firstOrNull { it.path == filePath } ?: fileModel
                            } catch (t: Throwable) {
                                ErrorLogger.log(t, "")
                                fileModel
                            }
                        }
                    }
                    // All four refresh flags are raised whichever way the toggle goes.
                    RefreshFlags.needRefreshFavorite = true
                    RefreshFlags.needRefreshRecent = true
                    RefreshFlags.needRefreshAll = true
                    RefreshFlags.needRefreshRecycle = true

                    val toolbarView = activity.toolbarView
                    // A positive favoriteId means the file is already a favorite, so this choice
                    // removes it; zero or less adds it.
                    if (newFileModel.favoriteId > 0) {
                        // The toast sits below the toolbar: a 56 px toolbar plus a 30 px dp_10
                        // gives an offset of 86. A missing toolbar counts as 0.
                        val offset = (toolbarView?.height ?: 0) + activity.resources.getDimensionPixelSize(R.dimen.dp_10)
                        ToastHelper.showRemoveToastAt(activity, offset)
                        // favoriteId is cleared before the item is handed to removeFavoriteFile.
                        newFileModel.favoriteId = 0
                        DBDataRepo.getInstance(activity).removeFavoriteFile(newFileModel)
                        RefreshFlags.needRefreshFavorite = true
                        activity.bookmarkAnimationView?.setImageResource(R.drawable.ic_unfavorite_black)
                    } else {
                        val offset = (toolbarView?.height ?: 0) + activity.resources.getDimensionPixelSize(R.dimen.dp_10)
                        ToastHelper.showFavoriteToast(activity, offset)
                        // The current time in milliseconds is positive, so the next toggle takes
                        // the removal branch.
                        newFileModel.favoriteId = System.currentTimeMillis()
                        DBDataRepo.getInstance(activity).addFavoriteFile(newFileModel)
                        activity.bookmarkAnimationView?.setImageResource(R.drawable.ic_favorite_middle)
                    }
                }
            }

            deleteKey -> {
                // The delete choice passes code "1" to the same file operation dialog, with the
                // single chosen file.
                activity.fileOperationDialog = ConfirmDialog.create(activity, listOf(fileModel), 1.toString(), activity)
                activity.fileOperationDialog?.show()
            }
        }
    }

    /**
     * The details dialog for the tapped file is kept in fileInfoDialog before it is shown.
     */
    override fun onMoreClick(fileModel: FileItem) {
        activity.fileInfoDialog = InfoDialogs.create(activity, fileModel)
        activity.fileInfoDialog?.show()
    }
}
