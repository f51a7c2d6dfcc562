/*
 * Handles a file rename in two steps. afterRenameFile looks up the stored model off the main
 * thread and marks every file list for reload. It suppresses the next app-open ad, bundles the
 * values a storage callback needs and requests folder access for the copied model's path.
 * handleSAFCallback renames the file on disk when access is granted, then moves the models,
 * payloads, database entry and shortcuts to the new path and reports the outcome. In every case it
 * waits one second before allowing the app-open ad again.
 */
package app.documents.process

import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.widget.ShortcutInfoUpdater
import androidx.appcompat.app.b.DBDataRepo
import app.filedata.AppConfig
import files.FileDeleter
import app.filestamp.FileStampCache
import app.filewatch.FileEvents
import ads.AppOpenAdManager
import refresh.RefreshFlags
import app.model.FileItem
import app.storage5.StorageAccessActivity
import app.ui2.BaseActivity
import app.util4.CommonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import loadfile.FileRepoState
import java.io.File

/**
 * Loads the stored model of the file being renamed, marks the file lists for reload
 * and asks for access to the folder; the storage callback receives the result.
 */
suspend fun afterRenameFile(
    fileModel: FileItem,
    context: BaseActivity,
    newName: String,
    onResult: (Boolean) -> Unit
) {
    // The original path is captured before anything changes; later it matches payload entries and
    // is the old path for events and shortcuts.
    val fileName = fileModel.path
    // With no stored model for the path the function returns early: no flags are set, no access is
    // requested and onResult is never called.
    val storedModel = withContext(Dispatchers.IO) {
        FileRepoState.getInstance(context).findFileModelByPath(fileModel.path)
    } ?: return
    // Mark the file lists for reload after a rename.
    RefreshFlags.recentChanged = true
    RefreshFlags.fileListChanged = true
    RefreshFlags.bookmarkChanged = true
    RefreshFlags.directoryChanged = true
    RefreshFlags.searchChanged = true
    RefreshFlags.homeChanged = true
    // A separate copy of the stored model; its path is the one folder access is requested for.
    val renamedModel = storedModel.copy()
    // Set before the access request; handleSAFCallback clears it after its one-second delay.
    AppOpenAdManager.getInstance(context).skipNextShow = true
    val storageCallback = FontListItem(
        context,
        fileModel,
        newName,
        storedModel,
        fileName,
        renamedModel,
        onResult
    )
    // Any other activity gets no access request, so the callback never runs.
    if (context is StorageAccessActivity) {
        context.requestTreeAccess(renamedModel.path, storageCallback)
    }
}

/**
 * Renames the file on disk once folder access was granted and updates the stored models,
 * the shortcuts and the listeners. When access was denied the result callback is not called.
 */
suspend fun handleSAFCallback(
    granted: Boolean,
    storedModel: FileItem,
    newName: String,
    renamedModel: FileItem,
    context: BaseActivity,
    fileName: String,
    fileModel: FileItem,
    onResult: (Boolean) -> Unit
) {
    if (granted) {
        // Both the old and the new name are refreshed in the stamp cache before the rename.
        FileStampCache.refresh(storedModel.name)
        FileStampCache.refresh(newName)
        val success = withContext(Dispatchers.IO) {
            val originalFile = fileModel.toFile()
            val renamed = FileDeleter.renameFile(context, originalFile, newName)
            // Cached items are dropped only when the disk rename succeeded.
            if (renamed) {
                FileRepoState.getInstance(context).removeCachedFileItems(
                    CommonUtils.asSingletonList(renamedModel)
                )
            }
            renamed
        }
        if (success) {
            val parentDir = renamedModel.toFile().parentFile
            // Without a parent directory, name and path keep their old values.
            if (parentDir != null) {
                val targetFile = File(parentDir, newName)
                renamedModel.name = targetFile.name
                renamedModel.path = targetFile.path
                renamedModel.lastModified = targetFile.lastModified()
            }
            AppConfig.payloads.let { payloads ->
                val iterator = payloads.iterator()
                // Only the first payload whose text equals the old path is rewritten.
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.text == fileName) {
                        item.text = renamedModel.path
                        break
                    }
                }
            }
            // storedModel is moved to the new name separately only when it does not equal the
            // already updated renamedModel.
            if (storedModel != renamedModel) {
                val storedParentDir = storedModel.toFile().parentFile
                if (storedParentDir != null) {
                    val targetFile = File(storedParentDir, newName)
                    storedModel.name = targetFile.name
                    storedModel.path = targetFile.path
                    storedModel.lastModified = targetFile.lastModified()
                }
            }
            FileEvents.onFileRenamed(context.applicationContext, fileName)
            FileRepoState.getInstance(context).updateFileModel(storedModel)
            DBDataRepo.getInstance(context).renameFile(fileModel, renamedModel)
            val updatedPath = renamedModel.path
            val oldPath = fileName
            // The shortcut update is switched to the main thread.
            withContext(Dispatchers.Main) { ShortcutInfoUpdater(context, updatedPath, oldPath).update() }
        }
        // Reported inside the granted branch only, so a failed rename reports false but denied
        // access reports nothing.
        onResult(success)
    }
    // Runs whether or not access was granted, keeping the ad suppressed for one more second.
    delay(1000)
    AppOpenAdManager.getInstance(context).skipNextShow = false
}
