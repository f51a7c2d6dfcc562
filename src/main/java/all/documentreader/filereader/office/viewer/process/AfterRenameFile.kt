/*
 * Reloads the stored record for a renamed file on the IO dispatcher, raises every list refresh
 * flag, and, once SD-card access is granted, checks the rename and rewrites the in-memory models
 * and database entry to the new name. A copy taken before any change keeps the old name and path,
 * so the check and the database update can map old to new. The shared processing flag is set
 * before the access request and cleared one second after the access callback's work ends. The
 * caller's callback gets the check result.
 */
package all.documentreader.filereader.office.viewer.process

import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.app.d.BaseSdPermissionActivity
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import c.PreferenceManager
import c9.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import l1.RenameHelper
import v.RefreshFlags
import x0.FileItem
import java.io.File

suspend fun afterRenameFile(
    activity: BaseActivity,
    renameFileModel: FileItem,
    newName: String,
    callback: (Boolean) -> Unit
) {
    // When no record exists for the path, the function returns here before any refresh flag, the
    // processing flag or the callback is touched.
    val retroRenameFileModel =
        withContext(Dispatchers.IO) {
            LoadFileRepo.getInstance(activity)
                .getFileModelByPath(
                    renameFileModel.path
                )
        } ?: return

    RefreshFlags.needRefreshAll = true
    RefreshFlags.directoryChanged = true
    RefreshFlags.needRefreshRecent = true
    RefreshFlags.needRefreshFavorite = true
    RefreshFlags.needRefreshRecycle = true
    RefreshFlags.needRefreshSaved = true

    // This copy is made before any field is changed, so rawFileModel still holds the old name and
    // path for isRenameSuccess and DBDataRepo.renameFile.
    val rawFileModel = retroRenameFileModel.copy()
    val appInstance = PreferenceManager.getInstance(activity)

    appInstance.processing = true

    if (activity is BaseSdPermissionActivity) {
        activity.ensureSdAccess(
            rawFileModel.path
        ) { rt ->
            activity.launch {
                if (rt) {
                    RenameHelper.handleName(renameFileModel.name)
                    RenameHelper.handleName(newName)
                    // The check runs on the IO dispatcher and compares the old snapshot, the new
                    // name and the reloaded record.
                    val preCheck =
                        withContext(Dispatchers.IO) {
                            isRenameSuccess(
                                activity,
                                rawFileModel,
                                newName,
                                retroRenameFileModel
                            )
                        }
                    if (preCheck) {
                        // The new path stays in the same parent directory: /sdcard/Docs/a.pdf
                        // renamed to b.pdf becomes /sdcard/Docs/b.pdf, and lastModified is read
                        // from the renamed file on disk.
                        val parentFile = retroRenameFileModel.toFile().parentFile
                        if (parentFile != null) {
                            val newFile = File(parentFile, newName)
                            retroRenameFileModel.name = newFile.name
                            retroRenameFileModel.path = newFile.path
                            retroRenameFileModel.lastModified = newFile.lastModified()
                        }

                        // The caller's model is rewritten the same way only when it does not equal
                        // the freshly updated record.
                        if (renameFileModel != retroRenameFileModel) {
                            val parentFile2 = renameFileModel.toFile().parentFile
                            if (parentFile2 != null) {
                                val newFile2 = File(parentFile2, newName)
                                renameFileModel.name = newFile2.name
                                renameFileModel.path = newFile2.path
                                renameFileModel.lastModified = newFile2.lastModified()
                            }
                        }

                        // The database entry is moved from the old snapshot to the updated record
                        // only when the check passed.
                        DBDataRepo.getInstance(activity).renameFile(rawFileModel, retroRenameFileModel)
                    }
                    callback(preCheck)
                }

                // The processing flag stays true for one more second after the work, even when
                // access was refused.
                delay(1000)
                appInstance.processing = false
            }

        }
    }
}
