/*
 * Copies a finished file out of app storage into a shared public folder and then asks the media
 * scanner to index it. Both entry points, saveImageToGallery and saveFileWithUniqueName, build a
 * sub-folder under baseFolderName, pass the work to copyFileToMediaStore, and hand any returned
 * path to scanMediaFiles. copyFileToMediaStore writes through a MediaStore insert above API 29 and
 * through a plain file at or below it, deletes the source once the copy is done, and reports the
 * result through a ConvertListener. getAppFolderPath works on its own: it resolves a folder in
 * app-specific storage and caches the external files directory in externalDirCache.
 */
package app.storage2

import app.core2.AppHelper
import app.imageconvert.ImageToPdfTask
import app.tasks4.ViewUtils
import app.ui.callback.ConvertListener
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import dratetro.SaveCallback
import app.logging.Logger2
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.regex.Pattern

object MediaFileSaver {
    val baseFolderName: String = AppHelper.decodeString("", "")
    val cacheFolderName: String = AppHelper.decodeString("", "")
    
    val tempFolderName: String = AppHelper.decodeString("", "")

    init {
        AppHelper.decodeString("", "")
    }

    val imageMimeType: String = AppHelper.decodeString("", "")
    val documentMimeType: String = AppHelper.decodeString("", "")
    val documentsDirectory: String = Environment.DIRECTORY_DOCUMENTS
    /**
     * Holds the result of getExternalFilesDir so it is looked up once. Nothing is stored when that
     * lookup returns null, so a later call with a context tries again.
     */
    val externalDirCache = HashMap<String, File>()

    /**
     * Appends the separator so callers can add a sub-folder straight onto the end of the returned
     * string.
     */
    fun getPublicDirectoryPath(subDir: String): String = Environment.getExternalStoragePublicDirectory(
        subDir
    ).toString() + File.separator

    /**
     * Prefers a folder under app-specific external storage and falls back to internal filesDir
     * when none is cached. It returns the absolute path even if the folder could not be created.
     * context may be null only once the cache is filled; otherwise the fallback dereferences it.
     */
    fun getAppFolderPath(context: Context?, folderName: String): String {
        var mainDir: File? = null
        val key = AppHelper.decodeString("", "")
        
        if (externalDirCache[key] == null && context != null) {
            val externalDir = context.getExternalFilesDir(null)
            if (externalDir != null) {
                externalDirCache[key] = externalDir
            }
        }

        val externalDirPath = externalDirCache[key]
        if (externalDirPath != null) {
            mainDir = File(externalDirPath, folderName)
        }


        if (mainDir == null) {
            mainDir = File(context!!.filesDir, folderName)
        }

        if (!mainDir.exists()) {
            mainDir.mkdirs()
            // Tries mkdirs a second time if the first call did not leave a directory.
            if (!mainDir.isDirectory) mainDir.mkdirs()
        }

        return mainDir.absolutePath
    }

    /**
     * Passes the paths to the system scanner with no MIME types and no completion listener. An
     * empty list makes no scan call.
     */
    fun scanMediaFiles(context: Context, filePaths: ArrayList<String>) {
        if (filePaths.isNotEmpty()) {
            val paths = filePaths.toTypedArray()
            MediaScannerConnection.scanFile(context, paths, null, null)
        }
    }

    
    /**
     * Keeps the source file's own name and saves it under the public documents directory. callback
     * receives either the saved path or the error from copyFileToMediaStore.
     */
    fun saveImageToGallery(activity: ImgToPDFConvertActivity, sourceFile: File, folderName: String, callback: ImageToPdfTask) {
        val context = activity.applicationContext
        val filePaths = ArrayList<String>()

        var baseDir = baseFolderName
        // An empty folderName puts the file directly in baseFolderName. For example, folderName
        // "scans" gives baseFolderName + separator + "scans".
        if (!TextUtils.isEmpty(folderName)) {
            baseDir = StringBuilder().append(baseDir).append(File.separator).append(folderName).toString()
        }

        val savedPath = copyFileToMediaStore(activity.applicationContext, sourceFile, imageMimeType, documentsDirectory, baseDir, sourceFile.name, callback)
        if (!savedPath.isNullOrEmpty()) {
            filePaths.add(savedPath)
        }

        scanMediaFiles(context, filePaths)
    }

    /**
     * Streams sourceFile into directory/subDir under fileName and returns the public path it
     * built, or null. A missing source, a null insert URI or a null stream returns null without
     * calling the callback. Every other failure is caught, logged and passed to callback.onError.
     * On success the source is deleted before onFileReady fires.
     */
    fun copyFileToMediaStore(context: Context, sourceFile: File, mimeType: String, directory: String, subDir: String, fileName: String, callback: ConvertListener): String? {
        if (!sourceFile.exists()) return null

        Logger2.log(AppHelper.decodeString("", "") + fileName)
        var fos: OutputStream? = null
        var inputStream: InputStream? = null
        var finalPath: String? = null

        try {
            val publicPath: String
            // Above API 29, the ContentValues carry fileName, mimeType and directory/subDir for a
            // ContentResolver insert. At or below API 29, the code creates the public folder and
            // writes to it directly.
            if (Build.VERSION.SDK_INT > 29) {
                val resolver = context.contentResolver
                val values = ContentValues().apply {
                    put(
                        AppHelper.decodeString("", ""),
                        fileName
                    )
                    put(
                        AppHelper.decodeString("", ""),
                        mimeType
                    )
                    put(
                        AppHelper.decodeString("", ""),
                        directory + File.separator + subDir
                    )
                }

                // Image and document MIME types are inserted into MediaStore.Files. Any other type
                // goes into the Images collection.
                val fileUri = if (TextUtils.equals(mimeType, imageMimeType) || TextUtils.equals(
                        mimeType,
                        documentMimeType
                    )
                ) {
                    resolver.insert(MediaStore.Files.getContentUri(AppHelper.decodeString("", "")), values)
                } else {
                    resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                }

                if (fileUri == null) return null

                fos = resolver.openOutputStream(fileUri)
                
                // This path is built by hand for the callback and the return value; it is not read
                // back from the inserted row. An empty fileName falls back to the source file's
                // name.
                publicPath = if (fileName.isEmpty()) StringBuilder().append(getPublicDirectoryPath(directory))
                    .append(subDir).append(File.separator).append(sourceFile.name).toString() else StringBuilder().append(getPublicDirectoryPath(directory))
                    .append(subDir).append(File.separator).append(fileName).toString()
            } else {
                val folderPath = StringBuilder().append(Environment.getExternalStoragePublicDirectory(directory).toString())
                    .append(File.separator).append(subDir).toString()
                val dir = File(folderPath)
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                // Uses the same fallback as the newer branch: an empty fileName keeps the source
                // file's name.
                val destinationFile = if (fileName.isEmpty()) File(
                    folderPath,
                    sourceFile.name
                ) else File(folderPath, fileName)
                fos = FileOutputStream(destinationFile)
                publicPath = destinationFile.absolutePath
            }

            if (fos == null) return null
            // Set before copying starts so the IOException handler can remove a partly written
            // file.
            finalPath = publicPath
            inputStream = FileInputStream(sourceFile)
            // Copies in 8 KB chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            val buffer = ByteArray(8192)
            var length: Int

            while (inputStream.read(buffer).also { length = it } > 0) {
                fos.write(buffer, 0, length)
            }

            // The source is removed only after every chunk has been written, so any failure above
            // leaves it in place.
            if (sourceFile.exists()) {
                sourceFile.delete()
            }

            callback.onFileReady(finalPath)
            return finalPath

        } catch (e: Exception) {
            e.printStackTrace()
            // Only an exception whose class is exactly IOException, not a subclass, triggers
            // removal of the partial file. Every other exception goes straight to onError.
            if (e.javaClass == IOException::class.java) {
                try {
                    val partialFile = File(finalPath!!)
                    if (partialFile.exists()) {
                        partialFile.delete()
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
                callback.onError(e)
            } else {
                callback.onError(e)
            }
        } catch (e3: OutOfMemoryError) {
            e3.printStackTrace()
            // Errors are wrapped in Exception because ConvertListener.onError takes an Exception.
            // Only the message is carried over.
            callback.onError(Exception(e3.message))

        } catch (e4: Throwable) {
            e4.printStackTrace()
            callback.onError(Exception(e4.message))

        } finally {
            // Runs whichever way the copy ended, including the early null returns inside the try.
            try {
                inputStream?.close()
                fos?.close()
            } catch (e5: Exception) {
                e5.printStackTrace()
            }
        }
        return null
    }

    /**
     * Saves a file into the public documents folder under a name that does not match an existing
     * file, then scans it. When the decoded pattern matches the name without its extension, group
     * 1 is taken as the base and group 2 as the current copy number.
     */
    fun saveFileWithUniqueName(context: Context, sourceFile: File, folderName: String, callback: SaveCallback) {
        val applicationContext = context.applicationContext
        val filePaths = ArrayList<String>()

        var baseDir = baseFolderName
        if (!TextUtils.isEmpty(folderName)) {
            baseDir = StringBuilder().append(baseDir).append(File.separator).append(folderName).toString()
        }

        val publicFolderName = documentsDirectory
        var targetFileName: String
        try {
            val publicPath = StringBuilder().append(getPublicDirectoryPath(publicFolderName)).append(baseDir).toString()
            val dir = File(publicPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }

            val fileNameWithoutExt = ViewUtils.getNameWithoutExtension(sourceFile)
            val fileExtension = ViewUtils.getExtension(sourceFile)
            val pattern = Pattern.compile(AppHelper.decodeString("", ""))
            val matcher = pattern.matcher(fileNameWithoutExt)

            var duplicateIndex = 0
            var originalNameBase = fileNameWithoutExt
            var regexGroupList = if (matcher.find(0)) matcher.toMatchResult() else null

            if (regexGroupList != null) {
                originalNameBase = regexGroupList.group(1)
                duplicateIndex = java.lang.Integer.parseInt(regexGroupList.group(2))
            }

            // A parsed number above 0 rebuilds the name from the base, a decoded separator, the
            // number, ")" and the extension. Otherwise the source name is used unchanged.
            if (duplicateIndex > 0) {
                targetFileName = StringBuilder().append(originalNameBase).append(AppHelper.decodeString("", "")).append(duplicateIndex).append(")").append(fileExtension).toString()
            } else {
                targetFileName = sourceFile.name
            }

            var destinationFile = File(publicPath, targetFileName)
            // Counting resumes after the parsed number. A parsed 3 tries 4 through 104, and an
            // unnumbered name tries 1 through 101.
            var counter = if (duplicateIndex > 0) duplicateIndex + 1 else 1
            val maxDuplicates = counter + 100

            // Try up to 100 further numbered names until one is free
            while (destinationFile.exists() && counter <= maxDuplicates) {
                targetFileName = StringBuilder().append(originalNameBase).append(AppHelper.decodeString("", "")).append(counter).append(")").append(fileExtension).toString()
                destinationFile = File(publicPath, targetFileName)
                counter++
            }

            Logger2.log(StringBuilder().append(AppHelper.decodeString("", "")).append(publicPath)
                .append(AppHelper.decodeString("", "")).append(fileNameWithoutExt).append(
                    AppHelper.decodeString("", "")
                ).append(fileExtension).append(
                    AppHelper.decodeString("", "")
                ).append(targetFileName).append(
                    AppHelper.decodeString("", "")
                ).append(destinationFile.absolutePath).append(
                    AppHelper.decodeString("", "")
                ).append(destinationFile.exists()).append(
                    AppHelper.decodeString("", "")
                ).append(counter).toString())

            // If every numbered name is taken, the name becomes the base name, an underscore, the
            // current time in milliseconds and the extension.
            if (destinationFile.exists()) {
                targetFileName = StringBuilder().append(ViewUtils.getNameWithoutExtension(sourceFile)).append("_").append(
                    System.currentTimeMillis()
                ).append(ViewUtils.getExtension(sourceFile)).toString()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while probing names, including a group 2 that is not numeric, falls back
            // to the same timestamped name.
            targetFileName = StringBuilder().append(ViewUtils.getNameWithoutExtension(sourceFile)).append("_").append(
                System.currentTimeMillis()
            ).append(ViewUtils.getExtension(sourceFile)).toString()
        }

        // Always saves with documentMimeType. The anonymous listener forwards ConvertListener
        // results to SaveCallback.
        val savedPath = copyFileToMediaStore(context.applicationContext, sourceFile, documentMimeType, publicFolderName, baseDir, targetFileName, object : ConvertListener {
            override fun onFileReady(path: String?) = callback.onResult(path)
            override fun onError(e: Exception) = callback.onError(e)
        })
        if (!savedPath.isNullOrEmpty()) {
            filePaths.add(savedPath)
        }
        scanMediaFiles(applicationContext, filePaths)
    }
}
