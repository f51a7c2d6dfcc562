/*
 * Holds one of several unrelated roles in a single object, chosen by the `kind` tag and stored in
 * the untyped `primary` and `secondary` slots. In the watching role, `primary` is the downstream
 * listener and `secondary` is a `WatcherGroup` over every directory found under two storage roots;
 * the group reports back to this object, which forwards each event to `primary`. In the
 * colour-stop role, `primary` holds colours and `secondary` holds their positions. The remaining
 * methods cast the slots to a callback, an activity or a `FileDao`, so they only work on an
 * instance built with matching slot types; otherwise the cast throws `ClassCastException`.
 */
package app.tasks2

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import android.content.Context
import android.os.Environment
import android.os.FileObserver
import app.core2.FileDao
import app.monitor.FileWatcher
import app.storage3.StorageHelper
import app.tasks4.ViewUtils
import app.watch.WatcherGroup
import java.io.File
import java.util.ArrayList
import java.util.Locale
import logging.Logger2
import observer.FileObserverListener
import watch.FolderEntry

// The billing listener (10), the promo dialog's actions (13), the file watchers (3) and colour
// stops (14). The Firebase, Crashlytics, ExoPlayer WebVTT, Glide, pdfbox and measurement roles of
// the merged class are gone: no app code reaches them.
class MixedTaskHolder : FileObserverListener {
    /**
     * Set once at construction; the shown constructors fix it to 3 for watching and 14 for colour
     * stops, and any other value comes from callers.
     */
    @JvmField
    val kind: Int
    @JvmField
    var primary: Any?
    @JvmField
    var secondary: Any?

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Stores the two values in swapped slots; the Boolean is never read and only selects this
     * overload.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?, unused: Boolean) {
        this.kind = kind
        this.primary = secondary
        this.secondary = primary
    }

    /**
     * Starts from kind 3 with empty slots, then fills `primary` with the listener and `secondary`
     * with the watcher group.
     */
    constructor(context: Context, listener: FileObserverListener): this(3, null, null){
        this.primary = listener
        val filePath = StorageHelper.getStorageDir(context)
        val fileHandle = File(filePath, "docs")
        val publicDocumentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val convertedFiles = File(publicDocumentsDir.toString() + File.separator + "alldocreader")
        val files = ArrayList<File>()
        // A root is scanned only when it exists as a directory, and `collectFiles` adds the root
        // itself as well as its subfolders.
        if (fileHandle.exists() && fileHandle.isDirectory) {
            collectFiles(fileHandle, files)
        }
        if (convertedFiles.exists() && convertedFiles.isDirectory) {
            collectFiles(convertedFiles, files)
        }
        // For example, 9000 collected folders are cut to the first 8000 in `FolderEntry`'s natural
        // order.
        if (files.size > 8000){
            // Too many folders: keep only the first 8000 after sorting by openable file count.
            val fileSizesData = ArrayList<FolderEntry>()
            for (i in files) {
                val fileSizeData = FolderEntry(i)
                val listFiles = i.listFiles()
                if (listFiles != null) {
                    for (file in listFiles) {
                        if (file != null) {
                            // The name is lowercased before the extension lookup, so "A.PDF" and
                            // "a.pdf" give the same extension.
                            val path = ViewUtils.getExtension(file.name.lowercase(Locale.ROOT))
                            if (path in StorageHelper.wordExtensions ||
                                path in StorageHelper.excelExtensions ||
                                path in StorageHelper.pptExtensions ||
                                path in StorageHelper.pdfExtensions ||
                                path in StorageHelper.txtExtensions
                                ) {
                                    fileSizeData.openableCount++
                            }
                        }
                    }
                }
                fileSizesData.add(fileSizeData)
            }
            fileSizesData.sort()
            val topFolders = ArrayList<File>(8000)
            for (i in 0 until 8000){
                if (i >= 0 && i < fileSizesData.size) {
                    // Entries with a null file are skipped, so fewer than 8000 folders can be
                    // watched.
                    fileSizesData[i].file?.let { topFolders.add(it) }
                }
            }
            // Passing `this` routes the group's events into the overrides below, which forward
            // them to `primary`.
            this.secondary = WatcherGroup(topFolders, this)
        } else {
            this.secondary = WatcherGroup(files, this)
        }
        // Logs the count before any cap, so it can exceed the number of folders actually watched.
        Logger2.log("watching temp file size = ${files.size}")
    }

    /**
     * `list1` must be at least as long as `list`, or indexing throws; any extra floats are
     * ignored.
     */
    constructor(list: ArrayList<Int>, list1: ArrayList<Float>): this(14, IntArray(list.size), FloatArray(list.size)) {
        for (i in 0 until list.size){
            (primary as IntArray)[i] = list[i]
            (secondary as FloatArray)[i] = list1[i]
        }
    }

    /**
     * Two stops, at positions 0 and 1.
     */
    constructor(startColor: Int, endColor: Int): this(14, intArrayOf(startColor, endColor), floatArrayOf(0f, 1f))

    constructor(startColor: Int, centerColor: Int, endColor: Int): this(14, intArrayOf(startColor, centerColor, endColor), floatArrayOf(0f, 0.5f, 1f))

    /**
     * Needs `primary` to be a `FileObserverListener`, as the watching constructor sets it.
     */
    override fun onFileCreated(path: String) {
        (primary as FileObserverListener).onFileCreated(path)
    }

    override fun onFileRemoved(path: String) {
        (primary as FileObserverListener).onFileRemoved(path)
    }

    override fun onDirCreated(file: File) {
        (primary as FileObserverListener).onDirCreated(file)
    }

    override fun onFileModified(path: String) {
        (primary as FileObserverListener).onFileModified(path)
    }

    /**
     * Adds one more observer to an existing group, so it needs a kind 3 instance; a path that does
     * not exist is ignored.
     */
    fun startWatching(file: File){
        if (file.exists()) {
            val c1 = secondary as WatcherGroup
            FileWatcher(file, c1.listener).let { observer ->
                (c1.observers as ArrayList<FileObserver>).add(observer)
                observer.startWatching()
            }
        }
    }

    fun reset(){
    }

    fun runAction() {
        (secondary as () -> Any?).invoke()
    }

    fun runTask() {
        (primary as () -> Any?).invoke()
    }

    /**
     * Records the event through the activity in `primary`, then runs the callback held in
     * `secondary`.
     */
    fun reload() {
        val text = AppHelper.decodeString(
            "",
            ""
        )
        (primary as ObvaLiaActivity).trackEvent(text)
        (secondary as () -> Any?).invoke()
    }

    fun dismiss() {
        val text = AppHelper.decodeString(
            "",
            ""
        )
        val activity = primary as ObvaLiaActivity
        activity.trackEvent(text)
        // Passes the activity's own `sourceType` through unchanged.
        TakePhotoActivity.start(activity, 2, activity.sourceType)
    }

    /**
     * Matches are case-sensitive: "1 # User canceled" gives -15, "7 # Item already owned" gives
     * -16, and any other text, or null, gives -199, with null sent on as an empty message.
     */
    fun onPurchaseFailed(error: String?) {
        val errorMessage = error ?: "unknown"
        Logger2.log("onPurchaseFailed error = $errorMessage")

        Logger2.log("iap failed error message error = $error")
        val purchaseCallback = primary as FileDao
        if (error != null && error.contains("1 # User canceled", false)) {
            purchaseCallback.onError(-15, error)
        } else if (error != null && error.contains("7 # Item already owned", false)) {
            purchaseCallback.onError(-16, error)
        } else {
            purchaseCallback.onError(-199, error ?: "")
        }
    }

    /**
     * Always reports code -14; a null message becomes an empty string.
     */
    fun reportFailure(message: String?) {
        (primary as FileDao).onError(-14, message ?: "")
    }

    companion object{
        @JvmStatic
        fun collectFiles(file: File, arrayList: ArrayList<File>) {
            if (file.isDirectory && file.name != "." && file.name != "..") {
                arrayList.add(file)
                val fileNames = file.listFiles()
                if (fileNames.isNullOrEmpty()) {
                    return
                }
                for (fe in fileNames) {
                    if (fe != null){
                        collectFiles(fe, arrayList)
                    }
                }
            }
        }
    }


}
