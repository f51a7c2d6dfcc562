/*
 * Moves documents into a recycle bin and back again. recycleFiles copies each file into app
 * storage under a name that does not clash with existing recycle entries. It records the copy
 * through DBDataRepo, deletes the original, then removes the deleted items from the file,
 * favorite, recent and saved-page lists. recoverRecycleBinFiles copies entries back to a real
 * path, and deleteRecycleBinFiles removes them for good; both read the recycled copy's location
 * from recycleInfo. Items whose path FileManagerRepo.hasPrefix accepts are never copied and only
 * have their flags changed, and the public suspend functions run on Dispatchers.IO and catch and
 * log failures rather than throwing.
 */
package all.documentreader.filereader.office.viewer.utils

import app.core2.AppHelper
import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.loadfile.LoadFileDataUtil
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import androidx.appcompat.app.b.DBDataRepo
import app.common.PermissionUtils
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import event.ViewClickUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.zj.pdfeditor.ZjPDFCore
import files.FileDeleter
import sa.e_2
import model.FileItem
import ya.d_2
import java.io.File
import java.io.FileNotFoundException
import vh.w_2

internal object FileRecycleHelper {

    /**
     * Produces the stored file name for each recycled item from its collision-free path, so one
     * shared instance serves every call.
     */
    private val recycleNameGenerator = e_2()

    /**
     * Returns the recycle folder under the PdfHelper root, creating it on first use;
     * copyWithFallback uses it as the retry destination.
     */
    fun getRecycleDir(): File {
        val recycleDir = File(PdfHelper.getInstance().rootPath(), AppHelper.decodeString("", ""))
        if (!recycleDir.exists()) {
            recycleDir.mkdirs()
        }
        return recycleDir
    }

    /**
     * Copies the file into a folder under the parent of the app's external files directory and
     * returns the copy's absolute path, or null if the copy fails. The copy is only accepted when
     * its length equals the source's length. On an exception, a partly written destination is
     * deleted so no truncated copy stays behind.
     */
    private fun copyFileToRecycle(context: Context, fileModel: FileItem, availablePath: String): String? {
        val recycleName = recycleNameGenerator.N(availablePath)
        val pkgRoot = context.getExternalFilesDir(null)?.parentFile
        val path = w_2.V("", "") + File.separator + w_2.V("", "")
        val parent = File(pkgRoot, path)
        if (!parent.exists()) parent.mkdirs()

        val dest = File(parent, recycleName)
        val source = fileModel.toFile()

        return try {
            source.copyTo(dest, true)
            if (dest.exists() && dest.length() == source.length()) dest.absolutePath else null
        } catch (t: Throwable) {
            if (dest.exists()) FileDeleter.delete(context, dest)
            ErrorLogger.log(t, w_2.V("", ""))
            null
        }
    }

    /**
     * Returns whether the copy succeeded and the file that was actually written, which is either
     * target or a file of the same name in getRecycleDir.
     */
    private fun copyWithFallback(
        context: Context,
        source: File,
        target: File
    ): Pair<Boolean, File> {
        var ok = false
        var result = target

        try {
            source.copyTo(target, true)
            ok = target.exists() && target.length() == source.length()
        } catch (first: Throwable) {
            if (target.exists()) FileDeleter.delete(context, target)

            w_2.V("", "")
            val isR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            val grantedAll = if (isR) Environment.isExternalStorageManager()
            else PermissionUtils.hasStoragePermission(context)

            // The retry only happens when storage access is granted (all-files access on Android
            // 11+, the storage permission below that) and the first failure was a
            // FileNotFoundException. Any other failure is logged, and the target is returned with
            // ok false.
            if (grantedAll && first is FileNotFoundException) {
                // Retry into the app's own recycle folder
                val fallback = File(getRecycleDir(), target.name)
                try {
                    source.copyTo(fallback, true)
                    ok = fallback.exists() && fallback.length() == source.length()
                    if (ok) result = fallback
                } catch (t: Throwable) {
                    if (fallback.exists()) FileDeleter.delete(context, fallback)
                    ErrorLogger.log(t, w_2.V("", ""))
                }
            } else {
                ErrorLogger.log(first, w_2.V("", ""))
            }
        }

        return Pair(ok, result)
    }

    /**
     * Returns true for more than 50 items, or for a total size above 200 * 1024 * 1024 =
     * 209,715,200 bytes. Sizes are summed as Long so the total cannot overflow, and a null list
     * counts as within the limit.
     */
    fun isOverLimit(list: List<FileItem>?): Boolean {
        if (list == null) return false
        if (list.size > 50) return true

        var total = 0L
        for (item in list) {
            total += item.size
        }
        return total > 200 * 1024 * 1024
    }

    /**
     * Returns the file's own path if no entry in list has it; otherwise it tries name + "(" + n +
     * suffix + extension with n = 1, 2, … until a path is free. For example, with the plain path
     * and n = 1 both taken, n = 2 is returned. Only the list is checked, not the disk.
     */
    private fun findAvailablePath(fileModel: FileItem, list: List<FileItem>): String {
        val raw = fileModel.path
        val original = File(raw)

        var candidate = File(raw)
        var n = 1
        while (true) {
            val p = candidate.path
            val dup = list.find { it.path == p }
            if (dup == null) return candidate.path
            candidate = File(original.parentFile, original.nameWithoutExtension + "(" + n + w_2.V("", "") + original.extension)
            n++
        }
    }

    /**
     * Unlike findAvailablePath, this checks the disk, and it always returns a numbered name
     * starting at 1, even when that candidate would be free.
     */
    private fun uniqueFile(file: File): File {
        var target = File(file.parentFile, file.nameWithoutExtension + "(1" + w_2.V("", "") + file.extension)
        var n = 1
        while (target.exists()) {
            n++
            target = File(file.parentFile, file.nameWithoutExtension + "(" + n + w_2.V("", "") + file.extension)
        }
        return target
    }

    suspend fun recycleFiles(context: Context, fileModels: List<FileItem>): List<FileItem> {
        return withContext(Dispatchers.IO) {
            val deleted = ArrayList<FileItem>()
            // Mutable so each item recycled in this batch is added, which keeps later items in the
            // same batch from picking a path that is already taken.
            val inRecycle = LoadFileDataUtil.getRecycleFileList(context).toMutableList()

            for (fileModel in fileModels) {
                try {
                    // Paths that FileManagerRepo.hasPrefix accepts are recorded in the recycle
                    // database and flagged, with no copy and no delete.
                    if (FileManagerRepo.getInstance(context).hasPrefix(fileModel.path)) {
                        fileModel.updateFile(fileModel.path)
                        val copied = fileModel.copy().apply { updateFile(fileModel.path) }
                        DBDataRepo.getInstance(context).addRecycleBinFile(copied)

                        FileManagerRepo.getInstance(context).applyItemFlags(fileModel)
                        deleted.add(fileModel)
                        continue
                    }

                    val dest = findAvailablePath(fileModel, inRecycle)
                    // If the copy fails, the item is skipped, its original is kept, and it is not
                    // reported as deleted.
                    val moved = copyFileToRecycle(context, fileModel, dest) ?: continue

                    // Stores pwdState for PDFs: 1 if the document needs a password, -1 if it does
                    // not, and -2 if it could not be opened or read. countPages runs before
                    // needsPassword, and onDestroy releases the core in every case.
                    if (fileModel.type == 1 && fileModel.path.endsWith(".pdf", true)) {
                        w_2.V("", "")
                        w_2.V("", "")
                        // Record whether the PDF needs a password
                        val password = if (!TextUtils.isEmpty(fileModel.path)) {
                            try { ZjPDFCore(context, fileModel.path) } catch (e: Throwable) { fileModel.pwdState = -2; null }
                        } else { fileModel.pwdState = -2; null }

                        if (password != null) {
                            try {
                                password.countPages()
                                fileModel.pwdState = if (password.needsPassword()) 1
                                else -1
                            } catch (t: Throwable) {
                                t.printStackTrace(); fileModel.pwdState = -2
                            } finally { password.onDestroy() }
                        }
                    }

                    fileModel.updateFile(moved)
                    // The database entry keeps the collision-free path from findAvailablePath as
                    // path and name, while updateFile points it at the stored copy.
                    // recoverRecycleBinFiles later uses this path as the restore target.
                    val dbEntry = fileModel.copy().apply {
                        name = File(dest).name
                        path = dest
                        updateFile(moved)
                    }

                    DBDataRepo.getInstance(context).addRecycleBinFile(dbEntry)
                    inRecycle.add(dbEntry)
                    // The original is deleted only after the verified copy and the database entry
                    // exist.
                    FileDeleter.delete(context, fileModel.toFile())
                    deleted.add(fileModel)
                } catch (t: Throwable) {
                    ErrorLogger.log(t, w_2.V("", ""))
                }
            }

            try {
                // The shared lists are cleaned only for items that made it into deleted, so
                // skipped or failed items keep their favorite and recent entries.
                if (deleted.isNotEmpty()) {
                    LoadFileRepo.getInstance(context).deleteFileList(deleted)
                    DBDataRepo.getInstance(context).removeFavoriteFile(deleted)
                    DBDataRepo.getInstance(context).removeRecentFile(deleted)
                    DBDataRepo.getInstance(context).removeSavePageFile(deleted)
                }
            } catch (t: Throwable) {
                ErrorLogger.log(t, w_2.V("", ""))
            }
            deleted
        }
    }

    /**
     * Database rows are removed before the stored copies are deleted. One try wraps the whole
     * loop, so an exception stops the work for every later item.
     */
    suspend fun deleteRecycleBinFiles(context: Context, fileModels: List<FileItem>) {
        withContext(Dispatchers.IO) {
            try {
                DBDataRepo.getInstance(context).deleteRecycleBinFiles(fileModels)
                for (fileModel in fileModels) {
                    // The remaining days are capped at 30 before they go into the event name.
                    val daysLeft = fileModel.remainingDays().coerceAtMost(30)
                    ViewClickUtils.logEvent(w_2.V("", "") + "${daysLeft}d")
                    FileDeleter.delete(context, File(fileModel.recycleInfo))
                }
            } catch (t: Throwable) {
                ErrorLogger.log(t, w_2.V("", ""))
            }
        }
    }

    suspend fun recoverRecycleBinFiles(context: Context, fileModels: List<FileItem>): List<FileItem> {
        return withContext(Dispatchers.IO) {
            val restored = ArrayList<FileItem>(fileModels.size)

            try {
                val withPath = ArrayList<FileItem>(fileModels.size)

                for (fileModel in fileModels) {
                    try {
                        // For these items, restoring only clears flags: type 0 or 1 clears flags 0
                        // and 1 together, and any other type clears only its own flag. The item is
                        // reported as restored but is not passed to createFilesList.
                        if (FileManagerRepo.getInstance(context).hasPrefix(fileModel.path)) {
                            FileManagerRepo.getInstance(context).run {
                                w_2.V("", "")
                                val t = fileModel.type
                                if (t == 0 || t == 1) {
                                    removeFlagAt(0); removeFlagAt(1)
                                } else { removeFlagAt(t) }
                            }
                            DBDataRepo.getInstance(context).deleteRecycleBinFiles(listOf(fileModel))
                            restored.add(fileModel)
                            continue
                        }

                        var original = File(fileModel.path)

                        // When the saved path lies under the location returned by d_2.y, and the
                        // primary external storage path does not start with that location, the
                        // file is restored into a folder under the PdfHelper root, keeping its
                        // name.
                        val external = d_2.y(context) ?: ""
                        if (external.isNotEmpty() && fileModel.path.startsWith(external) &&
                            !(external.isNotEmpty() && Environment.getExternalStorageDirectory().absolutePath.startsWith(external, true))) {
                            val localRoot = PdfHelper.getInstance().rootPath()
                            val localDir = File(localRoot, w_2.V("", "")).also { dir ->
                                if (!dir.exists()) dir.mkdirs()
                            }
                            original = File(localDir, fileModel.name)
                        }

                        // An existing file is never overwritten; uniqueFile picks a numbered
                        // sibling instead.
                        if (original.exists()) original = uniqueFile(original)

                        val source = File(fileModel.recycleInfo)
                        val (ok, saved) = copyWithFallback(context, source, original)

                        if (ok) {
                            val last = fileModel.lastModified
                            // The saved timestamp is put back only if it is more than 365 days
                            // (31,536,000,000 ms) after the epoch; smaller values are left alone.
                            if (last > 365L * 86_400_000L) {
                                try {
                                    if (saved.exists()) saved.setLastModified(last)
                                } catch (t: Throwable) {
                                    ErrorLogger.log(t, w_2.V("", ""))
                                }
                            }

                            // The recycled copy and its database row are removed only after a
                            // verified copy. If the copy fails, the entry stays in the bin and the
                            // item is not returned.
                            FileDeleter.delete(context, source)
                            DBDataRepo.getInstance(context).deleteRecycleBinFiles(listOf(fileModel))
                            fileModel.path = saved.absolutePath
                            fileModel.lastModified = saved.lastModified()
                            // The copy carrying the restored name goes to createFilesList, while
                            // the caller receives the updated model, whose name field is left
                            // unchanged.
                            fileModel.copy().apply { name = saved.name }.also { withPath.add(it) }
                            restored.add(fileModel)
                        }
                    } catch (t: Throwable) {
                        ErrorLogger.log(t, w_2.V("", ""))
                    }
                }

                if (withPath.size > 0) LoadFileRepo.getInstance(context).createFilesList(withPath)
            } catch (t: Throwable) {
                ErrorLogger.log(t, w_2.V("", ""))
            }
            restored
        }
    }
}
