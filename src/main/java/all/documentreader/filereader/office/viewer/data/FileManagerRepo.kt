/*
 * Builds file descriptions for numbered file types, tracks per-type bit flags, keeps a JSON list
 * of file entries, and copies asset files into app-private storage. Each type number n from 0 to 6
 * maps to flag bit 1 shl n, and the add, remove, store and test helpers all go through that
 * mapping. Flag and entry state lives in AppDataHolder, and this class reads and writes it on
 * every call rather than caching it. getFileItem depends on loadEntries and saveEntries for type
 * 1, while copyDefaultFiles drives copyDefaultFile on a background coroutine.
 */
package all.documentreader.filereader.office.viewer.data

import app.core2.AppHelper
import android.content.Context
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import x0.FileItem
import vh.w_2

class FileManagerRepo(private val context: Context) {

    /**
     * The no-argument constructor yields a null name with size and lastModified of zero.
     */
    data class FileEntry(@JvmField val name: String?, @JvmField var size: Long, @JvmField var lastModified: Long) {
        constructor() : this(null, 0, 0)
    }

    fun getFileName(type: Int): String = when (type) {
        1 -> w_2.V("", "")
        2 -> w_2.V("", "")
        3 -> w_2.V("", "")
        4 -> w_2.V("", "")
        5 -> w_2.V("", "")
        else -> ""
    }

    /**
     * For unknown types getFileName returns "", so only the prefix is returned.
     */
    fun getDisplayPath(type: Int): String = w_2.V("", "") + getFileName(type)

    /**
     * Any type outside 1..5, including 0, falls to 1048576.
     */
    fun getFileSize(type: Int): Long = when (type) {
        1 -> 75776L
        2 -> 819200L
        3 -> 318464L
        4 -> 1003520L
        5 -> 4096L
        else -> 1048576L
    }

    fun getFilePath(name: String): String = "${getStorageDir()}/$name"

    /**
     * Type 0 is handled as type 1. Type 1 takes size and time from a persisted entry, creating and
     * saving one on first use with size 75776 and the current timestamp, so later calls keep that
     * timestamp. Other types get a fresh timestamp on every call.
     */
    fun getFileItem(type: Int): FileItem {
        val mappedType = if (type == 0) 1 else type
        if (mappedType == 1) {
            val entries = loadEntries()
            var trackedEntry = entries.firstOrNull { it.name == w_2.V("", "") }
            if (trackedEntry == null) {
                trackedEntry = FileEntry(w_2.V("", ""), getFileSize(mappedType),
                    AppDataHolder.get(context).getTimestamp())
                entries.add(trackedEntry)
                saveEntries(entries)
            }
            return FileItem().apply {
                this.type = mappedType
                name = getFileName(mappedType)
                lastModified = trackedEntry.lastModified
                path = getDisplayPath(mappedType)
                size = trackedEntry.size
            }
        }
        return FileItem().apply {
            this.type = mappedType
            lastModified = AppDataHolder.get(context).getTimestamp()
            name = getFileName(mappedType)
            path = getDisplayPath(mappedType)
            size = getFileSize(mappedType)
        }
    }

    /**
     * True only when every bit of mask is set in the stored flags; a mask of 0 is always true.
     */
    @Synchronized
    fun hasFlag(mask: Int): Boolean =
        (AppDataHolder.get(context).getStoredFlags() and mask) == mask

    /**
     * Reads the current flags, not the stored ones, and is true when any bit of mask is clear.
     */
    @Synchronized
    fun hasMissingFlag(mask: Int): Boolean =
        (AppDataHolder.get(context).flags and mask) != mask

    @Synchronized
    fun addFlags(mask: Int) {
        val s = AppDataHolder.get(context)
        s.setFlags(s.flags or mask)
    }

    @Synchronized
    fun removeFlags(mask: Int) {
        val s = AppDataHolder.get(context)
        // Clears only the bits in mask, e.g. flags 14 with mask 4 gives 10.
        s.setFlags(s.flags and mask.inv())
    }

    /**
     * Type n sets bit 1 shl n, e.g. type 3 sets 8; types outside 0..6 change nothing.
     */
    fun addFlagAt(type: Int) {
        when (type) {
            0 -> addFlags(1)
            1 -> addFlags(2)
            2 -> addFlags(4)
            3 -> addFlags(8)
            4 -> addFlags(16)
            5 -> addFlags(32)
            6 -> addFlags(64)
        }
    }

    fun removeFlagAt(type: Int) {
        when (type) {
            0 -> removeFlags(1)
            1 -> removeFlags(2)
            2 -> removeFlags(4)
            3 -> removeFlags(8)
            4 -> removeFlags(16)
            5 -> removeFlags(32)
            6 -> removeFlags(64)
        }
    }

    /**
     * Types outside 0..6 report true without reading any flags.
     */
    fun hasFlagAt(type: Int): Boolean {
        return when (type) {
            0 -> hasFlag(1)
            1 -> hasFlag(2)
            2 -> hasFlag(4)
            3 -> hasFlag(8)
            4 -> hasFlag(16)
            5 -> hasFlag(32)
            6 -> hasFlag(64)
            else -> true
        }
    }

    fun hasMissingFlagAt(type: Int): Boolean {
        return when (type) {
            0 -> hasMissingFlag(1)
            1 -> hasMissingFlag(2)
            2 -> hasMissingFlag(4)
            3 -> hasMissingFlag(8)
            4 -> hasMissingFlag(16)
            5 -> hasMissingFlag(32)
            6 -> hasMissingFlag(64)
            else -> true
        }
    }

    /**
     * Creates the directory when it is missing and returns the File whether or not creation
     * worked.
     */
    fun getStorageDir(): File {
        val dir = File(context.filesDir.toString() + w_2.V("", ""))
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * Matches the marker anywhere in the path, not only at its start.
     */
    fun hasPrefix(path: String): Boolean = path.contains(w_2.V("", ""))

    /**
     * Runs on the IO dispatcher and copies the asset of the same name into the storage directory.
     * It returns the absolute path only when the output exists and is non-empty; any Throwable is
     * logged and null is returned.
     */
    suspend fun copyDefaultFile(fileName: String): String? =
        withContext(Dispatchers.IO) {
        var result: String? = null
        try {
            val outFile = File(getStorageDir(), fileName)
            context.resources.assets.open(fileName).use { inStream ->
                FileOutputStream(outFile).use { out -> inStream.copyTo(out, DEFAULT_BUFFER_SIZE) }
            }
            if (outFile.exists() && outFile.length() > 0L) {
                result = outFile.absolutePath
            }
        } catch (t: Throwable) {
            ErrorLogger.log(t, w_2.V("", ""))
        }
        result
    }

    fun storeFlagAt(type: Int) {
        when (type) {
            0 -> storeFlags(1)
            1 -> storeFlags(2)
            2 -> storeFlags(4)
            3 -> storeFlags(8)
            4 -> storeFlags(16)
            5 -> storeFlags(32)
            6 -> storeFlags(64)
        }
    }

    /**
     * Updates the in-memory stored flags first, then persists the same value under KEY_FLAGS.
     */
    @Synchronized
    fun storeFlags(mask: Int) {
        val s = AppDataHolder.get(context)
        val newFlags = s.getStoredFlags() or mask
        s.storedFlags = newFlags
        s.getPreferenceStore().putInt(AppDataHolder.KEY_FLAGS, newFlags)
    }

    /**
     * Runs without waiting for the result. Errors in a single copy are caught inside
     * copyDefaultFile, so the loop goes on to the next type.
     */
    fun copyDefaultFiles() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val types = listOf(1, 2, 3, 4, 5)
                for (type in types) {
                    val fileName = getFileName(type)
                    // Type 1 is copied unconditionally only once; afterwards it is restored only when missing
                    if (type == 1) {
                        val s = AppDataHolder.get(context)
                        if (!s.getCopyDefaults()) {
                            // The copy-defaults marker is set in memory and persisted before
                            // copying, so a failed copy is not retried through this branch.
                            val s2 = AppDataHolder.get(context)
                            s2.setCopyDefaults(true)
                            s2.getPreferenceStore().putBoolean(AppDataHolder.KEY_COPY_DEFAULTS, true)
                            copyDefaultFile(fileName)
                            continue
                        }
                    }
                    val outFile = File(getStorageDir(), fileName)
                    if (outFile.exists() && outFile.length() > 0L) {
                        continue
                    }
                    copyDefaultFile(fileName)
                }
            } catch (t: Throwable) {
                ErrorLogger.log(t, w_2.V("", ""))
            }
        }
    }

    /**
     * An empty string gives an empty list. On a parse error, entries read before the failure are
     * kept. A non-object element becomes an entry with an empty name and zero values.
     */
    fun loadEntries(): MutableList<FileEntry> {
        val result = mutableListOf<FileEntry>()
        val jsonStr = AppDataHolder.get(context).getEntriesJson()
        if (jsonStr.isNotEmpty()) {
            try {
                val arr = JSONArray(jsonStr)
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i)
                    result.add(FileEntry(
                        name = obj?.optString(w_2.V("", ""), "") ?: "",
                        size = obj?.optLong(w_2.V("", ""), 0L) ?: 0L,
                        lastModified = obj?.optLong(w_2.V("", ""), 0L) ?: 0L
                    ))
                }
            } catch (t: Throwable) {
                ErrorLogger.log(t, w_2.V("", ""))
            }
        }
        return result
    }

    /**
     * Replaces the whole stored list. If serialization throws, the error is logged and nothing is
     * written.
     */
    fun saveEntries(entries: List<FileEntry>) {
        try {
            val arr = JSONArray()
            for (entry in entries) {
                val obj = JSONObject()
                obj.put(w_2.V("", ""), entry.name)
                obj.put(w_2.V("", ""), entry.size)
                obj.put(w_2.V("", ""), entry.lastModified)
                arr.put(obj)
            }
            AppDataHolder.get(context).setEntriesJson(arr.toString())
        } catch (t: Throwable) {
            ErrorLogger.log(t, w_2.V("", ""))
        }
    }

    fun findTrackedEntry(): FileEntry? =
        loadEntries().firstOrNull { it.name == w_2.V("", "") }

    /**
     * Only the first entry named key is changed. The list is saved even when no entry matches.
     */
    fun updateEntry(key: String, size: Long, lastModified: Long) {
        val entries = loadEntries()
        entries.firstOrNull { it.name == key }?.let {
            it.size = size
            it.lastModified = lastModified
        }
        saveEntries(entries)
    }

    /**
     * Types 0 and 1 both set bits 1 and 2; other types set 1 shl type, and types above 6 set
     * nothing.
     */
    fun applyItemFlags(item: FileItem) {
        when (item.type) {
            0, 1 -> {
                addFlagAt(0)
                addFlagAt(1)
            }
            else -> addFlagAt(item.type)
        }
    }

    /**
     * True when no current flags are set at all. Otherwise it checks whether any bit for types
     * 1..5 is stored but not current, e.g. stored 6 and current 2 is true because bit 4 is
     * missing.
     */
    fun hasPendingFlag(): Boolean {
        if (AppDataHolder.get(context).flags == 0) return true
        val stored = AppDataHolder.get(context).getStoredFlags()
        val flags = AppDataHolder.get(context).flags
        return listOf(2, 4, 8, 16, 32).any { mask ->
            (stored and mask) == mask && (flags and mask) != mask
        }
    }

    companion object {
        @Volatile private var instance: FileManagerRepo? = null

        /**
         * Uses double-checked locking on the volatile field and keeps the application context.
         * After the first call, the context argument is ignored.
         */
        fun getInstance(context: Context): FileManagerRepo =
            instance ?: synchronized(this) {
                instance ?: FileManagerRepo(context.applicationContext).also { instance = it }
            }
    }
}
