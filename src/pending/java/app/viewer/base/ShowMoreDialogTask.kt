/*
 * Shows the viewer's grid menu dialog for the current file. It fetches the FileItem on the IO
 * dispatcher first and returns early if none is found, or if a JaldeTro2Activity already shows its
 * popup. The first call builds the dialog from a MenuBuilder menu and a callback that dispatches
 * actions by decoded string key. Later calls reuse the stored gridDialog and refresh its item,
 * title, subtitle and option list. Either way, a show listener reporting ad state 0 is attached
 * and the dialog is shown.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import androidx.appcompat.app.b.DBDataRepo
import app.core2.AppHelper
import app.dialog.DialogHelper
import app.dialog.FileDetailsDialog
import app.dialog.RenameDialog
import app.documents.process.ImportState
import app.filedata.FileManagerRepo
import app.menu.MenuBuilder
import app.pages.decor.ToastUtils
import app.text.StringHelper
import app.util3.ToolsUsageTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.LoadFileDataUtil
import model.FileItem

class ShowMoreDialogTask(private val activity: BaseViewer2Activity) {

    suspend operator fun invoke() {
        val a = activity
        // Returns before any fetch, so no grid dialog is opened over a popup that is already
        // showing.
        if (a is JaldeTro2Activity && a.popupDialog?.isShowing == true) return
        // When fetch yields null, the whole call ends without creating or showing a dialog.
        val e = withContext<FileItem?>(Dispatchers.IO) {
            with(a) {
                fetch()
            }
        } ?: return
        // Only an adState of 0 is resolved here: it becomes 1 when shouldShowFullAd() is true and
        // -1 otherwise. Any nonzero value is kept on later calls.
        if (e.adState == 0) e.adState = if (a.shouldShowFullAd()) 1 else -1
        // True only with more than one item, a type other than 3 and a supported file. For
        // example, an item count of 1 gives false whatever the rest.
        val canShare = a.getItemCount() > 1 && e.type != 3 && a.isSupported()
        FileManagerRepo.getInstance(a)
        val notDefaultFile = !FileManagerRepo.isDefaultFile(a.filePath)
        // The dialog and its callback are built once and kept on the activity, so the else branch
        // only updates that instance.
        if (a.gridDialog == null) {
            val menuCallback = object : DialogHelper.FileActionCallback {
                // Each branch compares action with a decoded key. In a when over expressions the
                // first match wins, and an action matching no key does nothing.
                override fun onMenuAction(action: String, e: FileItem) {
                    when (action) {
                        AppHelper.decodeString("", "") -> {
                            ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                            ToolsUsageTracker.trackToolsEnter(a)
                            a.previewFile(e)
                        }

                        AppHelper.decodeString("", "") -> {
                            a.showFileMenu(e)
                        }

                        AppHelper.decodeString("", "") -> {
                            a.shareDialog = RenameDialog.Factory.create(activity, 14, e, a)
                            a.shareDialog?.show()
                        }

                        AppHelper.decodeString("", "") -> {
                            // For a default file, a fresh item is built and marked favorite if the
                            // database already holds it. Otherwise the item is looked up by URI
                            // path, falling back to the menu's item e when none is found.
                            AppHelper.startCoroutine(
                                a, context = null,
                                block = {
                                    val fileItem = withContext(Dispatchers.IO) {
                                        FileManagerRepo.getInstance(activity)
                                        val result =
                                            if (FileManagerRepo.isDefaultFile(activity.filePath)) {
                                                FileManagerRepo.getInstance(activity).buildItem(activity.fileCategory)
                                                    .apply {
                                                        setFavorite(
                                                            DBDataRepo.getInstance(activity)
                                                                .findFavoriteFile(this) != null
                                                        )
                                                    }
                                            } else {
                                                LoadFileDataUtil.findFileByPath(
                                                    activity,
                                                    (activity.fileUri?.path ?: "")
                                                ) ?: e
                                            }
                                        result
                                    }

                                    ImportState.refreshFavorites = true
                                    ImportState.refreshRecent = true
                                    ImportState.refreshFiles = true
                                    ImportState.refreshHome = true
                                    val toolbar = a.toolbarView
                                    val isPending = fileItem.isPending()
                                    if (isPending) {
                                        // All four ImportState refresh flags are already raised at
                                        // this point. When isPending() is true, the item is
                                        // unfavorited, saved and the icon set to loop_star.
                                        // Otherwise it is favorited, added and set to
                                        // loop_star_fill. The toast offset is the toolbar height
                                        // plus dp_66, with a missing toolbar counted as 0.
                                        ToastUtils.showUnfavoriteToast(
                                            (toolbar?.height ?: 0) +
                                                    a.resources.getDimensionPixelSize(R.dimen.dp_66),
                                            a
                                        )
                                        fileItem.setFavorite(false)
                                        DBDataRepo.getInstance(a).saveEntry(fileItem)
                                        ImportState.refreshFavorites = true
                                        a.loadingAnimation?.setImageResource(R.drawable.loop_star)
                                    } else {
                                        ToastUtils.showFavoriteToast(
                                            (toolbar?.height ?: 0) +
                                                    a.resources.getDimensionPixelSize(R.dimen.dp_66),
                                            a
                                        )
                                        fileItem.setFavorite(true)
                                        DBDataRepo.getInstance(a).addFavoriteFile(fileItem)
                                        a.loadingAnimation?.setImageResource(R.drawable.loop_star_fill)
                                    }
                                },
                            )
                        }

                        AppHelper.decodeString("", "") -> {
                            a.showGridDialog(true)
                        }

                        AppHelper.decodeString("", "") -> {
                            a.createShortcut(e)
                        }
                    }
                }

                override fun showMoreMenu(e: FileItem) {
                    // Opens a details dialog for the given item and keeps it in sheetDialog on the
                    // activity.
                    activity.sheetDialog = FileDetailsDialog.create(activity, e)
                    activity.sheetDialog?.show()
                }
            }
                // checkedState starts false on creation. Only the reuse branch below recomputes it
                // from the menu.
                a.gridDialog = DialogHelper.Factory.create(
                a, 14,
                MenuBuilder.buildMenu(a, e, canShare, a.isPdfViewer, notDefaultFile),
                e, actionCallback = menuCallback, checkedState = false
            )
        } else {
            val dialog = a.gridDialog
            // The reused adapter is pointed at the newly fetched item, so later menu actions act
            // on that item rather than the one from the first build.
            dialog?.adapter?.fileItem = e
            dialog?.titleView?.setText(dialog.fileModel.name)
            dialog?.subtitleView?.setText(dialog.fileModel.details)
            val currentDialog = a.gridDialog
            if (currentDialog != null) {
                val menuOptions =
                    MenuBuilder.buildMenu(a, e, canShare, a.isPdfViewer, notDefaultFile)
                // True when any option in the rebuilt menu carries the decoded key action.
                currentDialog.checkedState = menuOptions.any { it.action == AppHelper.decodeString("", "") }

                StringHelper.appendFlag(
                    StringBuilder().append(AppHelper.decodeString("", "")),
                    currentDialog.checkedState
                )
                val adapter = currentDialog.adapter
                // The option list is replaced and the whole grid redrawn, because buildMenu's
                // result depends on the item and the flags computed above.
                adapter?.items = menuOptions
                adapter?.notifyDataSetChanged()
            }
        }
        val dialog = a.gridDialog
        // A show listener is attached on every call and reports onAdStateChanged(0) when the
        // dialog appears.
        dialog?.setOnShowListener { a.onAdStateChanged(0) }
        a.gridDialog?.show()
    }
}
