/*
 * Opens the viewer's "more" menu for the current file, as a suspend extension on
 * BaseViewerActivity. It first resolves a file model on the IO dispatcher, either from the file
 * manager cache, where the model is also written to the database, or by scanning every loaded file
 * for a matching path. If no model is found, nothing is shown. The dialog is built once and kept
 * in moreMenu. Later calls give it the new file, position and item list before showing it, and its
 * listener carries out each chosen action.
 */
package all.documentreader.filereader.office.viewer.wps

import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.os.Build
import androidx.appcompat.app.b.DBDataRepo
import com.compat.dr.ll.ExceptionLogger
import dialog.MoreMenuDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import menu.MoreItemsFactory

suspend fun BaseViewerActivity.showMoreDialog() {
    // A JaldeTro2Activity whose pdfDialog is already showing gets no menu on top of it.
    if (this is JaldeTro2Activity && this.pdfDialog?.isShowing == true) return
    val fileModel = withContext(Dispatchers.IO) {
        if (FileManagerRepo.instance.manager(this@showMoreDialog).isCached(fileKey)) {
            val file = FileManagerRepo.instance.manager(this@showMoreDialog).findFile(fileId)
            // insert returns the row id, which is stored as dbId. update returns a count, and
            // updateFromDb applies it only when the count is above zero.
            file.dbId = DBDataRepo.instance.dbFor(this@showMoreDialog).insert(file)
            val updated = DBDataRepo.instance.dbFor(this@showMoreDialog).update(file)
            if (updated > 0) file.updateFromDb(true, updated)
            file
        } else {
            // For an uncached file, the URI path is compared with each loaded model's path, and
            // the first match leaves withContext at once.
            val path = fileUri?.path ?: ""
            try {
                val list = LoadFileRepo.instance.loader(this@showMoreDialog).loadAll()
                list.forEachIndexed { i, fileModel ->
                    if (i < list.size) {
                        if (fileModel.path == path) return@withContext fileModel
                    }
                }
            } catch (e: Throwable) {
                // A failure while loading is logged and treated like no match, so the block yields
                // null and the function returns.
                ExceptionLogger.log(e, "")
            }
            null
        }
    } ?: return
    // A direction of 0 is filled in from the layout: 1 when isLTR() holds, otherwise -1.
    if (fileModel.direction == 0) {
        fileModel.direction = if (isLTR()) 1 else -1
    }
    // Selection is offered only with more than one file, a type other than 3 and isSelectable()
    // true; for example, totalFile 1 turns it off.
    val selectable = totalFile > 1 && fileModel.type != 3 && isSelectable()
    // remote repeats the cache test that chose the lookup branch, so an uncached file gets the
    // remote item set.
    val remote = !FileManagerRepo.instance.manager(this).isCached(fileKey)
    if (moreMenu == null) {
        moreMenu = MoreMenuDialog(
            context = this,
            openFrom = 14,
            items = MoreItemsFactory.create(this, moreTargets(), selectable, sortMode, true, remote),
            fileModel = fileModel,
            actionListener = object : MoreActionListener {
                override fun onAction(action: MoreAction) {
                    // the file the menu shows now: a later opening hands the menu its file anew
                    val fileModel = moreMenu?.fileModel ?: fileModel
                    when (action) {
                        is ActionError -> toast(action.message)
                        is ActionChangeSort -> {
                            sortMode = action.newSort
                            loadFiles()
                        }
                        is ActionCrossAd -> Unit
                        is ActionDelete -> action.files.forEach { m ->
                            if (Build.VERSION.SDK_INT >= 30 && m.needAccess()) {
                                // On SDK 30 or later with needAccess(), a start event for the path
                                // is sent on the delete bus before action.delete(). Otherwise
                                // deletion waits for the permission callback and runs only when
                                // isDeleted is true.
                                Bus.deleteFile.send(BusEventStatus(BusEventStatus.STATUS_START, m.path))
                                action.delete()
                            } else {
                                requestPermissionDelete(m) { isDeleted ->
                                    if (isDeleted) action.delete()
                                }
                            }
                        }
                        is ActionRename -> action.files.forEach { m ->
                            RenameDialog.show(this@showMoreDialog, m, null, false, ViewFileDialog.CALLBACK)
                        }
                        is ActionInfo -> action.files.forEach { m ->
                            if (Build.VERSION.SDK_INT >= 30 && m.needAccess()) {
                                FileInfoDialog.showInfo(this@showMoreDialog, m, false)
                            } else {
                                requestPermissionInfo(m)
                            }
                        }
                        is ActionEdit -> {
                            // Edit reopens the same path in JaldeTro2Activity with
                            // OPEN_FROM_VIEWER and then closes this viewer.
                            openJaldeTroActivity(this@showMoreDialog, fileModel.path, BaseViewerActivity.OPEN_FROM_VIEWER)
                            finish()
                        }
                        is ActionOpen -> openSystem(fileModel)
                        is ActionSelect -> selectFile(fileModel)
                        is ActionReading -> startNightModeActivityFullScreen(fileModel)
                        is ActionAddBookmark -> addBookmark(fileModel)
                        is ActionRemoveBookmark -> removeBookmark(fileModel)
                        is ActionImportPDFToPdf -> importPdf(fileModel)
                        is ActionExportPDFToImages -> action.files.forEach { m -> exportToImage(m) }
                        is ActionExportPDFToDocx -> action.files.forEach { m ->
                            if (BuildConfig.DEBUG) {
                                // Docx export opens the convert screen only in DEBUG builds; other
                                // builds call openExportDocxFailed() for each file.
                                toConvertPdfActivity(m, onlyView = false)
                            } else {
                                openExportDocxFailed()
                            }
                        }
                        is ActionExportPDFToText -> action.files.forEach { m -> exportToText(m) }
                        is ActionShare -> shareToOther(fileModel.path)
                        is ActionAddWidgetBookmark -> if (isLocalFile()) addBookmarkToWidget(fileModel)
                    }
                }
            },
        ).apply {
            menuPosition = menuPos
            initView()
        }
    } else {
        // The kept dialog is given the current model and position, and its item list is rebuilt,
        // because selectable, sortMode and remote can differ from when it was built.
        moreMenu?.setFileModel(fileModel)
        moreMenu?.menuPosition = menuPos
        moreMenu?.updateItems(
            MoreItemsFactory.create(this, moreTargets(), selectable, sortMode, true, remote)
        )
    }
    // Both branches end by showing the same moreMenu instance.
    moreMenu?.show()
}
