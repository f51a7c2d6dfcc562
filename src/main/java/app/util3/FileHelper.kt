/*
 * Copies and names files for import: copying items into app storage, choosing non-clashing names,
 * copying with a temporary-folder fallback, and turning a content URI into a local file.
 * resolveUriToFile is the main path: it derives a file name, looks for an earlier copy with the
 * same name and byte size to reuse, and otherwise streams the URI into a new file through
 * writeStream. Most failures are caught inside these methods and reported as a null or false
 * result; writeStream is the only method that declares IOException.
 */
package app.util3

import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfHelper
import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import files.FileDeleter
import core.AppHelper
import app.util2.AppUtils
import app.errors.AppHelper.Companion.logException
import model.FileItem
import app.common.PermissionUtils
import app.storage3.StorageHelper
import events.AppLog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileHelper {

    /**
     * Copies the item to a file named by AppUtils.md5Hex(rawName) in a folder under the parent of
     * the app's external files directory, replacing any earlier file of that name; returns the
     * absolute path only when the copy has the source's length, otherwise null.
     */
    fun copyToAppStorage(
        context: Context,
        item: FileItem,
        rawName: String,
    ): String? {
        val md5 = AppUtils.md5Hex(rawName)
        val merged = File(
            context.getExternalFilesDir(null)?.parentFile,
            "${AppHelper.decodeString("", "")}${File.separator}${
                AppHelper.decodeString(
                    "",
                    "",
                )
            }"
        )
        val fallback = merged.apply { if (!exists()) mkdirs() }
        val dest = File(fallback, md5)
        val source = item.toFile()
        return try {
            source.copyTo(dest, true)
            if (dest.exists() && dest.length() == source.length()) dest.absolutePath else null
        } catch (e: Throwable) {
            // A partly written copy is removed before the failure is logged.
            if (dest.exists()) FileDeleter.deleteFile(context, dest)
            logException(AppHelper.decodeString("", ""), e)
            null
        }
    }

    /**
     * Never returns the given name itself: the first candidate uses index 1 and the loop counts up
     * from 2 until a name is free on disk, so with indexes 1 and 2 already taken the result uses
     * 3.
     */
    fun nextAvailableFile(file: File): File {

        val base = "${file.nameWithoutExtension}(1${AppHelper.decodeString("", "")}${file.extension}"
        var memVar = File(file.parentFile, base)
        var i = 1
        while (memVar.exists()) {
            i++
            val name = "${file.nameWithoutExtension}($i${AppHelper.decodeString("", "")}${file.extension}"
            memVar = File(file.parentFile, name)
        }
        return memVar
    }

    /**
     * Checks only the paths already in filesToAdd, not the disk: the original path comes back
     * unchanged when no entry matches, otherwise indexes from 1 upward are tried until one is
     * unused in the list.
     */
    fun uniquePath(item: FileItem, filesToAdd: ArrayList<FileItem>): String {
        val originalPath = item.path
        val originalFile = File(originalPath)
        var newFile = File(originalPath)
        var i = 1
        while (filesToAdd.any { it.path == newFile.path }) {
            val name =
                "${originalFile.nameWithoutExtension}($i${AppHelper.decodeString("", "")}${originalFile.extension}"
            newFile = File(originalFile.parentFile, name)
            i++
        }
        return newFile.path
    }

    /**
     * Returns whether the copy succeeded and which file holds the data: dst normally, or the temp
     * copy only when the fallback succeeds.
     */
    fun copyWithFallback(context: Context, src: File, dst: File): Pair<Boolean, File> {
        var success = false
        var resultFile = dst
        try {
            // Without overwrite, an existing dst makes copyTo throw FileAlreadyExistsException,
            // and in that case the existing file is left in place.
            src.copyTo(dst)
            success = dst.exists() && dst.length() == src.length()
        } catch (e: Throwable) {
            if (dst.exists() && e !is FileAlreadyExistsException) FileDeleter.deleteFile(context, dst)
            val hasAllFilesAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else PermissionUtils.hasStoragePermission(context)

            // The temporary-folder retry happens only for FileNotFoundException while broad
            // storage access is held; any other error is only logged, and a length mismatch
            // without an exception is not retried.
            if (hasAllFilesAccess && e is FileNotFoundException) {
                val tempDir = File(PdfHelper.getInstance().tempDir, AppHelper.decodeString("", ""))
                if (!tempDir.exists()) tempDir.mkdirs()
                // The temp copy keeps dst's name, so the file name is the same whichever location
                // is returned.
                val tempFile = File(tempDir, dst.name)
                try {
                    src.copyTo(tempFile)
                    success = tempFile.exists() && tempFile.length() == src.length()
                    if (success) {
                        resultFile = tempFile
                    }
                } catch (e3: Throwable) {
                    if (tempFile.exists() && e3 !is FileAlreadyExistsException) FileDeleter.deleteFile(context, tempFile)
                    logException(AppHelper.decodeString("", ""), e3)
                }
            } else {
                logException(AppHelper.decodeString("", ""), e)
            }
        }
        return Pair(success, resultFile)
    }

    /**
     * Closes the passed-in stream as well as its own, so the caller must not reuse it afterwards;
     * an existing file is overwritten from the start.
     */
    @Throws(IOException::class)
    fun writeStream(file: File, inputStream: InputStream) {
        if (!file.exists()) {
            file.createNewFile()
        }
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(file)
            val buffer = ByteArray(1024)
            while (true) {
                val read = inputStream.read(buffer)
                // read returns -1 at the end of the stream, which ends the loop.
                if (read <= 0) {
                    break
                }
                fileOutputStream.write(buffer, 0, read)
            }
        } finally {
            try {
                inputStream.close()
                fileOutputStream?.close()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Returns a local file holding the URI's content, reusing an earlier copy when one with the
     * same name has the same byte size, otherwise writing a new copy; null when the content cannot
     * be opened or written.
     */
    fun resolveUriToFile(context: Context, uri: Uri, rawFileName: String?): File? {
        var inputStream: InputStream? = null
        var baseDir = File(StorageHelper.getStorageDir(context), AppHelper.decodeString("", ""))
        // Only the last path segment of rawFileName is kept, so a/b.pdf becomes b.pdf; an empty
        // name, . or .. is replaced by a timestamp so the file stays inside baseDir.
        val fileName =
            rawFileName?.let { File(it).name }?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
                ?: "${AppLog.nextTimestamp()}"
        var targetFile = File(baseDir, fileName)
        val candidateFiles = ArrayList<File>()

        // A zero-length file at the top level is not a candidate; it is overwritten by the new
        // copy instead of being reused.
        if (targetFile.exists() && targetFile.length() > 0) {
            candidateFiles.add(targetFile)
        }

        try {
            // Earlier copies of the same name may sit in one-level subfolders.
            val dirs = baseDir.listFiles()
            if (dirs != null) {
                for (dir in dirs) {
                    if (dir.isDirectory) {
                        val files = dir.listFiles()
                        if (files != null) {
                            for (file in files) {
                                if (file.name == fileName) {
                                    candidateFiles.add(file)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        if (candidateFiles.isNotEmpty()) {
            var totalSize: Long = -1
            var pfd: ParcelFileDescriptor? = null
            try {

                // statSize gives the length when the descriptor refers to a regular file and -1
                // otherwise, which sends the code on to the counting read below.
                pfd = context.contentResolver.openFileDescriptor(uri, AppHelper.decodeString("", ""))
                if (pfd != null) {
                    totalSize = pfd.statSize
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                AppHelper.decodeString("", "")
            } finally {
                try {
                    pfd?.close()
                } catch (e2: IOException) {
                    e2.printStackTrace()
                }
            }

            if (totalSize <= 0) {
                try {
                    inputStream = context.contentResolver.openInputStream(uri)
                    // Once the stream is open the size is counted from zero by reading it through.
                    totalSize = 0
                    val bufferSize: Int = (
                            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                            ).isLowRamDevice.let {
                                when (it) {
                                    true -> {
                                        AppHelper.decodeString("", "")
                                        4 * 1024
                                    }
                                    else -> 8 * 1024
                                }
                            }.let { it }
                    val buffer = ByteArray(bufferSize)
                    var read: Int
                    inputStream?.let {
                        while (it.read(buffer).also { read = it } > 0) {
                            totalSize += read
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    AppHelper.decodeString("", "")
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e2: IOException) {
                        e2.printStackTrace()
                    }
                }
            }

            // The first candidate whose length equals the measured size is treated as the same
            // content and returned, so no new copy is made.
            for (candidate in candidateFiles) {
                if (candidate.exists() && candidate.length() == totalSize) {
                    return candidate
                }
            }
        }

        // When a different file already holds the name at the top level, the new copy goes into a
        // fresh timestamp-named subfolder, which is the kind of subfolder searched above on later
        // calls.
        if (targetFile.exists() && targetFile.length() > 0) {
            val altDir = File(
                baseDir, "${
                    (AppLog.nextTimestamp())
                }"
            )
            baseDir = altDir
            targetFile = File(altDir, fileName)
        }

        try {
            if (!baseDir.exists()) {
                baseDir.mkdirs()
            }
            inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream != null) {
                // writeStream closes inputStream, so it is not closed again here.
                writeStream(targetFile, inputStream)
                return targetFile
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Reached when openInputStream returns null or when opening or writing throws.
        return null
    }
}
