/*
 * Builds the list of FileItem entries a DirectoriesActivity shows, and the constructor's type
 * picks the source. Type 3 reads the recycle bin, sends items that have been there 30 days or more
 * to DeleteRecycleBinFiles and returns the rest. Type 1 lists storage roots or their children,
 * depending on storage permission and which roots exist, and sorts them by file name. Every other
 * type returns FileRepoState's loaded files, sorted by date. The only suspension point is the
 * withContext call in the recycle bin branch, so the listing in the other branches runs on
 * whatever dispatcher calls load.
 */
package R

import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity
import android.os.Build
import android.os.Environment
import app.common.LocaleUtils
import app.common.PermissionUtils
import core.AppHelper
import app.util3.DeleteRecycleBinFiles
import app.util3.FileSortComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loadfile.FileRepoState
import loadfile.LoadFileDataUtil
import model.FileItem
import java.io.File

/**
 * Type never changes after construction, so every call to load on one instance takes the same
 * branch.
 */
class DirectoryListCoroutine(private val type: Int, private val activity: DirectoriesActivity) {

    /**
     * Each call builds and returns a new list. If sorting throws, the error is logged and the list
     * is still returned.
     */
    suspend fun load(): ArrayList<FileItem> {
        val fileItems: ArrayList<FileItem> = ArrayList<FileItem>()
        return when (type) {
            3 -> {
                // filterNotNull drops any null entries before the age check.
                val recycleFiles = LoadFileDataUtil.getRecycleFileList(activity).filterNotNull()
                val deleteItems = mutableListOf<FileItem>()
                val safeItems = mutableListOf<FileItem>()
                for (item in recycleFiles) {
                    // days left before an item in the recycle bin expires
                    val remain = (30 - item.daysInBin()).coerceAtLeast(0)
                    // An item 30 days old gives 30 - 30 = 0 and is deleted. One 45 days old gives
                    // -15, which coerceAtLeast raises to 0, so it is deleted too. One 12 days old
                    // gives 18 and is kept.
                    if (remain == 0) {
                        deleteItems.add(item)
                    } else {
                        safeItems.add(item)
                    }
                }
                if (deleteItems.isNotEmpty()) {
                    // load resumes only after this IO block completes, and expired items are left
                    // out of the returned list.
                    withContext(Dispatchers.IO) { DeleteRecycleBinFiles(activity, deleteItems) }
                }
                fileItems.addAll(safeItems)
                fileItems
            }

            1 -> {
                // On API 30 and above, all-files access decides. Below that, the runtime storage
                // permission checked by PermissionUtils decides.
                val hasPermission = if (Build.VERSION.SDK_INT >= 30) {
                    Environment.isExternalStorageManager()
                } else {
                    PermissionUtils.hasStoragePermission(activity)
                }
                if (hasPermission) {
                    val internalPath: String? = Environment.getExternalStorageDirectory().path
                    val sdcardPath = LocaleUtils.getExternalStoragePath(activity.applicationContext)
                    val internalFolder = if (!internalPath.isNullOrEmpty()) File(internalPath) else null
                    val sdcardFolder = if (!sdcardPath.isNullOrEmpty()) File(sdcardPath) else null
                    // When both roots exist, the two root folders themselves are shown. When only
                    // one exists, its children are listed instead, or the root itself if listFiles
                    // gives null or nothing. If neither exists, the list stays empty.
                    if (internalFolder != null && internalFolder.exists() && sdcardFolder != null && sdcardFolder.exists()) {
                        fileItems.add(FileItem.fromFile(internalFolder))
                        fileItems.add(FileItem.fromFile(sdcardFolder))
                    } else if (internalFolder != null && internalFolder.exists()) {
                        val files = internalFolder.listFiles()
                        if (!files.isNullOrEmpty()) {
                            fileItems.addAll(files.map { FileItem.fromFile(it) })
                        } else {
                            fileItems.add(FileItem.fromFile(internalFolder))
                        }
                    } else if (sdcardFolder != null && sdcardFolder.exists()) {
                        val files = sdcardFolder.listFiles()
                        if (!files.isNullOrEmpty()) {
                            fileItems.addAll(files.map { FileItem.fromFile(it) })
                        } else {
                            fileItems.add(FileItem.fromFile(sdcardFolder))
                        }
                    }
                } else {
                    val internalPath: String? = Environment.getExternalStorageDirectory().path
                    val internalFolder = if (!internalPath.isNullOrEmpty()) File(internalPath) else null
                    if (internalFolder != null && internalFolder.exists()) {
                        // Without permission only the internal root is used. excludedPath is true
                        // when a file named by AppHelper.decodeString exists under the app's
                        // external files directory, and any exception is logged and counts as
                        // false.
                        val excludedPath = try {
                            java.io.File(activity.getExternalFilesDir(null), AppHelper.decodeString("", "")).exists()
                        } catch (e: Throwable) {
                            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e); false
                        }
                        // copyPath is the absolute path four parent levels above that file. It is
                        // null if any level is missing or an exception occurs.
                        val copyPath = try {
                            java.io.File(activity.getExternalFilesDir(null), AppHelper.decodeString("", ""))
                                .parentFile?.parentFile?.parentFile?.parentFile?.absolutePath
                        } catch (e: Throwable) {
                            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e); null
                        }
                        // This internalPath shadows the outer one and is five levels up. It is
                        // only compared with the root item when the root has no children to list.
                        val internalPath = try {
                            java.io.File(activity.getExternalFilesDir(null), AppHelper.decodeString("", ""))
                                .parentFile?.parentFile?.parentFile?.parentFile?.parentFile?.absolutePath
                        } catch (e: Throwable) {
                            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e); null
                        }
                        val files = internalFolder.listFiles()
                        if (!files.isNullOrEmpty()) {
                            // only the folder at copyPath is listed, marked when excludedPath exists
                            for (file in files) {
                                if (file.path == copyPath) {
                                    val item = FileItem.fromFile(file)
                                    // childCount is replaced by 1 or 0 here, so it reflects only
                                    // excludedPath.
                                    item.childCount = if (excludedPath) 1L else 0L
                                    fileItems.add(item)
                                }
                            }
                        } else {
                            // With no children to list, the root itself is shown. It gets
                            // childCount 1 only when its path equals the five-levels-up path and
                            // the excludedPath file exists.
                            val item = FileItem.fromFile(internalFolder)
                            if (excludedPath && item.path == internalPath) {
                                item.childCount = 1L
                            }
                            fileItems.add(item)
                        }
                    }
                }
                val list = ArrayList(fileItems)
                try {
                    // Sorting a copy leaves fileItems untouched, and both permission paths share
                    // this name sort.
                    list.sortWith(FileSortComparator("file_name", ""))
                } catch (e: Throwable) {
                    app.errors.AppHelper.logException("fmusl", e)
                }
                list
            }

            else -> {
                // Any type other than 1 and 3 loads through the FileRepoState instance for the
                // application context, then sorts with "file_date" and "des".
                fileItems.addAll(
                    FileRepoState
                        .getInstance(activity.applicationContext)
                        .loadFiles()
                )
                val list = ArrayList(fileItems)
                try {
                    list.sortWith(FileSortComparator("file_date", "des"))
                } catch (e: Throwable) {
                    app.errors.AppHelper.logException("fmusl", e)
                }
                list
            }
        }
    }
}
