package io.cache

import android.content.Context
import android.os.Looper
import android.provider.MediaStore
import androidx.core.os.HandlerCompat
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.util.concurrent.Executors

/**
 * The image picker's and the image-to-PDF conversion's shared state: the phone's image folders,
 * the folder on show, the chosen images in their order, and the finished PDFs.
 */
object ConvertRepository {
    /** Image folders found on the phone; the first is "all images". */
    @JvmField val folders = MutableLiveData<ArrayList<FileNode>?>()
    /** Name of the folder on show, and whether it is the "all images" entry. */
    @JvmField val selectedFolder = MutableLiveData<Pair<String, Boolean>?>()
    /** The folder on show. */
    @JvmField val currentFolder = MutableLiveData<FileNode?>()
    /** The chosen images, in the order chosen. */
    @JvmField val selectedImages = MutableLiveData<ArrayList<TaskState>?>()
    /** Images handed to the conversion screen. */
    @JvmField val imagesLiveData = MutableLiveData<ArrayList<TaskState>?>()
    /** The finished PDF's path. */
    @JvmField val resultLiveData = MutableLiveData<Any?>()

    /** Selection kept across a reload of the folders. */
    private val previous = ArrayList<TaskState>()
    private val converted = ArrayList<FileEntry>()
    private val executor = Executors.newSingleThreadExecutor()
    @Volatile private var loading = false
    @Volatile private var restored = false
    /** The choice last posted to [selectedImages], ahead of its value until the post is applied. */
    @Volatile private var postedSelection: ArrayList<TaskState>? = null
    private val mainHandler = HandlerCompat.createAsync(Looper.getMainLooper())

    private fun postSelection(list: ArrayList<TaskState>?) {
        postedSelection = list
        selectedImages.postValue(list)
        // runs after the post is applied; from then on the value (which callers may also set) is current
        mainHandler.post { if (postedSelection === list) postedSelection = null }
    }

    private fun currentSelection(): ArrayList<TaskState> =
        ArrayList(postedSelection ?: selectedImages.value ?: emptyList())

    @JvmStatic fun previousSelection(): ArrayList<TaskState> = previous
    @JvmStatic fun getSelectedFiles(): ArrayList<TaskState> = ArrayList(selectedImages.value ?: emptyList())
    @JvmStatic fun getConvertedFiles(): ArrayList<FileEntry> = converted
    @JvmStatic fun isConverting(): Boolean = loading
    @JvmStatic fun isRestored(): Boolean = restored

    /** Every image of every folder. */
    @JvmStatic fun allFiles(): List<TaskState> =
        folders.value?.firstOrNull()?.children ?: emptyList()

    /** Items of [paths] that stand in the folders, in the order given. */
    @JvmStatic fun snapshotOf(paths: List<String>): List<TaskState> {
        val all = allFiles()
        return paths.mapNotNull { p -> all.firstOrNull { it.tag == p } }
    }

    /** Shows [folder]. */
    @JvmStatic fun select(folder: FileNode) = select(folder, folder === folders.value?.firstOrNull())

    /** Shows [folder]; [all] when it is the "all images" entry (told by the loader, whose folder list isn't set yet). */
    private fun select(folder: FileNode, all: Boolean) {
        currentFolder.postValue(folder)
        selectedFolder.postValue(Pair(folder.name, all))
    }

    /** Chooses or un-chooses [item]; the chosen keep their numbers 1..n. */
    @JvmStatic fun toggle(item: TaskState) {
        if (item.selected) {
            removeSelection(item)
            return
        }
        if (item.isExpired()) return
        val list = currentSelection()
        item.selected = true
        item.index = list.size + 1
        list.add(item)
        postSelection(list)
    }

    @JvmStatic fun removeSelection(item: TaskState) {
        val list = currentSelection()
        list.remove(item)
        item.setSelected(false)
        list.forEachIndexed { i, t -> t.index = i + 1 }
        postSelection(list)
    }

    /** Reloads the folders, keeping the current choice to carry over. */
    @JvmStatic fun refresh() {
        previous.clear()
        selectedImages.value?.let { previous.addAll(it) }
    }

    /** Adds images by path (e.g. files changed while away) to the folder list's choice. */
    @JvmStatic fun submitImages(paths: List<String>) {
        snapshotOf(paths).forEach { if (!it.selected) toggle(it) }
    }

    @JvmStatic fun clear() {
        folders.postValue(null)
        selectedFolder.postValue(null)
        currentFolder.postValue(null)
        postSelection(null)
        previous.clear()
    }

    @JvmStatic fun reset() {
        clear()
        imagesLiveData.postValue(null)
        resultLiveData.postValue(null)
        converted.clear()
    }

    /** Reads the phone's images from the media store, grouped by folder, off the main thread. */
    @JvmStatic fun loadImages(context: Context) {
        if (loading) return
        loading = true
        val app = context.applicationContext
        executor.execute {
            try {
                val nodes = queryFolders(app)
                val keep = previous.map { it.tag }
                val chosen = ArrayList<TaskState>()
                for (path in keep) {
                    nodes.first().children.firstOrNull { it.tag == path }?.let {
                        it.selected = true
                        it.index = chosen.size + 1
                        chosen.add(it)
                    }
                }
                previous.clear()
                folders.postValue(nodes)
                select(nodes.first(), true)
                postSelection(chosen)
                restored = true
            } catch (e: Throwable) {
                e.printStackTrace()
                clear()
            } finally {
                loading = false
            }
        }
    }

    private fun queryFolders(context: Context): ArrayList<FileNode> {
        val all = FileNode("", true)
        val byFolder = LinkedHashMap<String, FileNode>()
        val columns = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED)
        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            MediaStore.Images.Media.DATE_MODIFIED + " DESC")?.use { c ->
            while (c.moveToNext()) {
                val path = c.getString(0) ?: continue
                val state = TaskState()
                state.tag = path
                state.label = path
                state.remainingMillis = c.getLong(1)
                state.startTime = c.getLong(2)
                all.children.add(state)
                val folder = File(path).parent ?: ""
                byFolder.getOrPut(folder) { FileNode(folder, false) }.children.add(state)
            }
        }
        val result = ArrayList<FileNode>()
        result.add(all)
        result.addAll(byFolder.values)
        return result
    }
}
