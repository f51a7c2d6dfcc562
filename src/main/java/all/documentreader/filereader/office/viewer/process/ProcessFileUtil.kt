/*
 * Sends document files to viewer screens and handles the file actions around them: opening,
 * password prompts, sharing, renaming, deleting and recent-file records. Opening starts in
 * openFile, openFileModelFileWithPwd, openThirdPartFile or openFileMangerFile. Each one checks or
 * resolves the file, and any path that reaches a viewer goes through startViewerActivity, which
 * picks the screen by file extension. A file from another app arrives as a Uri; getThirdPartFile
 * turns it into a ThirdPartFile, which openThirdPartFile then opens. updateLastOpenTime keeps
 * recent-file ids strictly increasing through the shared CoroutineUtil.lastTimestamp.
 */
package all.documentreader.filereader.office.viewer.process

import app.core2.AppHelper
import ads2.AdManager

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.bean.FileModel2
import all.documentreader.filereader.office.viewer.bean.ThirdPartFile
import all.documentreader.filereader.office.viewer.data.FileManagerRepo
import all.documentreader.filereader.office.viewer.data.FileTypeHelper
import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker
import all.documentreader.filereader.office.viewer.view.ToastHelper
import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import all.documentreader.filereader.office.viewer.wps.notsupport.NotSupportFile2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.app.d.BaseSdPermissionActivity
import androidx.core.content.FileProvider
import androidx.core.net.toUri

import app.ui2.BaseActivity

import callback.PasswordCallback
import callback.RecentUpdateRunnable

import com.zaldadex.pdfscanner.baselib.utils.FileUtil
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import com.zaldadex.pdfscanner.loglib.LogFileHelper

import config.PreferenceManager

import app.dialog.PasswordDialog

import androidx.documentfile.provider.DocumentFile

import files.FileDeleter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

import lib.pdfeditor.ZjPDFCore

import model.FileItem

import app.common.PermissionUtils

import utils.ViewClickUtils

import m1.UriAccessChecker

import uriresolver.DocumentPathResolver
import uriresolver.UriNameResolver
import uriresolver.UriPathResolver

import util.CoroutineUtil

import java.io.File
import java.util.ArrayList
import java.util.Locale

/**
 * Stateless holder of helpers; any state they share lives in the repositories, CoroutineUtil and
 * the preference and ad singletons they call.
 */
object ProcessFileUtil {

    /**
     * Suspends until SD-card access is settled and returns whether processing may go on; the
     * result comes either straight from the checks below or from the ensureSdAccess callback.
     */
    suspend fun BaseSdPermissionActivity.handleSAFDialog(filesToProcess: List<FileItem>): Boolean {
        return suspendCoroutine { continuation ->
            try {
                // The root Uri is read once and reused for both the grant check and each per-file
                // SD check.
                val rootUri = sdStorage.getRootPath()

                // 我们先判断是否是 SAF 模式以及 URI 是否有效
                if (sdStorage.isSdAvailable() && !sdStorage.isRootGranted(rootUri) && !sdStorage.isSdRestricted()) {
                    // 检查要处理的文件是否有位于 SD 卡上的
                    var hasSdFile = false
                    // Only the first file found on the SD card triggers an access request; the
                    // break stops the loop, so that one request's answer decides for the whole
                    // list.
                    for (item in filesToProcess) {
                        if (sdStorage.isPathOnSd(item.path, rootUri)) {
                            hasSdFile = true
                            // The continuation resumes with whatever ensureSdAccess reports, so
                            // the caller stays suspended until that callback fires.
                            ensureSdAccess(item.path) {
                                continuation.resume(it)
                            }
                            break
                        }
                    }

                    // Reached with hasSdFile false only when no item lies on the SD card, so an
                    // empty list also resumes with true.
                    if (!hasSdFile) {
                        // 文件都在内部存储，直接通过
                        continuation.resume(true)
                    }
                } else {
                    // 权限不是 SAF 模式 / URI 有效，或已竟授权过，直接通过
                    continuation.resume(true)
                }

            } catch (e: Throwable) {
                ErrorLogger.log(e, AppHelper.decodeString("", ""))
                // SD access could not be checked: the caller goes on as when it is not given
                continuation.resume(false)
            }
        }
    }

    // 删除文件
    fun afterDeleteFile(
        activity: BaseActivity,
        files: List<FileItem>,
        fromApp: Boolean = false,
        afterDelete: () -> Unit = {},
        callback: (Boolean) -> Unit
    ) {
        // Runs on the activity's coroutine scope: deletion happens on IO, and both callbacks run
        // back on Main afterwards.
        activity.launch(Dispatchers.Main) {
            val deleted = withContext(Dispatchers.IO) {
                // all() stops at the first item that fails, so items after a failure are not tried
                // and the result is false; an empty list gives true.
                files.all { item ->
                    val file = item.toFile()
                    // An item counts as removed if delete succeeds or the file is already gone, so
                    // a file that is already missing does not fail the batch.
                    file.delete() || !file.exists()
                }
            }
            // afterDelete always runs before callback, whether or not every deletion succeeded.
            afterDelete()
            callback(deleted)
        }
    }

    // 重命名
    fun BaseActivity.afterRenameFile(item: FileItem, newName: String, callback: (Boolean) -> Unit) {
        // The rename runs on IO, and the callback runs on the launch's own dispatcher after it
        // completes.
        launch {
            val renamed = withContext(Dispatchers.IO) {
                val source = item.toFile()
                // The new name is resolved in the source's parent directory, so this renames in
                // place and never moves the file elsewhere.
                val target = File(source.parentFile, newName)
                // the caller reads the item's new name and path
                source.renameTo(target).also { if (it) { item.name = target.name; item.path = target.path } }
            }
            callback(renamed)
        }
    }

    // 删除 filesDir 下的指定目录
    fun clearFilesDir(ctx: Context) {
        try {
            // The target is built by appending a fixed suffix to filesDir as a plain string, not
            // as a child File. Any failure is logged and swallowed, so callers such as openFile
            // never see an error from here.
            val file = File(ctx.filesDir.toString() + AppHelper.decodeString("", ""))
            // 自底向上逐个删除，失败的项目不影响其余项目
            file.deleteRecursively()
        } catch (e: Throwable) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }
    }

    // FileModel文件状态
    fun checkFileStatus(file: FileItem): Int {
        // Codes returned: 0 normal, 1 empty, 2 broken, 3 missing; an empty path is reported as
        // missing without touching the disk.
        if (file.path.isEmpty()) return 3
        var status = 0
        try {
            val f = File(file.path)
            if (!f.exists()) {
                status = 3 // ERROR
            } else if (file.size <= 0) {
                status = 1 // EMPTY
            }
        } catch (e: Exception) {
            // Only an exception from the File checks gives 2; a missing file stays 3 because that
            // branch sets the status first.
            status = 2 // BROKEN
        }
        return status
    }

    /**
     * 通过URI查找文件信息
     */
    suspend fun BaseActivity.findFileModelFromAppDataByUri(
        uri: Uri,
        browsePathUri: Uri?
    ): Pair<FileItem?, Boolean> {
        // Resolves the Uri to a path, looks up the stored FileItem and reports whether that item
        // may be treated as a precise match. The Boolean is true only when an item was found and
        // the lookup did not depend on the app's own file Uri.
        var filePath: String? = null
        var usePreciseQuery = true

        // A browse Uri, when given, takes priority over the Uri that was opened for path
        // resolution.
        val targetUri = browsePathUri ?: uri

        // Content Uris go through the document resolver first and fall back to the generic path
        // resolver when it yields null or empty; usePreciseQuery stays true on this branch.
        if (targetUri.scheme?.startsWith("content") == true) {
            filePath = DocumentPathResolver.getPath(this, targetUri)
            if (filePath.isNullOrEmpty()) {
                filePath = UriPathResolver.getPath(this, targetUri)
            }
        } else {
            filePath = ViewClickUtils.uriToFile(targetUri).path
            if (filePath == null || filePath.isEmpty()) {
                usePreciseQuery = true
            } else {
                val targetStr = targetUri.toString()
                // For non-content Uris, a path inside the app's own files turns the precise flag
                // off.
                usePreciseQuery = !UriAccessChecker.isAppFileUri(this, targetStr)
            }
        }

        DebugTracker.getInstance(this)
        var item: FileItem? = LoadFileRepo.getInstance(this)
            .getFileModelByDocumentFile(this, filePath, targetUri)

        // 未找到或类型未知时，按应用自身的文件路径再查一次
        if ((item == null || item.type == -1) && UriAccessChecker.isAppFileUri(this, uri.toString())) {
            val tempPath = ViewClickUtils.uriToFile(uri).path
            val found = LoadFileRepo.getInstance(this).getFileModelByPath(tempPath)
            if (found != null) {
                // A match found this way is always flagged imprecise, which makes the returned
                // Boolean false.
                usePreciseQuery = false
                item = found
            }
        }

        // Example: a file Uri outside the app that resolves to a stored item returns (item, true);
        // the same item found through the fallback returns (item, false).
        return Pair(item, item != null && usePreciseQuery)
    }

    /**
     * 生成 ThirdPartFile
     */
    suspend fun BaseActivity.getThirdPartFile(
        uri: Uri,
        browsePathUri: Uri?,
        fromType: String
    ): ThirdPartFile? {
        try {
            // On Android 11 and above, all-files access is checked; below that, the ordinary
            // storage permission is checked.
            val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(this)
            }

            if (hasPermission) {
                val fileFoundAndRemove = findFileModelFromAppDataByUri(uri, browsePathUri)
                val fileModel = fileFoundAndRemove.first
                val canDelete = fileFoundAndRemove.second

                DebugTracker.getInstance(this)

                if (fileModel != null) {
                    // The copy may be deleted later only when fromType equals one fixed value and
                    // the lookup was precise; otherwise canDeleteCopy is false.
                    val fromTypeMatches = fromType == AppHelper.decodeString("", "")
                    val finalCanDelete = fromTypeMatches && canDelete

                    return ThirdPartFile(
                        fileModel.fileName,
                        FileModel2.fromModel(fileModel),
                        uri.toString(),
                        fromType,
                        finalCanDelete,
                        false
                    )
                }
            } else if (UriAccessChecker.isAppFileUri(this, uri.toString())) {
                val file = ViewClickUtils.uriToFile(uri)
                val fileModel = LoadFileRepo.getInstance(this).getFileModelByPath(file.path)
                if (fileModel != null) {
                    return ThirdPartFile(
                        fileModel.fileName,
                        FileModel2.fromModel(fileModel),
                        null,
                        fromType,
                        false,
                        false
                    )
                }
            }
        } catch (e: Throwable) {
            // Errors are logged and the function falls through to the stream check below, so a
            // failure here still gives the Uri a chance to open.
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }

        // 检查文件内容是否为空
        val isEmpty = withContext(Dispatchers.IO) {
            runCatching {
                contentResolver.openInputStream(uri)?.use { it.read() == -1 } ?: true
            }.getOrDefault(true)
        }
        if (isEmpty) {
            return null
        }

        val fileName = FileUtil.getFileNameFromUri(this, uri) ?: ""
        // A file with no stored item is opened by its Uri only; the name falls back to an empty
        // string when it cannot be resolved.
        return ThirdPartFile(fileName, null, uri.toString(), fromType, false, false)
    }

    fun isSupportedFile(fileName: String): Boolean {
        // The extension is lowercased with Locale.ROOT, so "REPORT.PDF" and "report.pdf" match the
        // same list whatever the device locale.
        val ext = CoroutineUtil.getFileExtension(fileName).lowercase(Locale.ROOT)
        return FileDeleter.pdfExtensions.contains(ext) ||
                FileDeleter.docExtensions.contains(ext) ||
                FileDeleter.xlsExtensions.contains(ext) ||
                FileDeleter.pptExtensions.contains(ext) ||
                FileDeleter.imageExtensions.contains(ext)
    }

    fun isImageFile(fileName: String): Boolean {
        val ext = CoroutineUtil.getFileExtension(fileName).lowercase(Locale.ROOT)
        return FileDeleter.imageExtensions.contains(ext)
    }

    // 打开其他应用的文件管理页面里的文件
    fun openFileMangerFile(activity: BaseActivity, uri: Uri, fileType: Int) {
        try {
            var fileName = UriNameResolver.getPath(activity, uri)
            if (fileName.isNullOrEmpty()) fileName = UriNameResolver.queryPath(activity, uri)

            if (fileName.isNullOrEmpty()) {
                // The DocumentFile name is only a display name, so it is used as the viewer's file
                // name while the Uri string carries the content.
                val newFilePath = DocumentFile.fromSingleUri(activity, uri)?.name
                if (newFilePath.isNullOrEmpty()) {
                    // The last resolver runs on IO inside a coroutine, so on this branch the
                    // viewer starts asynchronously after this function has returned.
                    activity.launch {
                        val name = withContext(Dispatchers.IO) {
                            FileUtil.getFileNameFromUri(activity, uri)
                        } ?: ""
                        startViewerActivity(
                            activity,
                            name,
                            AppHelper.decodeString("", ""),
                            fileType,
                            null,
                            uri.toString(),
                            false,
                            null
                        )
                    }
                } else {
                    startViewerActivity(
                        activity,
                        newFilePath,
                        AppHelper.decodeString("", ""),
                        fileType,
                        null,
                        uri.toString(),
                        false,
                        null
                    )

                }
            } else {

                // Errors from these checks are only printed, and the flow continues to open the
                // file as if the checks had passed.
                try {
                    val file = File(fileName)
                    // 检查文件是否存在
                    if (!file.exists()) {
                        ToastHelper.showRemoveTextToast(
                            activity,
                            activity.getString(R.string.error_file)
                        )
                        return
                    }
                    val size = file.length()
                    // 检查文件是否大于0k
                    if (size <= 0) {
                        ToastHelper.showRemoveTextToast(
                            activity,
                            activity.getString(R.string.file_damaged)
                        )
                        return
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // The recent-file update is launched without waiting, so the viewer may start
                // before the stored item is found.
                activity.launch {
                    val item = withContext(Dispatchers.IO) {
                        LoadFileRepo.getInstance(activity).getFileModelByPath(fileName)
                    }
                    if (item != null) {
                        updateLastOpenTime(activity, item)
                    }
                }


                var oldMetaPath = fileName
                val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    Environment.isExternalStorageManager() else PermissionUtils.hasStoragePermission(activity)

                // With storage access the viewer gets the real path; without it, the viewer gets
                // the Uri string as tempFile, which also adds the read-grant flag in
                // startViewerActivity.
                if (hasPermission) {
                    startViewerActivity(
                        activity,
                        oldMetaPath,
                        AppHelper.decodeString("", ""),
                        fileType,
                        fileName,
                        null,
                        false,
                        null
                    )
                } else {
                    startViewerActivity(
                        activity,
                        oldMetaPath,
                        AppHelper.decodeString("", ""),
                        fileType,
                        null,
                        uri.toString(),
                        false,
                        null
                    )
                }
            }

        } catch (e: Throwable) {

            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }
    }

    // 打开文件
    fun openFile(
        activity: BaseActivity,
        file: FileItem,
        fromType: String,
        fileType: Int,
        isFromApp: Boolean = true,
        pwd: String? = null
    ) {
        // Analytics events only: fileType 12 skips the first event, and the second is sent only
        // for app-storage paths with fileType 0 to 5.
        if (fileType != 12) {
            val fileTypeInt = file.type
            val prefix = FileTypeHelper.fileTypeLabel(fileType)
            if (prefix.isNotEmpty()) {
                ViewClickUtils.logEvent(AppHelper.decodeString("", "") + prefix + "_" + FileTypeHelper.fileTypeSuffix(fileTypeInt))
            }
        }

        if (FileManagerRepo.getInstance(activity)
                .hasPrefix(file.path)
        ) {
            val time = (fileType == 0 || fileType == 1 || fileType == 2 || fileType == 3 || fileType == 4 || fileType == 5)
            var fileTy = file.type
            // A stored type of 0 is logged under the label for type 1.
            if (fileTy == 0) fileTy = 1
            if (time) ViewClickUtils.logEvent(AppHelper.decodeString("", "") + FileTypeHelper.fileTypeLabel(fileTy))
        }

        // Only the 0 branch passes pwd on. A missing file (3) still opens when its path has the
        // app-storage prefix, and in every other case it shows a toast.
        when (checkFileStatus(file)) {
            2 -> ToastHelper.showRemoveTextToast(activity, activity.getString(R.string.file_is_broken))
            1 -> ToastHelper.showRemoveTextToast(activity, activity.getString(R.string.file_damaged))
            3 -> {
                if (FileManagerRepo.getInstance(activity)
                        .hasPrefix(file.path)
                ) {
                    updateLastOpenTime(activity, file)
                    startViewerActivity(
                        activity,
                        file.fileName,
                        fromType,
                        fileType,
                        file.path,
                        tempFile = null,
                        isFromApp
                    )
                } else {
                    ToastHelper.showRemoveTextToast(activity, activity.getString(R.string.error_file))
                }
            }
            0 -> {
                updateLastOpenTime(activity, file)
                startViewerActivity(
                    activity,
                    file.fileName,
                    fromType,
                    fileType,
                    file.path,
                    tempFile = null,
                    isFromApp,
                    pwd
                )
            }
        }
        // Runs after every outcome, including the toast branches, so the fixed filesDir subfolder
        // is cleared whenever a file is opened through here.
        clearFilesDir(activity)
    }

    // Pdf有密码
    fun openFileModelFileWithPwd(
        activity: BaseActivity,
        file: FileItem,
        fileType: Int,
        isFromApp: Boolean = true
    ) {
        // The password prompt applies only to items whose type is 1 and pwdState is 1; every other
        // item opens directly with no password.
        if (file.type == 1 && file.pwdState == 1) {
            val open: (String?) -> Unit = { pwd ->
                openFile(activity, file, AppHelper.decodeString("", ""), fileType, isFromApp, pwd)
            }
            val docRef = Ref.ObjectRef<ZjPDFCore>()
            try {
                // docRef is set as soon as construction succeeds, so the dialog still shows if
                // countPages then throws; only a failed constructor skips the dialog.
                val doc = ZjPDFCore(activity, file.path)
                docRef.element = doc
                doc.countPages()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            if (docRef.element != null) {
                ViewClickUtils.logClick(AppHelper.decodeString("", ""))
                // dialogRef is filled after the factory call, so PasswordCallback can reach the
                // dialog through the shared ref once it exists.
                val dialogRef = Ref.ObjectRef<PasswordDialog>()
                val pwdCallback = PasswordCallback(docRef, dialogRef, open)
                val dialog = PasswordDialog.Factory.create(activity, pwdCallback)
                dialogRef.element = dialog
                dialog.show()
            } else {
                // When the document cannot be opened here, the file is still opened, with a null
                // password.
                open(null)
            }
        } else {
            openFile(
                activity,
                file,
                AppHelper.decodeString("", ""),
                fileType,
                isFromApp,
            )
        }
    }


    // 打开文件
    fun openThirdPartFile(
        activity: BaseActivity,
        thirdPartFile: ThirdPartFile?,
        fileType: Int
    ) {
        // A null ThirdPartFile is what getThirdPartFile returns for an empty or unreadable stream,
        // hence the damaged-file message.
        if (thirdPartFile == null) {
            ToastHelper.showRemoveTextToast(activity, activity.getString(R.string.file_damaged))
            return
        }
        if (thirdPartFile.fileModel != null) {
            val file = thirdPartFile.fileModel!!.toFileModel()

            // The app-owned copy is deleted on IO without waiting, and only when canDeleteCopy is
            // set and the Uri points into the app's own files.
            if (thirdPartFile.canDeleteCopy) {
                val thirdUri = thirdPartFile.thirdUriString
                if (thirdUri != null) {
                    try {
                        if (UriAccessChecker.isAppFileUri(activity, thirdUri)) {
                            val oldMetaPath = ViewClickUtils.uriToFile(thirdUri.toUri()).path
                            DebugTracker.getInstance(activity)
                            activity.launch(Dispatchers.IO) {
                                // 删除应用内保存的副本
                                File(oldMetaPath).delete()
                            }

                        }
                    } catch (e: Throwable) {
                        ErrorLogger.log(e, AppHelper.decodeString("", ""))
                    }
                }
            }

            // openFile runs before the recent record is written, and that write is launched
            // separately on IO.
            openFile(
                activity,
                file,
                thirdPartFile.fromType,
                fileType,
                thirdPartFile.isFromApp,
            )

            activity.launch(Dispatchers.IO) {
                // 更新已存在的文件记录
                DBDataRepo.getInstance(activity).addOrUpdateRecentFile(file)
            }
        } else {
            // Without a stored item, the Uri string goes in as tempFile, so the viewer gets read
            // permission for it and no path.
            startViewerActivity(
                activity,
                thirdPartFile.fileName,
                thirdPartFile.fromType,
                fileType,
                filePath = null,
                tempFile = thirdPartFile.thirdUriString,
                isFromApp = thirdPartFile.isFromApp,
                pwd = null
            )
        }
    }


    fun shareFiles(activity: BaseActivity, files: List<FileItem>, type: String) {
        try {
            val uris = ArrayList<Uri>(files.size)
            var totalSize = 0L

            for (item in files) {
                var realFile: File

                // Items with the app-storage prefix are shared from the storage directory by file
                // name, not from their recorded path; a missing or empty copy is replaced by
                // File("").
                if (FileManagerRepo.getInstance(activity)
                        .hasPrefix(item.path)
                ) {
                    realFile = File(FileManagerRepo.getInstance(activity).getStorageDir(), item.fileName)
                    if (!realFile.exists() || realFile.length() <= 0) {
                        realFile = File("")
                    }
                } else {
                    realFile = item.toFile()
                }

                // The FileProvider authority is the package name plus a fixed suffix, and it has
                // to match the provider declared for the app.
                val authority = "${activity.applicationInfo.packageName}${AppHelper.decodeString("", "")}"
                val uri = FileProvider.getUriForFile(activity, authority, realFile)
                uris.add(uri)
            }

            val shareIntent: Intent = if (uris.size == 1) {
                val singleItem = files.first()

                Intent().apply {
                    action = AppHelper.decodeString("", "")

                    val mimeType = when (singleItem.type) {
                        1 -> "application/pdf"
                        2 -> "application/msword"
                        3 -> "application/vnd.ms-excel"
                        4 -> "application/vnd.ms-powerpoint"
                        5 -> "text/plain"
                        6 -> "image/*"
                        7 -> "application/rtf"
                        else -> "*/*"
                    }
                    setType(mimeType)

                    putExtra(AppHelper.decodeString("", ""), uris.first())
                    putExtra(AppHelper.decodeString("", ""), files.first().fileName)
                    putExtra(AppHelper.decodeString("", ""), type)
                }
            } else {
                // 多个文件时统计 Uri 总长度，过长则提示并放弃分享
                for (uri in uris) {
                    // The limit counts the bytes of the Uri strings, not of the files. For
                    // example, 500 Uris of 150 bytes each total 75000, which is over 72880, so the
                    // share is dropped with a toast.
                    totalSize += uri.toString().toByteArray().size
                }
                if (totalSize > 72880L) {
                    Toast.makeText(activity, R.string.share_file_over_size, Toast.LENGTH_LONG).show()
                    return
                }
                Intent().apply {
                    action = AppHelper.decodeString("", "")
                    setType(AppHelper.decodeString("", ""))
                    putParcelableArrayListExtra(AppHelper.decodeString("", ""), uris)
                }
            }

            // The read grant lets the receiving app open the FileProvider Uris; NEW_TASK is added
            // as well.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            activity.startActivity(Intent.createChooser(shareIntent, AppHelper.decodeString("", "")))
            // Both flags are set only after the chooser has started; an exception earlier leaves
            // them unchanged.
            AdManager.getInstance(activity).suppressNextAd = true
            PreferenceManager.getInstance(activity).isSharing =
                true


        } catch (e: Throwable) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }
    }

    fun startViewerActivity(
        activity: BaseActivity,
        fileName: String,
        fromType: String,
        fileType: Int,
        filePath: String? = null,
        tempFile: String? = null,
        isFromApp: Boolean,
        pwd: String? = null
    ) {
        // Extensions are checked in a fixed order: PDF, then document, spreadsheet and
        // presentation, then image. Anything else opens the not-supported screen, and a password
        // is attached only for PDF.
        val extension = CoroutineUtil.getFileExtension(fileName).lowercase(Locale.ROOT)
        val intent: Intent = when {
            FileDeleter.pdfExtensions.contains(extension) -> Intent(activity, JaldeTro2Activity::class.java)
                .apply {
                    if (pwd != null) {
                        putExtra(AppHelper.decodeString("", ""), pwd)
                    }
                }
            FileDeleter.docExtensions.contains(extension) ||
                    FileDeleter.xlsExtensions.contains(extension) ||
                    FileDeleter.pptExtensions.contains(extension) -> Intent(
                activity,
                WPSViewer2Activity::class.java
            )

            FileDeleter.imageExtensions.contains(extension) -> Intent(activity, ImageViewer2Activity::class.java)
            else -> Intent(activity, NotSupportFile2Activity::class.java)
        }

        intent.putExtra(AppHelper.decodeString("", ""), fromType)
        intent.putExtra(AppHelper.decodeString("", ""), fileType)
        if (filePath != null) intent.putExtra(AppHelper.decodeString("", ""), filePath)
        // A tempFile is a Uri string from another app, so the viewer also gets the read-grant
        // flag.
        if (tempFile != null) {
            intent.putExtra(AppHelper.decodeString("", ""), tempFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.putExtra(AppHelper.decodeString("", ""), isFromApp)

        activity.startActivity(intent)
        // The log line is written after the activity has been started, with tempFile in preference
        // to filePath.
        LogFileHelper.logToFile(activity, "${AppHelper.decodeString("", "")}$fileName ${tempFile ?: filePath}")
    }

    /**
     * Does nothing for items without a storage path. Otherwise it schedules a refresh, gives the
     * item a new recentId and writes it to the database on the calling thread.
     */
    fun updateLastOpenTime(activity: BaseActivity, file: FileItem) {
        if (file.hasStoragePath()) {
            val isInternal = FileManagerRepo.getInstance(activity)
                .hasPrefix(file.path)
            // 延迟 500ms 执行
            Handler(Looper.getMainLooper()).postDelayed(RecentUpdateRunnable(isInternal), 500L)

            // 保证记录的时间戳严格递增
            var currentTime = System.currentTimeMillis()
            // Example: if lastTimestamp is 1000 and the clock also reads 1000, the id becomes
            // 1001; a clock reading of 1005 would be used as it is.
            if (currentTime > CoroutineUtil.lastTimestamp) {
                CoroutineUtil.lastTimestamp = currentTime
            } else {
                CoroutineUtil.lastTimestamp = CoroutineUtil.lastTimestamp + 1
                currentTime = CoroutineUtil.lastTimestamp
            }
            file.recentId = currentTime
            DBDataRepo.getInstance(activity)
                .addOrUpdateRecentFile(file)
        }
    }
}
