/*
 * Moves items into the recycle bin and returns the ones moved. Default files only get a bin row
 * and have their type flags enabled. Other items are copied to app storage under a name unique
 * among bin entries, recorded in the bin, and the original is deleted. Moved items are then saved
 * to FileRepoState and removed from the favourite, recent, saved-page and cache-added lists.
 * Matching payloads are dropped, and a removal event is sent for each item.
 */
package app.util3

import android.content.Context
import app.callbacks2.FileEvents
import app.core2.AppHelper
import androidx.appcompat.app.b.DBDataRepo
import app.documents.process.PdfInfoLoader
import app.filedata.AppConfig
import app.filedata.FileManagerRepo
import app.filedata.Payload
import app.model.FileItem
import files.FileDeleter
import all.documentreader.filereader.office.viewer.ProApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.FileRepoState
import loadfile.LoadFileDataUtil
import java.io.File

suspend fun RecycleFiles(context: Context, list: List<FileItem>): List<FileItem> {
    val arrayList = ArrayList<FileItem>()
    val recycleFileList = LoadFileDataUtil.getRecycleFileList(context)
    // Nulls are dropped; entries added during this call are appended here so that later uniquePath
    // calls in the same batch see them too.
    val copyOf = ArrayList(recycleFileList.filterNotNull())
    val iterator = list.iterator()
    while (iterator.hasNext()) {
        val fileItem = iterator.next()
        try {
            FileManagerRepo.getInstance(context)
            if (FileManagerRepo.isDefaultFile(fileItem.path)) {
                fileItem.updateFile(fileItem.path)
                val copy = fileItem.copy()
                copy.updateFile(fileItem.path)
                DBDataRepo.getInstance(context).addRecycleBinFile(copy)
                val instance2 = FileManagerRepo.getInstance(context)
                val type = fileItem.type
                // Types 0 and 1 are enabled together, matching how restore clears them.
                if (type == 0 || type == 1) {
                    instance2.enableType(0)
                    instance2.enableType(1)
                } else {
                    instance2.enableType(type)
                }
                arrayList.add(fileItem)
            } else {
                val uniquePath = FileHelper.uniquePath(fileItem, copyOf)
                val copyToAppStorage =
                    FileHelper.copyToAppStorage(context, fileItem, uniquePath)
                // On a null result nothing is recorded or deleted, and the item is left out of the
                // result.
                if (copyToAppStorage != null) {
                    // PDF info is loaded before the item's file is updated and deleted.
                    if (fileItem.type == 1 && fileItem.pwdState == 0) {
                        PdfInfoLoader.loadInfo(
                            context,
                            fileItem
                        )
                    }
                    fileItem.updateFile(copyToAppStorage)
                    val copy2 = fileItem.copy()
                    copy2.name = File(uniquePath).name
                    copy2.path = uniquePath
                    copy2.updateFile(copyToAppStorage)
                    DBDataRepo.getInstance(context).addRecycleBinFile(copy2)
                    copyOf.add(copy2)
                    // The original is deleted only after its bin row exists.
                    FileDeleter.deleteFile(context, fileItem.toFile())
                    arrayList.add(fileItem)
                }
            }
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }
    if (arrayList.size > 0) {
        // One try covers all the bookkeeping, so a failure skips the remaining steps while the
        // items are still returned and notified.
        try {
            val instance3 = FileRepoState.getInstance(context)
            instance3.saveFileList(arrayList)
            DBDataRepo.getInstance(context).removeFavoriteFile(arrayList)
            DBDataRepo.getInstance(context).removeRecentFile(arrayList)
            DBDataRepo.getInstance(context).removeSavePageFile(arrayList)
            DBDataRepo.getInstance(context).removeFromCacheAddedFileList(arrayList)
            for (fileItem2 in arrayList) {
                instance3.saveFile(fileItem2)
            }
        } catch (th2: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th2)
        }
    }
    if (!(arrayList.isEmpty())) {
        if (!AppConfig.payloads.isEmpty()) {
            // Keep only the payloads whose path was not recycled
            val createListBuilder = arrayListOf<Payload>()
            for (payload in AppConfig.payloads) {
                var found = false
                val it2 = arrayList.iterator()
                while (true) {
                    if (it2.hasNext()) {
                        if (payload.text == it2.next().path) {
                            found = true
                            break
                        }
                    } else {
                        break
                    }
                }
                if (!found) {
                    createListBuilder.add(payload)
                }
            }
            val size2 = createListBuilder.size
            val size3 = AppConfig.payloads.size
            // For example, three payloads with one matching a recycled path leave two, so the list
            // is replaced on the main thread and isProUser is posted true.
            if (size2 != size3) {
                withContext(Dispatchers.Main) {
                    AppConfig.payloads = createListBuilder
                    ProApplication.getInstance()?.isProUser?.postValue(true)
                }
            }
        }
    }
    // Runs for every moved item, even if the bookkeeping above threw.
    for (aFile5 in arrayList) {
        FileEvents.notifyFileRemoved(
            context.applicationContext,
            aFile5.path
        )
    }
    // Only items handled without a throw are returned, in input order.
    return arrayList
}
