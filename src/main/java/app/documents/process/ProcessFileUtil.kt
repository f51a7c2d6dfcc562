/*
 * Opens, checks and shares document files for the app's viewer screens. Files from a list pass
 * through hasFileAccess and getFileStatus; openFileWithOptions then records them as recent and
 * calls startPreviewActivity, which picks a viewer activity by extension and starts it with
 * extras. A URI is turned into a PageMeta by resolveFileModel and resolveFilePath, and
 * openResolvedFile turns that back into a FileItem before opening it. These methods share state
 * held in singletons: FileRepoState, DBDataRepo, AppConfig.payloads, RefreshFlags.fileListChanged
 * and Logger2.lastTimestamp.
 */
package app.documents.process

import app.core2.AppHelper
import refresh.RefreshFlags
import utils.FileCopier
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import all.documentreader.filereader.office.viewer.wps.notsupport.NotSupportFile2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import m1.UriAccessChecker
import app.ui2.BaseActivity
import androidx.appcompat.app.b.DBDataRepo
import com.zaldadex.pdfscanner.loglib.LogFileHelper
import app.filedata.NotificationTracker
import app.filedata.AppConfig
import app.filedata.FileManagerRepo
import filetype.FileExtensions
import app.files.FileUtil
import callback.RecentUpdateRunnable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import model.FileItem
import names.FileNameUtils
import app.menu.PageMeta
import app.menu.Timing
import uriresolver.UriPathResolver
import app.util3.UriPathUtil
import app.common.PermissionUtils
import app.provider.ContentUriHelper
import loadfile.FileRepoState
import app.storage3.StorageHelper
import app.storage.StoragePermissions
import app.storage5.StorageAccessActivity
import logging.Logger2
import app.pages.decor.ToastUtils
import androidx.core.net.toFile
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import codec.StringCodec

object ProcessFileUtil {

    fun createShareIntent(
        mimeType: String,
        text: String,
        files: ArrayList<File>,
        uris: ArrayList<Uri>
    ): Intent {
        val intent = Intent()
        // Exactly one URI takes the single-item branch, which also reads files.first(), so files
        // must not be empty then; zero or several URIs take the list branch, which puts the whole
        // uris list in one extra.
        if (uris.size == 1) {
            intent.action = StringCodec.decode("", "")
            intent.type = mimeType
            intent.putExtra(StringCodec.decode("", ""), uris.first())
            intent.putExtra(StringCodec.decode("", ""), files.first().name)
            // The text extra is only added when text is non-empty, in both branches.
            if (text.length != 0) {
                intent.putExtra(StringCodec.decode("", ""), text)
            }
        } else {
            intent.action = StringCodec.decode("", "")
            intent.type = StringCodec.decode("", "")
            intent.putParcelableArrayListExtra(StringCodec.decode("", ""), uris)
            if (text.length != 0) {
                intent.putExtra(StringCodec.decode("", ""), text)
            }
        }
        // The read grant lets the receiving app open the content URIs, and FLAG_ACTIVITY_NEW_TASK
        // lets the intent be started from a non-activity Context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    fun processFileList(
        activity: StorageAccessActivity,
        fileList: List<FileItem>,
        resetSelection: Boolean = false,
        onFilePrompt: () -> Unit = {},
        onProcessDone: (List<FileItem>) -> Unit
    ) {
        // Runs on the main dispatcher in the activity's coroutine scope, so both callbacks are
        // invoked on the main thread after the suspending access check.
        activity.launch(Dispatchers.Main) {
            if (!hasFileAccess(activity, fileList)) {
                onFilePrompt()
                return@launch
            }
            if (resetSelection) {
                // Items are changed in place, so the caller's own FileItem objects come back
                // unchecked.
                fileList.forEach { it.isChecked = false }
            }
            onProcessDone(fileList)
        }
    }

    /**
     * Suspends until an answer exists: below API 30, when the stored tree root is not an
     * external-storage path and no tree URI is persisted, the first file whose path lies inside
     * that root triggers a tree-access request and the result comes from its callback. Every other
     * case resumes with true at once.
     */
    suspend fun hasFileAccess(
        activity: StorageAccessActivity,
        fileList: List<FileItem>
    ): Boolean = suspendCoroutine { continuation ->
        try {
            val root = activity.storageHelper.treeUriString
            if (Build.VERSION.SDK_INT < 30) {
                if (!StoragePermissions.isExternalStoragePath(root) &&
                    !activity.storageHelper.hasPersistedTreeUri()
                ) {
                    for (fileModel in fileList) {
                        if (StoragePermissions.isPathInside(fileModel.path, root)) {
                            // The callback resumes with the result of the access request
                            activity.requestTreeAccess(fileModel.path) { granted ->
                                continuation.resume(granted)
                            }
                            // Returning here leaves the callback as the only place that resumes
                            // the continuation, so it is resumed once.
                            return@suspendCoroutine
                        }
                    }
                    continuation.resume(true)
                } else {
                    continuation.resume(true)
                }
            } else {
                continuation.resume(true)
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
    }

    /**
     * Returns true when the file should not be opened: a size of zero or less shows the not-found
     * toast, and pwdState -2 shows a toast from a raw string resource id. Size 10 with pwdState 1
     * returns false with no toast.
     */
    fun checkInvalidFile(activity: BaseActivity, fileModel: FileItem): Boolean {
        if (fileModel.size <= 0L) {
            ToastUtils.showIconToast(activity, activity.getString(R.string.file_preview_file_not_found), R.drawable.ic_sad)
        } else {
            if (fileModel.pwdState != -2) {
                return false
            }
            ToastUtils.showIconToast(activity, activity.getString(2131755420), R.drawable.ic_sad)
        }
        return true
    }

    /**
     * Does not start a viewer; it only checks the status, shows the toast for status 1, 2 or 3,
     * and returns false in those cases. When the file is readable and checkFile is set, it records
     * the file as recent and writes a log line.
     */
    fun openFile(
        activity: BaseActivity,
        fileModel: FileItem,
        checkFile: Boolean
    ): Boolean {
        val fileStatus = getFileStatus(fileModel)
        var result = true
        if (fileStatus != 0) {
            when (fileStatus) {
                1 -> ToastUtils.showIconToast(activity, activity.getString(R.string.file_preview_file_not_found), R.drawable.ic_sad)
                2 -> ToastUtils.showIconToast(activity, activity.getString(R.string.file_preview_failed_to_read_file), null)
                3 -> ToastUtils.showIconToast(activity, activity.getString(R.string.file_preview_can_not_open), null)
            }
            result = false
        } else if (checkFile) {
            recordRecentFile(activity, fileModel)
            val message = StringCodec.decode("", "") + fileModel.name + " " + fileModel.path
            LogFileHelper.logToFile(activity, message)
        }
        // The cache is cleared whenever checkFile is set, including when the status check failed.
        if (checkFile) {
            clearCache(activity)
        }
        return result
    }

    fun clearCache(context: Context) {
        try {
            // The directory is built from filesDir plus a suffix and deleted with its contents;
            // any error is logged and not rethrown.
            File("${context.filesDir}${StringCodec.decode("", "")}").deleteRecursively()
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
    }

    /** 0: readable, 1: empty file, 2: read error, 3: no path or missing file. */
    fun getFileStatus(file: FileItem): Int {
        if (file.path.length == 0) {
            return 3
        }
        // A non-empty path whose file does not exist keeps status 3. The size comes from the
        // FileItem, not from disk, so an existing file recorded with size 0 gives 1. An exception
        // from exists() gives 2.
        var status = 3
        try {
            if (File(file.path).exists()) {
                status = if (file.size <= 0L) 1 else 0
            }
        } catch (e: Exception) {
            status = 2
        }
        return status
    }

    fun isSupportedFile(fileName: String): Boolean {
        // The extension is lowercased before matching, so "A.PDF" and "a.pdf" give the same
        // answer; PDF, Word, PowerPoint, Excel and image extensions count as supported.
        val name = FileNameUtils.getExtension(fileName).lowercase()
        if (FileNameUtils.isOneOf(name, FileExtensions.pdfExtensions)) {
            return true
        }
        if (!FileNameUtils.isOneOf(name, FileExtensions.wordExtensions) &&
            !FileNameUtils.isOneOf(name, FileExtensions.pptExtensions) &&
            !FileNameUtils.isOneOf(name, FileExtensions.excelExtensions)
        ) {
            return FileNameUtils.isOneOf(name, FileExtensions.imageExtensions)
        }
        return true
    }

    fun isImageFile(fileName: String): Boolean {
        val name = FileNameUtils.getExtension(fileName).lowercase()
        return FileNameUtils.isOneOf(name, FileExtensions.imageExtensions)
    }

    fun openFileWithOptions(
        activity: BaseActivity,
        file: FileItem,
        source: String,
        premiumOption: Int,
        checkFile: Boolean,
        openFileType: String? = null,
        showToast: Boolean = true
    ): Int {
        // Result codes: 1 when a viewer was started, 2 for an empty file, 4 for a read error, 3
        // when the file cannot be opened. Only statuses 0 to 3 are possible, so result never keeps
        // a value other than these.
        var result = 1
        file.isChecked = false
        // Option 12 skips this analytics event; for any other option the event is only sent when
        // the option has a non-empty label.
        if (premiumOption != 12) {
            val fileType = file.type
            val typeName = NotificationTracker.getLabel(premiumOption)
            if (typeName.length > 0) {
                Analytics.logSingleEvent(
                    AppHelper.decodeString("", "") + typeName + '_' + NotificationTracker.getLabel(fileType)
                )
            }
        }
        // Files at a default path log an extra event when premiumOption is 0 to 5, with type 0
        // logged as type 1.
        if (FileManagerRepo.isDefaultFile(file.path)) {
            var action = file.type
            val isDefault = premiumOption == 0 || premiumOption == 1 || premiumOption == 2 || premiumOption == 3 || premiumOption == 4 || premiumOption == 5
            if (action == 0) {
                action = 1
            }
            if (isDefault) {
                Analytics.logSingleEvent(AppHelper.decodeString("", "") + NotificationTracker.getLabel(action))
            }
        }
        when (getFileStatus(file)) {
            0 -> {
                // Options 37, 38, 41 and 44 open without being recorded as recent;
                // startPreviewActivity checks the same set to route PDFs to PDFToBeldeRaActivity.
                if (premiumOption != 37 && premiumOption != 38 && premiumOption != 41 && premiumOption != 44) {
                    recordRecentFile(activity, file)
                }
                startPreviewActivity(
                    activity, file.name, source, premiumOption, file.path,
                    checkFile = checkFile, filePassword = openFileType
                )
            }

            1 -> {
                if (showToast) {
                    ToastUtils.showIconToast(activity, activity.getString(R.string.file_preview_file_not_found), R.drawable.ic_sad)
                }
                result = 2
            }

            2 -> {
                if (showToast) {
                    ToastUtils.showIconToast(activity, activity.getString(R.string.file_preview_failed_to_read_file), null)
                }
                result = 4
            }

            // A path that FileManagerRepo treats as a default file is still recorded and opened
            // even though getFileStatus found nothing at it, but without a password.
            3 -> {
                if (FileManagerRepo.isDefaultFile(file.path)) {
                    recordRecentFile(activity, file)
                    startPreviewActivity(activity, file.name, source, premiumOption, file.path, checkFile = checkFile)
                } else {
                    if (showToast) {
                        ToastUtils.showIconToast(activity, activity.getString(R.string.file_preview_can_not_open), null)
                    }
                    result = 3
                }
            }
        }
        // Runs after every outcome, so the cache is cleared even when nothing was opened.
        clearCache(activity)
        return result
    }

    fun openFileAsPdf(
        activity: BaseActivity,
        fileModel: FileItem,
        openType: Int
    ) {
        // Type 1 with pwdState 1 first asks PdfPasswordChecker for a password; its callback passes
        // the password as openFileType, which openFileWithOptions forwards to startPreviewActivity
        // as filePassword.
        if (fileModel.type == 1 && fileModel.pwdState == 1) {
            PdfPasswordChecker.checkPassword(activity, fileModel.path) { password: String? ->
                openFileWithOptions(activity, fileModel, StringCodec.decode("", ""), openType, true, password)
            }
        } else {
            openFileWithOptions(activity, fileModel, StringCodec.decode("", ""), openType, true)
        }
    }

    fun startPreviewActivity(
        activity: BaseActivity,
        fileName: String,
        fromType: String,
        openType: Int,
        filePathExt: String? = null,
        openFileType: String? = null,
        checkFile: Boolean,
        filePassword: String? = null
    ) {
        // For a real path this coroutine runs alongside the activity start: it marks the database
        // record read, removes the matching payload from AppConfig.payloads, and sets
        // fileListChanged so file lists reload.
        if (filePathExt != null) {
            val path = filePathExt
            activity.launch {
                LogFileHelper.logToFile(activity, path)
                val payload = ToPreviewNeedRemove(activity, path)()
                if (payload != null) {
                    AppConfig.payloads.remove(payload)
                    RefreshFlags.fileListChanged = true
                }
            }
        }
        // Routing by lowercased extension: PDF goes to one of two PDF activities depending on
        // openType; anything that is not Word, PowerPoint or Excel goes to the image viewer or the
        // not-supported screen; office files go to BeldeRaActivity when openType is 25 and to
        // WPSViewer2Activity otherwise.
        val name = FileNameUtils.getExtension(fileName).lowercase()
        val intent: Intent
        if (FileNameUtils.isOneOf(name, FileExtensions.pdfExtensions)) {
            intent = if (openType != 37 && openType != 38 && openType != 41 && openType != 44) {
                Intent(activity, JaldeTro2Activity::class.java)
            } else {
                Intent(activity, PDFToBeldeRaActivity::class.java)
            }
            // The password extra is only attached on the PDF branch; other viewers never receive
            // it.
            if (filePassword != null) {
                intent.putExtra(StringCodec.decode("", ""), filePassword)
            }
        } else if (!FileNameUtils.isOneOf(name, FileExtensions.wordExtensions) &&
            !FileNameUtils.isOneOf(name, FileExtensions.pptExtensions) &&
            !FileNameUtils.isOneOf(name, FileExtensions.excelExtensions)
        ) {
            intent = if (FileNameUtils.isOneOf(name, FileExtensions.imageExtensions)) {
                Intent(activity, ImageViewer2Activity::class.java)
            } else {
                Intent(activity, NotSupportFile2Activity::class.java)
            }
        } else if (openType == 25) {
            intent = Intent(activity, BeldeRaActivity::class.java)
            // The extra value 4 is sent only on this openType 25 route.
            intent.putExtra(StringCodec.decode("", ""), 4)
        } else {
            intent = Intent(activity, WPSViewer2Activity::class.java)
        }
        intent.putExtra(StringCodec.decode("", ""), fromType)
        intent.putExtra(StringCodec.decode("", ""), openType)
        if (filePathExt != null) {
            intent.putExtra(StringCodec.decode("", ""), filePathExt)
        }
        // openFileType carries a URI string here, so the read grant is added so the viewer can
        // open it through the content resolver.
        if (openFileType != null) {
            intent.putExtra(StringCodec.decode("", ""), openFileType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.putExtra(StringCodec.decode("", ""), checkFile)
        // A failed start, such as no matching activity, is logged and swallowed; the caller gets
        // no signal, and the payload coroutine above still runs.
        try {
            activity.startActivity(intent)
            // The log line holds the URI string when one was given, and the path otherwise.
            val message = StringCodec.decode("", "") + fileName + ' ' + (openFileType ?: filePathExt)
            LogFileHelper.logToFile(activity, message)
        } catch (e: Exception) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
    }

    fun recordRecentFile(activity: BaseActivity, fileModel: FileItem) {
        // Invalid items are skipped entirely: no refresh runnable, no timestamp and no database
        // write.
        if (fileModel.isValid) {
            val isSample = FileManagerRepo.isDefaultFile(fileModel.path)
            // The runnable is posted to the main looper 500 ms later, after the database write
            // below has been issued.
            Handler(Looper.getMainLooper()).postDelayed(RecentUpdateRunnable(isSample), 500L)
            // Open times must be unique and increasing
            var currentTimeMillis = System.currentTimeMillis()
            val last = Logger2.lastTimestamp
            // Example: lastTimestamp 1000 and a clock reading of 1000 give recentId 1001, and 1001
            // is stored as the new last value, so two opens within the same millisecond still sort
            // in order.
            if (currentTimeMillis > last) {
                Logger2.lastTimestamp = currentTimeMillis
            } else {
                currentTimeMillis = last + 1L
                Logger2.lastTimestamp = currentTimeMillis
            }
            fileModel.recentId = currentTimeMillis
            // The in-memory repository and the recent-files table are both updated with the same
            // recentId.
            FileRepoState.getInstance(activity).updateFileModel(fileModel)
            DBDataRepo.getInstance(activity).addOrUpdateRecentFile(fileModel)
        }
    }

    suspend fun resolveFilePath(
        activity: BaseActivity,
        fileUri: Uri,
        contentUri: Uri?
    ): Pair<FileItem?, Boolean> {
        // contentUri wins when given; fileUri is still used below for the app-file fallback.
        val resolvedUri = contentUri ?: fileUri
        val filePath: String?
        var hadContentResolver = true

        // Content URIs are resolved through UriPathResolver; anything else goes through toFile(),
        // which throws for a scheme other than file, so the caller must catch this.
        if (FileUtil.isContentUri(resolvedUri)) {
            filePath = UriPathResolver.getPath(activity, resolvedUri)
        } else {
            filePath = resolvedUri.toFile().path
            if (filePath != null && filePath.length != 0 &&
                UriAccessChecker.isAppFileUri(activity, resolvedUri.toString())
            ) {
                // An app-owned file URI clears the flag, so resolveFileModel will not mark the
                // open as coming from outside the app.
                hadContentResolver = false
            }
        }

        DebugSettings.getInstance(activity)
        System.currentTimeMillis()
        // Polls every 20 ms for up to 1000 ms for the repository to finish loading; the boolean is
        // ignored, so loading goes ahead after a timeout too.
        waitWithTimeout({ FileRepoState.getInstance(activity).isLoaded() }, 1000L, 20L)
        DebugSettings.getInstance(activity)
        var fileModel = FileRepoState.getInstance(activity).loadFileModel(activity, filePath, resolvedUri)
        // Falls back to a lookup by the path of fileUri, not resolvedUri, when nothing was found
        // or the found model has type -1, but only for app-owned file URIs.
        if ((fileModel == null || fileModel.type == -1) &&
            UriAccessChecker.isAppFileUri(activity, fileUri.toString())
        ) {
            val path = fileUri.toFile().path
            val found = FileRepoState.getInstance(activity).findFileModelByPath(path)
            if (found != null) {
                fileModel = found
                hadContentResolver = false
            }
        }
        // The flag is true only when a model exists and no branch found the URI to be an app-owned
        // file.
        return Pair(fileModel, fileModel != null && hadContentResolver)
    }

    suspend fun resolveFileModel(
        activity: BaseActivity,
        fileUri: Uri,
        contentUri: Uri?,
        fromType: String
    ): PageMeta? {
        try {
            // Counts as storage access when the app has all-files access on API 30 and above, or
            // the storage permission below it.
            val hasPermission =
                if (Build.VERSION.SDK_INT >= 30) {
                    Environment.isExternalStorageManager()
                } else {
                    PermissionUtils.hasStoragePermission(activity)
                }
            // Without access only app-owned file URIs known to the repository produce a result,
            // and that PageMeta has no URI string.
            if (!hasPermission) {
                if (UriAccessChecker.isAppFileUri(activity, fileUri.toString())) {
                    val path = fileUri.toFile().path
                    val fileModel = FileRepoState.getInstance(activity).findFileModelByPath(path)
                    if (fileModel != null) {
                        FileRepoState.getInstance(activity).ensureFileModel(fileModel)
                        // Timing is built from positional FileItem fields; openResolvedFile reads
                        // them back by name in the same order, so both places must change
                        // together.
                        val data = Timing(
                            fileModel.type,
                            fileModel.favoriteId,
                            fileModel.recentId,
                            fileModel.badgeVisible,
                            fileModel.lastModified,
                            fileModel.name,
                            fileModel.path,
                            fileModel.size
                        )
                        return PageMeta(fileModel.name, data, null, fromType, false, false)
                    }
                }
            } else {
                val (fileModel, hadContentResolver) = resolveFilePath(activity, fileUri, contentUri)
                DebugSettings.getInstance(activity)
                if (fileModel != null) {
                    // Marked as coming from outside the app only for the literal
                    // "from_type_outside_app" source together with a path that did not come from
                    // an app-owned file URI.
                    val fromOutsideApp = fromType == "from_type_outside_app" && hadContentResolver
                    val data = Timing(
                        fileModel.type,
                        fileModel.favoriteId,
                        fileModel.recentId,
                        fileModel.badgeVisible,
                        fileModel.lastModified,
                        fileModel.name,
                        fileModel.path,
                        fileModel.size
                    )
                    return PageMeta(fileModel.name, data, fileUri.toString(), fromType, fromOutsideApp, false)
                }
            }
        } catch (e: Throwable) {
            app.errors.AppHelper.logException("", e)
        }
        // The emptiness check runs on the IO dispatcher; an empty URI gives null, which
        // openResolvedFile reports as not found.
        if (withContext(Dispatchers.IO) { IsEmptyUriCheck(activity, fileUri).run() }) {
            return null
        }
        val fileName = FileUtil.getFileName(activity, fileUri) ?: ""
        // A PageMeta with no file info makes openResolvedFile start the viewer from the URI string
        // alone.
        return PageMeta(fileName, null, fileUri.toString(), fromType, false, false)
    }

    fun openConvertedFile(
        activity: PdfConvertSuccessActivity,
        filePath: String,
        openType: Int
    ) {
        // When no model is found for the path, nothing is opened and no toast is shown.
        val fileModel = FileRepoState.getInstance(activity).findFileModel(filePath)
        if (fileModel != null) {
            openFileWithOptions(activity, fileModel, StringCodec.decode("", ""), openType, true)
        }
    }

    fun openUriFile(
        activity: BaseActivity,
        uri: Uri,
        openType: Int,
        recordRecent: Boolean
    ): Boolean {
        try {
            // When the URI has no direct path, its content is copied into a local file named after
            // the last path segment and that copy's path is used.
            val path = UriPathUtil.getPath(activity, uri).let {
                if (it.isNullOrEmpty()) {
                    FileCopier.copyToLocal(activity, uri, uri.lastPathSegment)?.path
                } else it
            }
            if (!path.isNullOrEmpty()) {
                try {
                    val f = File(path)
                    // A missing file shows the can't-open toast and an empty one the not-found
                    // toast; both return false before anything starts.
                    if (!f.exists()) {
                        ToastUtils.showIconToast(activity, activity.getString(R.string.file_preview_can_not_open), null)
                        return false
                    }
                    if (f.length() <= 0L) {
                        ToastUtils.showIconToast(activity, activity.getString(R.string.file_preview_file_not_found), R.drawable.ic_sad)
                        return false
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // The model is loaded in the background and not awaited, so the viewer may start
                // before the repository knows the file.
                activity.launch {
                    FileRepoState.getInstance(activity).loadFileModel(activity, path, uri)
                }
                // With recordRecent set, MainActivity is started before the viewer.
                if (recordRecent) MainActivity.start(activity, 100)
                val hasPermission = if (Build.VERSION.SDK_INT >= 30) {
                    Environment.isExternalStorageManager()
                } else {
                    PermissionUtils.hasStoragePermission(activity)
                }
                // With storage access the viewer gets the path; without it the path is only used
                // for the name and extension, and the URI string goes as openFileType with a read
                // grant.
                if (hasPermission) {
                    startPreviewActivity(activity, path, StringCodec.decode("", ""), openType, path, null, false)
                } else {
                    startPreviewActivity(activity, path, StringCodec.decode("", ""), openType, null, uri.toString(), false)
                }
            } else {
                if (recordRecent) MainActivity.start(activity, 100)
                // With no usable path, the display-name column supplies the name used to pick a
                // viewer; if that is empty too, the URI is resolved in a coroutine and opened
                // through openResolvedFile.
                val fileName = ContentUriHelper.getColumnValue(activity, uri, "_display_name")
                if (!fileName.isNullOrEmpty()) {
                    startPreviewActivity(activity, fileName, StringCodec.decode("", ""), openType, null, uri.toString(), false)
                } else {
                    activity.launch {
                        val fileModel = resolveFileModel(activity, uri, null, StringCodec.decode("", ""))
                        openResolvedFile(activity, fileModel, openType, true)
                    }
                }
            }
            // True means an open was started or scheduled, not that a viewer actually opened.
            return true
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
            return false
        }
    }

    fun openFileByPath(
        activity: BaseActivity,
        filePath: String,
        openType: Int,
        searchByFilePath: Boolean
    ) {
        // The flag picks which repository lookup runs; either way a missing model means nothing is
        // opened.
        val fileModel = if (searchByFilePath) {
            FileRepoState.getInstance(activity).findFileModel(filePath)
        } else {
            FileRepoState.getInstance(activity).findFileModelByPath(filePath)
        }
        if (fileModel != null) {
            openFileAsPdf(activity, fileModel, openType)
        }
    }

    fun openResolvedFile(
        activity: BaseActivity,
        fileModel: PageMeta?,
        openType: Int,
        showToast: Boolean
    ): Int {
        // Returns 2 with an optional not-found toast for null, 1 for a URI-only open, and
        // otherwise the code from openFileWithOptions.
        var result = 2
        if (fileModel == null) {
            if (showToast) {
                ToastUtils.showIconToast(activity, activity.getString(R.string.file_preview_file_not_found), R.drawable.ic_sad)
            }
        } else {
            val data = fileModel.fileInfo
            if (data != null) {
                val file = FileItem()
                file.type = data.type
                file.favoriteId = data.id
                file.recentId = data.lastOpenTime
                file.badgeVisible = data.flag
                file.lastModified = data.duration
                file.name = data.name
                file.path = data.path
                file.size = data.size
                // For opens coming from outside the app, an app-owned file URI triggers a
                // repository refresh of its path on the IO dispatcher; a parse or conversion error
                // is only logged.
                if (fileModel.fromOutsideApp) {
                    val fileUri = fileModel.uriString
                    if (fileUri != null) {
                        try {
                            if (UriAccessChecker.isAppFileUri(activity, fileUri)) {
                                val uri = Uri.parse(fileUri)
                                val path = uri.toFile().path
                                DebugSettings.getInstance(activity)
                                activity.launch(Dispatchers.IO) {
                                    FileRepoState.getInstance(activity).refreshFile(path)
                                }
                            }
                        } catch (e: Throwable) {
                            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
                        }
                    }
                }
                result = openFileWithOptions(
                    activity, file, fileModel.fromType, openType, fileModel.checkFile, showToast = showToast
                )
                // Runs after the open was started, on the IO dispatcher, so the viewer does not
                // wait for the repository.
                activity.launch(Dispatchers.IO) {
                    FileRepoState.getInstance(activity).ensureFileModel(file)
                }
            } else {
                // Without file info, the display name drives the choice of viewer and the URI
                // string goes as openFileType.
                startPreviewActivity(
                    activity, fileModel.fileName, fileModel.fromType, openType,
                    openFileType = fileModel.uriString, checkFile = fileModel.checkFile
                )
                result = 1
            }
        }
        return result
    }

    /**
     * Returns true as soon as condition holds and false once timeOut ms pass. Example: 1000 ms
     * with 20 ms sleeps checks the condition about 50 times. The condition runs on the caller's
     * dispatcher between delays.
     */
    suspend fun waitWithTimeout(
        condition: () -> Boolean,
        timeOut: Long,
        timeSleep: Long
    ): Boolean {
        return try {
            withTimeout(timeOut) {
                while (!condition()) {
                    delay(timeSleep)
                }
                true
            }
        } catch (e: TimeoutCancellationException) {
            false
        }
    }

    /** A send intent for [uris] (one or several) of the type [mimeType], with [title] as subject. */
    fun buildShareIntent(mimeType: String, title: String, files: ArrayList<File>, uris: ArrayList<Uri>): Intent =
        Intent(if (uris.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND).apply {
            type = mimeType
            if (uris.size > 1) putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            else putExtra(Intent.EXTRA_STREAM, uris.firstOrNull())
            putExtra(Intent.EXTRA_SUBJECT, files.firstOrNull()?.name ?: title)
            putExtra(Intent.EXTRA_TEXT, title)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
}
