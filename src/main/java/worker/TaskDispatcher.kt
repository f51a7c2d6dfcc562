/*
 * Runs one of several UI or background jobs, chosen by kind, with target and argument cast to the
 * types that kind expects. Kind 1 works out a cover size and starts a cover-loading coroutine, and
 * kind 2 passes a search string to a result handler. Kind 4 takes a loaded folder list and sets up
 * file watching. It then publishes the folders and the restored selection to ConvertRepository and
 * starts a follow-up load on the IO dispatcher. Kind 5 reports an image-to-PDF failure in dialogs,
 * and any other kind detaches a view from its parent. A kind posted with the wrong target or
 * argument types fails with a ClassCastException inside run.
 */
package worker

import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity

import android.app.Activity
import android.os.Build
import android.os.Environment
import android.os.FileObserver
import android.view.View
import android.view.ViewGroup

import io.cache.ConvertRepository
import io.cache.FileEntry
import io.cache.TaskState
import cache.FileLoadCoroutine
import io.cache.FileNode

import app.imageconvert.ImageToPdfTask

import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import debug.ErrorDialogCoroutine

import app.dialog3.ConfirmDialog as LoadingDialog
import app.ui.dialogs.MessageDialog

import app.filewatch.FileChangeObserver
import app.filewatch.FileWatcherManager
import filewatch.RootWatcher

import globals.AppGlobals

import app.core2.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

import loading.LoadState
import loading.LoadTask

import app.common.PermissionUtils

import registry.FileWatchRegistry

import search.SearchHolder

import app.convert.pdf.LoadBookCoverCoroutine

import app.util4.CommonUtils

import kotlin.jvm.internal.Ref

import java.io.File
import java.io.IOException

// The cases the app posts. The Firebase priority-thread (0), ExoPlayer spherical-surface (3),
// ad-SDK slot-listener (6) and datatransport job-finish (7) cases of the merged class are gone: no
// app code reaches them.
class TaskDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                // Width and height are kept in IntRef boxes because LoadBookCoverCoroutine takes
                // them in that form.
                val width = Ref.IntRef()
                val activity = target as PdfConvertSuccessActivity
                // A missing or not yet measured preview gives 0, which triggers the
                // dimension-resource fallback below.
                width.element = activity.previewImage?.width ?: 0
                val height = Ref.IntRef()
                height.element = activity.previewImage?.height ?: 0
                val entry = argument as FileEntry
                // The fallback for width and the one for height use the same two resources in
                // opposite order. For a landscape entry whose preview measures 0 by 0, width comes
                // from 2131100352 and height from 2131100336, and a portrait entry gets the
                // reverse.
                if (width.element <= 0) {
                    val landscapeWidth = entry.isLandscape
                    val dimen = if (landscapeWidth) 2131100352 else 2131100336
                    width.element = activity.resources.getDimensionPixelSize(dimen)
                }
                if (height.element <= 0) {
                    val landscapeHeight = entry.isLandscape
                    val dimen = if (landscapeHeight) 2131100336 else 2131100352
                    height.element = activity.resources.getDimensionPixelSize(dimen)
                }
                LoadBookCoverCoroutine(activity, width, height, entry).run()
            }
            2 -> {
                val holder = target as SearchHolder
                // Sends the argument string to the handler reached through the holder's inner and
                // outer references.
                holder.inner.outer.resultHandler.onResult(argument as String)
            }
            4 -> {
                val task = target as LoadTask
                val context = task.contextRef.get()
                val state = task.state
                // The payload may be null, and then only activeTask is cleared.
                val payload = argument as ArrayList<FileNode>?
                AppHelper.decodeString("", "")
                payload?.size?.toString() ?: AppHelper.decodeString("", "")
                // The active task is cleared before the payload is checked, so this happens even
                // for a null or empty result.
                state.activeTask = null
                val repository = LoadState.repository
                // Without a repository or a payload nothing more runs, not even the follow-up
                // FileLoadCoroutine.
                if (repository != null && payload != null) {
                    if (payload != null) {
                        if (!payload.isEmpty()) {
                            val storageConfig = AppGlobals.storageConfig
                            // On API 30 and later, full access means all-files access. Below that,
                            // the storage permission check decides.
                            val hasFullAccess = if (Build.VERSION.SDK_INT >= 30) {
                                Environment.isExternalStorageManager()
                            } else {
                                PermissionUtils.hasStoragePermission(context)
                            }
                            // With both a storage config and full access, one RootWatcher on the
                            // shared task helper group replaces the per-folder observers. Any
                            // error building it is printed and swallowed.
                            if (storageConfig != null && hasFullAccess) {
                                val group = FileWatcherManager.getInstance().taskHelper
                                try {
                                    val watcher = RootWatcher(group)
                                    if (AppGlobals.storageConfig != null) {
                                        FileWatchRegistry.storageWatcher = watcher
                                    }
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                            } else {
                                // Without full storage access, watch the folder of each node's first file
                                for (node in payload) {
                                    // Only the first child's tag is used as a path, so nodes with
                                    // no children or an empty tag get no observer.
                                    val files = node.children
                                    if (!files.isEmpty()) {
                                        val path = files[0].tag
                                        if (path != null && path.length != 0) {
                                            val manager = FileWatcherManager.getInstance()
                                            val parentFile = File(path).parentFile
                                            if (parentFile != null && parentFile.exists()) {
                                                val group = manager.taskHelper
                                                val observers = group.observers
                                                try {
                                                    // New observers are added only while the list holds
                                                    // at most 8000. The list can therefore reach 8001,
                                                    // and folders beyond that are not watched.
                                                    if (observers.size <= 8000) {
                                                        val observer: FileObserver = FileChangeObserver(parentFile, manager)
                                                        observers.add(observer)
                                                        observer.startWatching()
                                                    }
                                                } catch (e: Throwable) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The folder list is posted as a copy of the payload.
                            val list = ArrayList<FileNode>()
                            list.addAll(payload)
                            val selectedFolder = ConvertRepository.selectedFolder
                            val selectedName = selectedFolder.value?.first
                            val currentFolder = ConvertRepository.currentFolder
                            // A stored selection name keeps its folder when some node has that
                            // name, taking the first match. For example, a stored name matching
                            // the second of two nodes makes that node current. Otherwise the first
                            // node becomes current and the selection is reset to a decoded name
                            // with the flag true.
                            if (selectedName != null && selectedName.length != 0) {
                                val match = list.firstOrNull { it.name == selectedName }
                                if (match != null) {
                                    currentFolder.postValue(match)
                                    selectedFolder.postValue(Pair(selectedName, match.directory))
                                } else {
                                    currentFolder.postValue(list.firstOrNull())
                                    selectedFolder.postValue(Pair(AppHelper.decodeString("", ""), true))
                                }
                            } else {
                                currentFolder.postValue(list.firstOrNull())
                                selectedFolder.postValue(Pair(AppHelper.decodeString("", ""), true))
                            }
                            ConvertRepository.folders.postValue(list)
                            val previous = ConvertRepository.previousSelection()
                            // The earlier selection is rebuilt only when it is not empty.
                            if (!previous.isEmpty()) {
                                // Carry the earlier selection over to the matching reloaded files
                                val restored = ArrayList<TaskState>()
                                val allFiles = ConvertRepository.allFiles()
                                for (item in previous) {
                                    // Every earlier item is deselected, and its counterpart is
                                    // matched by tag, first match only. Indices are 1-based in
                                    // restore order. If earlier items A, B and C exist but only A
                                    // and C are found again, A gets index 1 and C gets index 2.
                                    item.setSelected(false)
                                    val found = allFiles.firstOrNull { it.tag == item.tag }
                                    if (found != null) {
                                        found.selected = true
                                        found.index = restored.size + 1
                                        restored.add(found)
                                    }
                                }
                                ConvertRepository.selectedImages.postValue(restored)
                            }
                        } else {
                            // An empty result clears the repository, but the follow-up load below
                            // still starts.
                            ConvertRepository.clear()
                        }
                    } else {
                        ConvertRepository.clear()
                    }
                    // Runs after both the non-empty and the empty branch, in GlobalScope on the IO
                    // dispatcher.
                    AppHelper.launchCoroutine(GlobalScope, Dispatchers.IO, FileLoadCoroutine(2, null), 2)
                }
            }
            5 -> {
                val task = target as ImageToPdfTask
                val activity = task.activity
                // With no activity attached, the failure is not shown and only the task's activity
                // reference is cleared.
                if (activity != null) {
                    val th = argument as Throwable
                    val msg = th.message ?: AppHelper.decodeString("", "")
                    // The error-text dialog coroutine is launched only when debug settings are on.
                    if (DebugSettings.isDebug(activity)) {
                        AppHelper.launchCoroutine(GlobalScope, Dispatchers.IO, ErrorDialogCoroutine(activity, msg, null), 2)
                    }
                    app.ui.AppHelper.setTrackingEnabled(false)
                    // The progress dialog is dismissed before any failure dialog appears.
                    activity.progressDialog.dismiss()
                    // The dialog is created once, with CommonUtils as its callback, and cached in
                    // uiState for later failures.
                    if (activity.uiState == null) {
                        val dialog = LoadingDialog.create(activity)
                        dialog.callback = CommonUtils
                        activity.uiState = dialog
                    }
                    val message = th.message
                    // An IOException whose message contains the decoded string (case-sensitive)
                    // gets a separate message dialog. Out-of-memory errors and all other failures
                    // get different string resources in the cached dialog.
                    if (th is IOException && message != null && message.contains(AppHelper.decodeString("", ""), false)) {
                        MessageDialog.Builder.create(activity, "", "", "").show()
                        activity.logFileName(AppHelper.decodeString("", ""))
                    } else {
                        val text = if (th is OutOfMemoryError) {
                            activity.logFileName(AppHelper.decodeString("", ""))
                            activity.resources.getString(2131755601)
                        } else {
                            activity.logFileName(AppHelper.decodeString("", ""))
                            activity.resources.getString(2131756099)
                        }
                        activity.uiState?.message = text
                        activity.uiState?.show()
                    }
                }
                // Cleared in every case, so the task no longer holds the activity after reporting.
                task.activity = null
            }
            else -> {
                // Any kind not matched above is treated as a request to detach a view.
                val activity = target as Activity
                val view = argument as View
                try {
                    // The view is left alone when the activity is destroyed or finishing, and
                    // removal errors are printed rather than thrown.
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        val parent = view.parent as? ViewGroup
                        parent?.removeView(view)
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }
}
