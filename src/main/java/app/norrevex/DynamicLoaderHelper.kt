/*
 * Manages a downloadable native package: it picks one of two sets of name, unzip folder and path
 * according to the device ABI, checks the task registry for an installed copy, and unpacks the
 * package under the app's files directory with progress from 0 to 30. unzipAndLoadSo is the entry
 * point. It checks the thread and the busy flag, clears the previous unzip folder, then runs
 * extractSo. extractSo unpacks the package and then the python.zip that this must produce inside
 * the unzip folder. norreVexRootPath is filled on first use from filesDir, unless restoreSoPath
 * has set it from the registry. The ABI-dependent names hold plain decoded defaults until
 * detectAbi runs, so every public method here calls it before using them.
 */
package app.norrevex

import app.base.EdgeToEdgeActivity
import app.core2.AppHelper
import app.errors.AppHelper.Companion.logException as reportException
import app.ext.safeResume
import app.logging.Logger2
import app.tasks4.TaskRegistryProvider
import app.zip.EntryReader
import android.content.Context
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import callbacks.ProgressListener
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

/** Callers name the conversion module's loader NorreVexLoader. */
typealias NorreVexLoader = DynamicLoaderHelper

object DynamicLoaderHelper {
    /**
     * Runs once, when the object is first touched; the decoded result is discarded.
     */
    init {
        AppHelper.decode("", "")
    }

    /**
     * Package name used on 64-bit devices; getLibName compares norreVexName against it to choose
     * libName64.
     */
    private val abi64Key = AppHelper.decode("", "")

    private val abi32Key = AppHelper.decode("", "")

    /**
     * Folder under norreVexRootPath that holds the package contents on a 64-bit device; the
     * python.zip lookup and the recursive delete both use it.
     */
    private val soUnzipFolder64 = AppHelper.decode("", "")

    private val soUnzipFolder32 = AppHelper.decode("", "")

    /**
     * Only resetNorreVex writes this here, setting it to null, and then both isLoaded and
     * isUnloaded report false.
     */
    var loadState: LoadState? = null
    private val soPath64 = AppHelper.decode("", "")
    private val soPath32 = AppHelper.decode("", "")
    private val libName64 = AppHelper.decode("", "")
    private val libName32 = AppHelper.decode("", "")

    var attemptCount = 0
    /**
     * Empty until a method fills it from context.filesDir, or restoreSoPath copies it from a
     * registry entry; once set it is never refilled from filesDir.
     */
    var norreVexRootPath: String = ""

    sealed class UnzipResult {
        data class Failure(val reason: FailureReason): UnzipResult()
        data object Success: UnzipResult()
    }

    /**
     * Changed only by detectAbi, so it reflects the device ABI only after that has run.
     */
    var norreVexName: String = AppHelper.decode("", "")
        private set
    var norreVexUnzipFolder: String = AppHelper.decode("", "")
        private set
    private var norreVexPath: String = AppHelper.decode("", "")

    /**
     * Set by callers to stop an extraction; extractSo polls it between entries and between
     * buffers, and unzipAndLoadSo clears it when a new run starts.
     */
    val unzipAborted = AtomicBoolean(false)

    /**
     * True while an unzip runs; a second unzipAndLoadSo call sees it and fails with Unzipping
     * instead of writing to the same files.
     */
    val isUnzippingDynamic = AtomicBoolean(false)

    /**
     * Stops two deletions of the unzip folder from running at once.
     */
    private val isDeletingDynamic = AtomicBoolean(false)

    private fun initAbi() {
        detectAbi()
    }

    /**
     * Returns true only when another deletion is already running and this one is skipped.
     * Otherwise it returns false, even if the delete threw, so the result does not report success.
     * It uses whatever norreVexUnzipFolder is current, which is the ABI-specific folder only after
     * detectAbi.
     */
    private fun tryDeleteUnzipFolder(context: Context): Boolean {
        AppHelper.decode("", "")
        if (isDeletingDynamic.get()) {
            AppHelper.decode("", "")
            return true
        }
        isDeletingDynamic.set(true)
        val startTime = System.currentTimeMillis()
        if (TextUtils.isEmpty(norreVexRootPath)) {
            norreVexRootPath = context.filesDir.absolutePath
        }
        AppHelper.decode("", "")
        Logger2.log(AppHelper.decode("", "") + norreVexRootPath)
        try {
            val folder = File(norreVexRootPath, norreVexUnzipFolder)
            if (folder.exists()) {
                folder.deleteRecursively()
            }
            AppHelper.decode("", "")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Cleared in finally so that a failed delete does not block every later one.
            isDeletingDynamic.set(false)
        }
        Logger2.log(AppHelper.decode("", "") + (System.currentTimeMillis() - startTime))
        return false
    }

    // Asynchronously delete the dynamic so directory
    fun deleteNorreVex(applicationContext: Context) {
        // Returns at once; the folder may still be getting deleted after this call, so callers
        // must not assume it is gone.
        GlobalScope.launch {
            tryDeleteUnzipFolder(applicationContext)
        }
    }

    /**
     * For example, when detectAbi sets norreVexName to abi64Key, the result is libName64; every
     * other case yields libName32.
     */
    fun getLibName(): String {
        detectAbi()
        return if (TextUtils.equals(norreVexName, abi64Key)) {
            libName64
        } else {
            libName32
        }
    }

    fun getNorreVexPath(): String {
        return norreVexPath
    }

    /**
     * The registry lookup is keyed by the ABI-specific lib name. When an entry is found,
     * restoreSoPath moves norreVexRootPath to the path that entry records.
     */
    fun isSoInstalled(context: Context): Boolean {
        val libName = getLibName()
        val buildInfo = TaskRegistryProvider.get(context)
        val flag = buildInfo.find(libName) != null
        if (flag) {
            restoreSoPath(context)
        }
        return flag
    }

    fun isLoaded(): Boolean {
        return loadState == LoadState.Completed
    }

    fun isUnloaded(): Boolean {
        return loadState == LoadState.Idle
    }

    /**
     * Checks for the package file itself, not the unzip folder; any exception is reported as
     * false.
     */
    fun soFileExists(context: EdgeToEdgeActivity): Boolean {
        return try {
            detectAbi()
            if (TextUtils.isEmpty(norreVexRootPath)) {
                norreVexRootPath = context.filesDir.absolutePath
            }
            File(norreVexRootPath, norreVexName).exists()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Deletes only the package file at norreVexRootPath/norreVexName; the unzip folder is left in
     * place.
     */
    fun resetNorreVex(context: Context) {
        loadState = null
        try {
            detectAbi()
            if (TextUtils.isEmpty(norreVexRootPath)) {
                norreVexRootPath = context.filesDir.absolutePath
            }
            val soFile = File(norreVexRootPath, norreVexName)
            if (soFile.exists()) {
                soFile.deleteRecursively()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unzips the dynamic so package into [norreVexRootPath] and then extracts the python.zip it contains,
     * reporting progress (0-30) through [callback]. Must be called off the main thread.
     */
    suspend fun unzipAndLoadSo(context: Context, callback: ProgressListener): UnzipResult =
        suspendCancellableCoroutine<UnzipResult> { continuation ->

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Logger2.log("unZipAndLoadSo>>>current thread is main thread")
                continuation.safeResume(UnzipResult.Failure(FailureReason.MainThread)) // should on the background thread
                return@suspendCancellableCoroutine
            }

            if (isUnzippingDynamic.get()) {
                Logger2.log("unZipAndLoadSo isUnzippingDynamic")
                continuation.safeResume(UnzipResult.Failure(FailureReason.Unzipping))
                return@suspendCancellableCoroutine
            }

            // Every path below, including the early NotFound return, ends in the finally block
            // that clears isUnzippingDynamic.
            try {
                isUnzippingDynamic.set(true)
                // Clears any abort left over from an earlier run so that it does not cancel this
                // one at once.
                unzipAborted.set(false)

                initAbi()

                if (TextUtils.isEmpty(norreVexRootPath)) {
                    norreVexRootPath = context.filesDir.absolutePath
                }

                Logger2.log("norreVexRootPath: $norreVexRootPath")

                // The downloaded package is expected directly under the root folder, under the
                // ABI-specific name.
                val soFile = File(norreVexRootPath, norreVexName)
                if (!soFile.exists()) {
                    continuation.safeResume(UnzipResult.Failure(FailureReason.NotFound))
                    return@suspendCancellableCoroutine
                }

                val time = System.currentTimeMillis()
                Logger2.log("unZipAndLoadSo start")

                // Removes output from an earlier extraction first; the result is ignored, so if a
                // deletion is already running this step does nothing.
                tryDeleteUnzipFolder(context)

                Logger2.log("unZipAndLoadSo soFile.exists(): ${soFile.exists()} ${soFile.path}")
                Logger2.log("unZipAndLoadSo soFile: ${soFile.absolutePath}")
                Logger2.log("unZipAndLoadSo norreVexName: $norreVexName")
                Logger2.log("unZipAndLoadSo norreVexUnzipFolder: $norreVexUnzipFolder")
                Logger2.log("unZipAndLoadSo norreVexPath: ${getNorreVexPath()}")

                // extractSo runs in the calling thread inside this block, so the coroutine resumes
                // only after both unzip stages finish or abort.
                continuation.safeResume(extractSo(context, callback, soFile, time))
            } catch (e: Exception) {
                // Any IOException from resolveEntryFile or from writing ends up here as NoSpace or
                // Unknown.
                reportException("", e)
                Logger2.log("unZipAndLoadSo failed ${e.message}")
                val errorMessage = e.message
                // No-space is recognised only by the exception message text; any other message
                // maps to Unknown.
                if (errorMessage != null && errorMessage.contains("No space left on device")) {
                    Logger2.log("unZipAndLoadSo exception1: " + "No space left on device")
                    continuation.safeResume(UnzipResult.Failure(FailureReason.NoSpace)) // Handle no space left on device exception
                } else {
                    Logger2.log("unZipAndLoadSo exception2: $e")
                    continuation.safeResume(UnzipResult.Failure(FailureReason.Unknown))
                }
            } finally {
                Logger2.log("unZipAndLoadSo finally")
                isUnzippingDynamic.set(false)
            }
        }

    /**
     * Stage one streams the package and writes each file entry under the root folder with ".zip"
     * appended, reporting 0 to 20. Stage two extracts root/unzipFolder/python.zip into that same
     * folder, reporting 20 to 30. Each abort check deletes the unzip folder asynchronously and
     * returns Aborted.
     */
    private fun extractSo(
        context: Context,
        callback: ProgressListener,
        soFile: File,
        time: Long
    ): UnzipResult {
        var startTime = time
        val result: UnzipResult

        // step 0
        if (!soFile.exists()) {
            Logger2.log("unZipAndLoadSo soFile not exists")
            result = UnzipResult.Failure(FailureReason.NotFound)
        } else {
            Logger2.log("unZipAndLoadSo start unzip")

            var process: Int

            val dstFile = File(norreVexRootPath)

            ZipInputStream(FileInputStream(soFile)).use { zin ->

                val buffer = ByteArray(8192)
                var n: Int

                // The root folder is created if it is missing, before any entry is written.
                if (!dstFile.exists()) {
                    dstFile.mkdirs()
                }

                var ze: ZipEntry? = zin.nextEntry
                while (ze != null) {
                    var totalSize = 0L
                    if (unzipAborted.get()) {
                        Logger2.log("unZipAndLoadSo aborted step0")
                        deleteNorreVex(context)
                        isUnzippingDynamic.set(false)
                        return UnzipResult.Failure(FailureReason.Aborted)
                    }

                    val entryName = ze.name
                    Logger2.log("Entry name: $entryName")
                    // Throws for entries that would land outside the root folder, which ends the
                    // run as a failure.
                    val dstFileName = resolveEntryFile(dstFile, entryName)
                    val fileName = entryName
                    Logger2.log("fileName: $fileName")
                    if (ze.isDirectory) {
                        dstFileName.mkdirs()
                    } else {
                        // For example, a file entry named "a/b" is written to root/a/b.zip, and
                        // its parent folders are created first.
                        val zipFileName = resolveEntryFile(dstFile, "$fileName.zip")
                        zipFileName.parentFile?.mkdirs()

                        var lastProcess = 0
                        // Wraps the shared ZipInputStream, so it reads only the bytes of the
                        // current entry.
                        val entryInputStream = EntryReader(zin)
                        FileOutputStream(zipFileName).use { fos ->
                            while (entryInputStream.read(buffer).also { n = it } > 0) {

                                if (unzipAborted.get()) {
                                    Logger2.log("unZipAndLoadSo aborted step1")
                                    deleteNorreVex(context)
                                    isUnzippingDynamic.set(false)
                                    return UnzipResult.Failure(FailureReason.Aborted)
                                }

                                totalSize += n

                                // 0-20
                                process = (totalSize.toFloat() / ze.size * 20).toInt()
                                fos.write(buffer, 0, n)

                                // The callback fires only when the integer step changes, not once
                                // per buffer.
                                if (lastProcess != process) {
                                    lastProcess = process
                                    callback.onProgress(process)
                                }
                            }
                        }
                    }
                    // Moves past the rest of the current entry before the next nextEntry call.
                    zin.closeEntry()
                    ze = zin.nextEntry
                }
            }

            // step 2
            if (unzipAborted.get()) {
                Logger2.log("unZipAndLoadSo aborted step2")
                deleteNorreVex(context)
                isUnzippingDynamic.set(false)
                return UnzipResult.Failure(FailureReason.Aborted)
            }

            Logger2.log("Successfully added folder to zip")
            Logger2.log("${System.currentTimeMillis() - startTime}")
            // Timing restarts here, so the closing log line measures stage two alone.
            startTime = System.currentTimeMillis()
            val dstZipFile = File(norreVexRootPath, norreVexUnzipFolder)
            Logger2.log("$dstZipFile")

            // Stage two works only if stage one wrote a python.zip inside the unzip folder.
            val unzippedFile = File(dstZipFile, "python.zip")
            Logger2.log("python.zip file:$unzippedFile")

            if (!unzippedFile.exists()) {
                Logger2.log("File not found")
                isUnzippingDynamic.set(false)
                result = UnzipResult.Failure(FailureReason.PythonZipNotFound)
            } else {

                // step 3

                result = ZipFile(unzippedFile).use { zipFile ->
                    var totalSize = 0L
                    // First pass over the entries: it sums their uncompressed sizes to get the
                    // denominator for stage-two progress.
                    zipFile.entries().asSequence().forEach { zipEntry ->
                        totalSize += zipEntry.size
                    }
                    Logger2.log("unzip totalSize: $totalSize")
                    var copiedSize = 0L
                    var lastProcess = 0
                    // Second pass: it extracts each entry, again through the escape check.
                    for (zipEntry in zipFile.entries().asSequence()) {
                        if (unzipAborted.get()) {
                            Logger2.log("unZipAndLoadSo aborted step3")
                            deleteNorreVex(context)
                            isUnzippingDynamic.set(false)
                            return UnzipResult.Failure(FailureReason.Aborted)
                        }

                        val outputFile = resolveEntryFile(dstZipFile, zipEntry.name)
                        if (zipEntry.isDirectory) {
                            outputFile.mkdirs()
                        } else {
                            outputFile.parentFile?.mkdirs()
                            FileOutputStream(outputFile).use { fos ->
                                val inputStream = zipFile.getInputStream(zipEntry)
                                val buffer = ByteArray(8192)
                                var bytesRead = inputStream.read(buffer)
                                // read returns -1 at the end of an entry, which ends the copy. The
                                // next buffer is read before progress is worked out, so the abort
                                // check runs after each write.
                                while (bytesRead >= 0) {
                                    fos.write(buffer, 0, bytesRead)
                                    copiedSize += bytesRead
                                    bytesRead = inputStream.read(buffer)

                                    // step 4

                                    val process = (copiedSize.toFloat() / totalSize * 10).toInt()
                                    if (process != lastProcess) {
                                        lastProcess = process
                                        callback.onProgress(process + 20)
                                    }

                                    if (unzipAborted.get()) {
                                        Logger2.log("unZipAndLoadSo aborted step4")
                                        deleteNorreVex(context)
                                        isUnzippingDynamic.set(false)
                                        return UnzipResult.Failure(FailureReason.Aborted)
                                    }
                                }
                            }
                        }
                    }
                    // Cleared here as well, before the finally block in unzipAndLoadSo runs.
                    isUnzippingDynamic.set(false)
                    UnzipResult.Success
                }
            }
        }
        Logger2.log("unZipAndLoadSo end, time2: ${System.currentTimeMillis() - startTime}")
        return result
    }

    /**
     * Compares canonical paths so that "..", or symbolic links, cannot escape baseDir. For
     * example, with base /data/files the entry "../x" resolves to /data/x and throws an
     * IOException. A target equal to the base, or below base plus the separator, is allowed.
     */
    private fun resolveEntryFile(baseDir: File, entryName: String): File {
        val target = File(baseDir, entryName)
        val basePath = baseDir.canonicalPath
        val targetPath = target.canonicalPath
        if (targetPath != basePath && !targetPath.startsWith(basePath + File.separator)) {
            throw IOException("Zip entry outside target folder: $entryName")
        }
        return target
    }

    /**
     * Lookup by the ABI-specific lib name. With no entry, remove is called for that name; with an
     * entry whose path is non-null, that path becomes norreVexRootPath.
     */
    fun restoreSoPath(context: Context) {

        AppHelper.decode("", "")
        val libName = getLibName()
        val taskRegistry = TaskRegistryProvider.get(context)
        val norreVexTaskEntity = taskRegistry.find(libName)
        if (norreVexTaskEntity == null) {
            taskRegistry.remove(libName)
        } else {
            Logger2.log(AppHelper.decode("", "") + norreVexTaskEntity.path)
            norreVexTaskEntity.path?.let {
                norreVexRootPath = it
            }
        }
    }

    /**
     * Sets all three ABI-dependent fields together, so that name, unzip folder and path always
     * come from the same set. The marker match is case-sensitive, and anything that does not
     * contain the marker falls to the 32-bit set.
     */
    fun detectAbi() {
        val abi = findAbi()
        Logger2.log(AppHelper.decode("", "") + abi)
        if (abi.contains(AppHelper.decode("", ""), ignoreCase = false)) {
            norreVexName = abi64Key
            norreVexUnzipFolder = soUnzipFolder64
            norreVexPath = soPath64
        } else {
            norreVexName = abi32Key
            norreVexUnzipFolder = soUnzipFolder32
            norreVexPath = soPath32
        }
    }

    /**
     * Tries three sources in turn: the first entry of Build.SUPPORTED_ABIS, then each line of a
     * file read from a decoded path, then the first output line of a decoded command. A source
     * that matches none of the markers, or that throws, passes control to the next one.
     */
    private fun findAbi(): String {
        if (Build.SUPPORTED_ABIS.isNotEmpty()) {
            val osAbi = Build.SUPPORTED_ABIS[0]
            if (osAbi.contains(AppHelper.decode("", ""))) {
                return AppHelper.decode("", "")
            }
            if (osAbi.contains(AppHelper.decode("", ""))) {
                return AppHelper.decode("", "")
            }
        }
        try {
            BufferedReader(FileReader(AppHelper.decode("", ""))).use { reader ->
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    // A line counts only if it contains the first marker; only then are the two
                    // value markers tested.
                    if (line?.contains(AppHelper.decode("", "")) == true) {
                        if (line?.contains(AppHelper.decode("", "")) == true) {
                            return AppHelper.decode("", "")
                        }
                        if (line?.contains(AppHelper.decode("", "")) == true) {
                            return AppHelper.decode("", "")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val process = Runtime.getRuntime().exec(AppHelper.decode("", ""))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            val line = reader.readLine()
            if (line != null) {
                if (line.contains(AppHelper.decode("", ""))) {
                    return AppHelper.decode("", "")
                }
                if (line.contains(AppHelper.decode("", ""))) {
                    return AppHelper.decode("", "")
                }
            }
            reader.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returned when no source matched any marker.
        return AppHelper.decode("", "")
    }
}
