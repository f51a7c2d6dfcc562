/*
 * Writes the open PDF's edits to disk as a Runnable and then reopens the document core on the
 * saved file. It applies the text and pending annotations held in the Ref holders and checks free
 * space against the file size. It then saves through the core: below API 30 a temp copy is
 * encrypted into path + "1" and moved into place by FileUtils, and on newer levels the core saves
 * directly. After that it updates the stored file record, then destroys and reopens the core. Any
 * failure becomes a code in the shared status AtomicInteger and triggers either a reload or a
 * report posted on the activity's handler. The finally block always posts ScheduledTask with the
 * callback, the saved flag and the status.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.utils.debug.DebugHelper
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.os.Build
import android.text.TextUtils
import app.callbacks.SaveResultCallback
import app.common.StorageInfo
import app.core2.AppHelper
import app.errors.CoreLoadException
import app.filedata.EditedFileState
import app.filedata.FileManagerRepo
import app.fileops.FileUtils
import app.filewatch.Logger2
import app.format.SizeFormatter
import app.pdfcore.PdfCoreUtils
import app.records.FileRecordRepo
import app.state.RefreshFlags
import app.tasks.ProgressTask
import app.tasks.ReloadTask
import app.text.StringUtils
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * annotations, pendingAnnotations and status are read through their .a field at run time; status.a
 * must hold an AtomicInteger, and saved is the flag that ScheduledTask receives at the end.
 */
class SavePdfTask(
    @JvmField val zoom: Float?,
    @JvmField val annotations: Ref.ObjectRef<Any?>,
    @JvmField val activity: JaldeTro2Activity,
    @JvmField val pendingAnnotations: Ref.ObjectRef<Any?>,
    @JvmField val status: Ref.ObjectRef<Any?>,
    @JvmField val mode: Int,
    @JvmField val saved: AtomicBoolean,
    @JvmField val action: Int,
    @JvmField val callback: SaveResultCallback
) : Runnable {
    override fun run() {
        val activity = activity
        try {
            // Text annotations are applied only with a non-null zoom and a non-empty list; the
            // list is cast to ArrayList here, so the caller must store an ArrayList in
            // annotations.a.
            zoom?.let { zoomValue ->
                if(annotations.a == null || (annotations.a as Collection<*>).isEmpty())
                {}else
                {
                    activity.applyTextAnnotations(annotations.a as ArrayList<*>)

                    activity.pdfCore?.saveTextAnnotations(annotations.a as List<*>,zoomValue)
                }


            }

            // Pending annotations are applied whether or not a zoom was given.
            if(pendingAnnotations.a == null || (pendingAnnotations.a as Collection<*>).isEmpty())
            {}else
            {
                activity.applyPendingAnnotations(pendingAnnotations.a as List<*>)
            }

            val debugHelper = DebugHelper.tracker
            debugHelper.record(activity)
            debugHelper.record(activity)

            // In mode 2 with no text annotations, the save counts as done at once, so the finally
            // block skips resumeTextExecutor even if a later step fails.
            if(mode == 2)
            {
                if(annotations.a == null || (annotations.a as Collection<*>).isEmpty())
                {
                    saved.set(true)
                }

            }


            val core = activity.pdfCore

            // Without core changes or a file path, the disk save is skipped and only the finally
            // block runs, leaving saved as it was.
            if (core != null && core.hasChanges() && !TextUtils.isEmpty(activity.filePath)) {
                // All six list refresh flags are raised before the save is tried, so they stay
                // raised even when the save later throws.
                RefreshFlags.homeListChanged = true
                RefreshFlags.recentListChanged = true
                RefreshFlags.favoriteListChanged = true
                RefreshFlags.toolListChanged = true
                RefreshFlags.folderListChanged = true
                RefreshFlags.searchListChanged = true
                // StorageInfo is created on first use and cached on the activity for later saves.
                val storage = activity.storageInfo ?: run {
                    val sc = StorageInfo()
                    activity.storageInfo = sc
                    sc
                }
                val availableBytes = storage.getAvailableBytes()
                FileManagerRepo.provider.getInstance(activity)
                val path = if (FileManagerRepo.isDefaultFile(activity.filePath))
                    FileManagerRepo.provider.getInstance(activity).resolvePath(activity.fileName)
                else activity.filePath
                val pdfFile = File(path)
                if (!pdfFile.exists()) {
                    throw SaveFailedException(AppHelper.decode("", ""))
                }
                // room for two copies of the file plus 10%, and 50 MB on top
                val requiredBytes = (2 * pdfFile.length() * 1.1 + 51200 * 1024).toLong()
                Logger2.log(AppHelper.decode("", "") + SizeFormatter.format(activity, availableBytes) + AppHelper.decode("", "") + SizeFormatter.format(activity, requiredBytes))
                // For a 100 MB file, requiredBytes is 2 × 100 × 1.1 + 50 = 270 MB; below that the
                // throw lands in the catch, which computes a code from the exception and sets
                // status again.
                if (availableBytes < requiredBytes) {
                    // status 1: not enough free space
                    (status.a as AtomicInteger).set(1)
                    throw SaveFailedException(AppHelper.decode("", ""))
                }
                // The progress update goes through the activity's handler rather than touching
                // views from this Runnable.
                activity.handler.post(ProgressTask(1, activity))
                if (Build.VERSION.SDK_INT < 30) {
                    val manager = PdfHelper.getInstance()
                    val tempDirPath =
                        activity.applicationContext.getFilesDir().toString() + File.separator + PdfHelper.tempDirName + File.separator
                    // originOutPath, built from the files dir, PdfHelper.tempDirName and fileName,
                    // is the source that encryptFile reads.
                    val originOutPath = tempDirPath + activity.fileName
                    val core3 = activity.pdfCore
                    val saved3 = core3?.save() == true
                    if (saved3) {
                        // The encrypted output sits beside the original, for example /docs/a.pdf
                        // becomes /docs/a.pdf1.
                        val encryFileSrc = path + "1"
                        val encry =
                            PdfHelper.getInstance().encryptFile(activity.applicationContext, originOutPath, encryFileSrc)
                        // If encryption returns false, nothing is moved or recorded and no
                        // exception is thrown, so the core is still reopened below.
                        if (encry) {
                            val encryFile = File(encryFileSrc)
                            val encryFileSize = encryFile.length()
                            // The old file goes only once the new one is in place (moveTo replaces
                            // the app's own file itself).
                            if (FileUtils.moveTo(
                                activity.applicationContext,
                                activity.fileName,
                                encryFile
                            ) && File(path) != File(FileManagerRepo.provider.getInstance(activity).getFilePath(activity.fileName))) {
                                FileUtils.deleteFile(
                                    activity.applicationContext,
                                    File(path)
                                )
                            }
                            // The temp copy is deleted whether or not the move succeeded.
                            FileUtils.deleteFile(
                                activity.applicationContext,
                                File(originOutPath)
                            )
                            FileManagerRepo.provider.getInstance(activity)
                            // Default files update the repo entry with the encrypted file's size;
                            // other files update the record found by path, and a missing record
                            // means nothing is changed.
                            if (FileManagerRepo.isDefaultFile(activity.filePath)) {
                                val repo = FileManagerRepo.provider.getInstance(activity)
                                repo.updateFileInfo(
                                    encryFileSize,
                                    System.currentTimeMillis(),
                                    AppHelper.decode("", "")
                                )
                            } else {
                                val repo = FileRecordRepo.provider.getInstance(activity)
                                val localFile = repo.findByPath(activity.filePath)
                                if (localFile != null) {
                                    localFile.lastModified = System.currentTimeMillis()
                                    localFile.size = localFile.toFile().length()
                                }

                            }

                        }
                    } else {

                        // A failed core save becomes a SaveFailedException, which the catch turns
                        // into a status code.
                        throw SaveFailedException(AppHelper.decode("", ""))
                    }
                } else {
                    // From API 30 on, the core saves in place, and a false result is treated as a
                    // failure.
                    val ztpRet = activity.pdfCore?.save() == true
                    if (!ztpRet) {
                        throw SaveFailedException(AppHelper.decode("", ""))
                    }
                    FileManagerRepo.provider.getInstance(activity)
                    if (FileManagerRepo.isDefaultFile(activity.filePath)) {
                        val repo = FileManagerRepo.provider.getInstance(activity)
                        repo.updateFileInfo(
                            pdfFile.length(),
                            System.currentTimeMillis(),
                            AppHelper.decode("", "")
                        )
                    } else {
                        val localFile =
                            FileRecordRepo.provider.getInstance(activity).findByPath(activity.filePath)
                        if (localFile != null) {
                            localFile.lastModified = System.currentTimeMillis()
                            localFile.size = localFile.toFile().length()
                        }
                    }
                }
                // The old core is destroyed and a new one opened from the same path; the stored
                // password is applied only if the document needs one and a password is set.
                val core3 = activity.pdfCore
                if (core3 != null && !TextUtils.isEmpty(activity.filePath)) {
                    activity.pdfCore?.onDestroy()
                    activity.pdfCore = null
                    val newCore = PdfCoreUtils.openCore(
                        activity,
                        path
                    )
                    if (newCore != null) {
                        if (newCore.needsPassword() && !TextUtils.isEmpty(activity.password)) {
                            newCore.authenticatePassword(activity.password)
                        }
                        activity.pdfCore = newCore
                        newCore.setStateListener(activity)
                        activity.setupCore(newCore)
                        // saved becomes true here only once the reopened core is installed.
                        saved.set(true)
                        // For toolType 22, 21, 26, 45 or 31, the global edited-file markers are
                        // left unchanged.
                        val isAction =
                            (activity.toolType == 22 || activity.toolType == 21
                                    || activity.toolType == 26 ||
                                    activity.toolType == 45 || activity.toolType == 31)
                        if (!isAction) {
                            EditedFileState.hasEditedFile = true
                            EditedFileState.editedFilePath = activity.filePath
                        }

                    } else {
                        // A failed reopen is reported but not thrown, so saved stays false unless
                        // mode 2 already set it.
                        val error = CoreLoadException(AppHelper.decode("", ""))
                        PdfCoreUtils.reportError(AppHelper.decode("", ""), error)
                    }
                }
            }
        } catch (error: Throwable) {

            PdfCoreUtils.reportError(AppHelper.decode("", ""), error)
            // An OutOfMemoryError gives 2 even if its message would match, a message containing
            // the marker gives 1, and anything else gives 3.
            val errorCode = when {
                error is OutOfMemoryError -> 2
                error.message?.let {
                    StringUtils.contains(it, AppHelper.decode("", ""), false)
                } == true -> 1
                else -> 3
            }
            (status.a as AtomicInteger).set(errorCode)
            // Action 6 reopens the core if it still has changes and always posts ReloadTask from
            // its finally; every other action posts JaldeTroRunnable2 with the code, action and
            // mode.
            if (action == 6)
                try {
                    val core = activity.pdfCore
                    if (core != null && core.hasChanges()) {
                        activity.pdfCore?.onDestroy()
                        activity.pdfCore = null
                        FileManagerRepo.provider.getInstance(activity)
                        val path =
                            if (FileManagerRepo.isDefaultFile(activity.filePath)) FileManagerRepo.provider.getInstance(
                                activity
                            )
                                .resolvePath(activity.fileName) else activity.filePath
                        val reopenedCore = PdfCoreUtils.openCore(
                            activity,
                            path
                        )
                        if (reopenedCore != null) {
                            if (reopenedCore.needsPassword() && !TextUtils.isEmpty(activity.password))
                                reopenedCore.authenticatePassword(activity.password)
                            activity.pdfCore = reopenedCore
                            reopenedCore.setStateListener(activity)
                            activity.setupCore(reopenedCore)
                        } else {
                            val error2 = CoreLoadException(AppHelper.decode("", ""))
                            PdfCoreUtils.reportError(AppHelper.decode("", ""), error2)
                        }
                    }
                } catch (error2: Throwable) {
                    PdfCoreUtils.reportError(AppHelper.decode("", ""), error2)
                } finally {
                    activity.handler.post(ReloadTask(activity, 1))
                }
            else
                activity.handler.post(
                    JaldeTroRunnable2(
                        errorCode,
                        activity,
                        action,
                        mode
                    )
                )


            // If nothing was saved but the text manager still has changes, the core is reopened
            // from disk once more.
            if (!saved.get() && activity.pdfCore?.jaldeTroTextManager?.hasChanges() == true) {
                try {
                    val core = activity.pdfCore
                    // This return ends run early, but the outer finally still resumes the text
                    // executor and posts ScheduledTask.
                    if (core == null || TextUtils.isEmpty(activity.filePath)) return
                    FileManagerRepo.provider.getInstance(activity)
                    val path =
                        if (FileManagerRepo.isDefaultFile(activity.filePath)) FileManagerRepo.provider.getInstance(
                            activity
                        ).resolvePath(
                            activity.fileName
                        ) else activity.filePath
                    activity.pdfCore?.onDestroy()
                    activity.pdfCore = null
                    val reopenedCore = PdfCoreUtils.openCore(
                        activity,
                        path
                    )
                    if (reopenedCore != null) {
                        if (reopenedCore.needsPassword() && !TextUtils.isEmpty(activity.password))
                            reopenedCore.authenticatePassword(activity.password)
                        activity.pdfCore = reopenedCore
                        reopenedCore.setStateListener(activity)
                        activity.setupCore(reopenedCore)
                    } else {
                        val loadError = CoreLoadException(AppHelper.decode("", ""))
                        PdfCoreUtils.reportError(AppHelper.decode("", ""), loadError)
                    }
                } catch (error2: Throwable) {
                    PdfCoreUtils.reportError(AppHelper.decode("", ""), error2)
                }

            }
        } finally {

            // resumeTextExecutor runs only when the save did not complete; ScheduledTask is posted
            // in every case, including the early return.
            if(!saved.get())
            {
                activity.pdfCore?.resumeTextExecutor()
            }
            activity.handler.post(ScheduledTask(0, activity, callback, saved, status))
        }
    }

}
