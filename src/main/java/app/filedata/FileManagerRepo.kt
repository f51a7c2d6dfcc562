/*
 * Keeps a process-wide repository, built on the application context, that manages per-type file
 * bitmasks, a JSON list of file entries and a storage directory. A type index from 0 to 6 maps to
 * bit 1 shl type in two PrefStore masks: group holds grants and count holds the type's set flag.
 * Writes to the masks go through synchronized methods that update PrefStore's cache and then
 * persist to preferences. Entries live as one JSON string, cached in PrefStore and rebuilt into a
 * fresh list on every load, so edits persist only through saveEntries. buildItem joins these
 * pieces into a FileItem, creating the default entry on first use.
 */
package app.filedata

import android.content.Context
import app.common.PrefsHelper
import app.core2.AppHelper
import kotlinx.coroutines.Dispatchers
import app.model.FileItem
import app.util.AppUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

class FileManagerRepo private constructor(private val context: Context) {

    /**
     * Runs on the IO dispatcher and copies the same-named asset into the storage directory. It
     * returns the absolute path only when the copy exists and is non-empty; any throwable is
     * logged and gives null.
     */
    suspend fun copyDefaultFile(fileName: String): String? = AppHelper.withCoroutineContext(Dispatchers.IO) {
        try {
            val destFile = File(getStorageDir(), fileName)
            context.resources.assets.open(fileName).use { input ->
                AppUtils.copyStream(input, FileOutputStream(destFile))
            }
            if (destFile.exists() && destFile.length() > 0) destFile.absolutePath else null
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
            null
        }
    }


    /**
     * True unless every bit of mask is set in count; for example, count 3 with mask 2 gives false,
     * and mask 0 always gives false.
     */
    fun lacksFlag(mask: Int): Boolean {
        return synchronized(this) {
            val flags = PrefStore.getInstance(context).count
            (flags and mask)
        } != mask
    }

    fun addGrant(flag: Int) {
        synchronized(this) {
            val granted = PrefStore.getInstance(context).group
            val store = PrefStore.getInstance(context)
            // Grants only accumulate here; no method in this class clears a bit in group.
            val newFlags = flag or granted
            store.cachedGroup = newFlags
            PrefsHelper.putInt(PrefsHelper.getInstance(store.context), PrefStore.keyGroup, newFlags)
        }
    }

    fun addFlagValue(flag: Int) {
        synchronized(this) {
            val count = PrefStore.getInstance(context).count
            val store = PrefStore.getInstance(context)
            val newFlags = flag or count
            store.cachedCount = newFlags
            PrefsHelper.putInt(PrefsHelper.getInstance(store.context), PrefStore.keyCount, newFlags)
        }
    }

    fun removeFlag(flag: Int) {
        synchronized(this) {
            // Clears only the given bits and keeps the rest; for example, count 7 with flag 2
            // stores 5.
            val newFlags = flag.inv() and PrefStore.getInstance(context).count
            val store = PrefStore.getInstance(context)
            store.cachedCount = newFlags
            PrefsHelper.putInt(PrefsHelper.getInstance(store.context), PrefStore.keyCount, newFlags)
        }
    }

    fun buildItem(type: Int): FileItem {
        // Type 0 is handled as type 1, so both build the default entry's item.
        val target = if (type == 0) 1 else type

        if (target == 1) {
            val entries = loadEntries()
            var entry = entries.find { it.name == AppHelper.decodeString("", "") }
            // On first use the default entry is created with the type-1 size limit, 850944, and
            // the stored start time, falling back to now, and is then persisted.
            if (entry == null) {
                entry = FileEntry(
                    AppHelper.decodeString("", ""),
                    getSizeLimit(target),
                    PrefsHelper.getInstance(PrefStore.getInstance(context).context)
                        .getLong(PrefStore.keyStartTime, System.currentTimeMillis())
                )
                val newList = ArrayList(entries)
                newList.add(entry)
                saveEntries(newList)
            }

            // Size and time come from the stored entry, so values written by updateEntry show up
            // in later items.
            return FileItem().apply {
                this.type = target
                name = getFolderName(target)
                lastModified = entry.time
                path = getFileNamePrefix(target)
                size = entry.size
            }
        }

        // Other types are not backed by entries: size is the fixed limit for the type and time is
        // the stored start time.
        return FileItem().apply {
            this.type = target
            lastModified = PrefsHelper.getInstance(PrefStore.getInstance(context).context)
                .getLong(PrefStore.keyStartTime, System.currentTimeMillis())
            name = getFolderName(target)
            path = getFileNamePrefix(target)
            size = getSizeLimit(target)
        }
    }

    fun isAvailable(type: Int): Boolean {
        // Each type maps to bit 1 shl type, so type 3 checks bit 8; types outside 0..6 are always
        // available.
        return when (type) {
            0 -> lacksFlag(1)
            1 -> lacksFlag(2)
            2 -> lacksFlag(4)
            3 -> lacksFlag(8)
            4 -> lacksFlag(16)
            5 -> lacksFlag(32)
            6 -> lacksFlag(64)
            else -> true
        }
    }

    /**
     * True only when all bits of flag are in group, so flag 0 is always granted.
     */
    fun isGranted(flag: Int): Boolean {
        return synchronized(this) {
            val flags = PrefStore.getInstance(context).group
            (flags and flag)
        } == flag
    }

    fun isGrantedFor(type: Int): Boolean {
        return when (type) {
            0 -> isGranted(1)
            1 -> isGranted(2)
            2 -> isGranted(4)
            3 -> isGranted(8)
            4 -> isGranted(16)
            5 -> isGranted(32)
            6 -> isGranted(64)
            else -> true
        }
    }

    fun isPending(type: Int): Boolean {
        val granted = PrefStore.getInstance(context).group
        val pending = PrefStore.getInstance(context).count

        // Only types 1 to 5 map to a bit; any other type yields -1, and the flag > 0 check then
        // makes the result false.
        val flag = when (type) {
            1 -> 2
            2 -> 4
            3 -> 8
            4 -> 16
            5 -> 32
            else -> -1
        }

        // Pending means granted but not yet set in count; for example, group 6, count 2 and type 2
        // check bit 4 and give true.
        return flag > 0 &&
               (granted and flag) == flag &&
               (pending and flag) != flag
    }

    fun hasPendingType(): Boolean {
        // With no flags stored at all, every type counts as pending
        if (PrefStore.getInstance(context).count != 0) {
            val granted = PrefStore.getInstance(context).group
            val pending = PrefStore.getInstance(context).count

            // Checks only the bits of types 1 to 5, so types 0 and 6 never make this true once
            // count is non-zero.
            return listOf(2, 4, 8, 16, 32).any { flag ->
                (granted and flag) == flag && (pending and flag) != flag
            }
        }
        return true
    }

    fun clearType(type: Int) {
        // Types outside 0..6 are ignored here and in grantType and enableType.
        when (type) {
            0 -> removeFlag(1)
            1 -> removeFlag(2)
            2 -> removeFlag(4)
            3 -> removeFlag(8)
            4 -> removeFlag(16)
            5 -> removeFlag(32)
            6 -> removeFlag(64)
        }
    }

    fun grantType(type: Int) {
        when (type) {
            0 -> addGrant(1)
            1 -> addGrant(2)
            2 -> addGrant(4)
            3 -> addGrant(8)
            4 -> addGrant(16)
            5 -> addGrant(32)
            6 -> addGrant(64)
        }
    }

    fun enableType(type: Int) {
        when (type) {
            0 -> addFlagValue(1)
            1 -> addFlagValue(2)
            2 -> addFlagValue(4)
            3 -> addFlagValue(8)
            4 -> addFlagValue(16)
            5 -> addFlagValue(32)
            6 -> addFlagValue(64)
        }
    }

    fun getStorageDir(): File {
        // The directory path is filesDir followed by a decoded suffix, and it is created on
        // demand, so every caller gets the same location.
        val file = File(context.filesDir.toString() + AppHelper.decodeString("", ""))
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    fun getFilePath(name: String): String = "${getStorageDir()}/$name"

    fun loadEntries(): ArrayList<FileEntry> {
        val entries = ArrayList<FileEntry>()
        val store = PrefStore.getInstance(context)
        // The JSON is read from preferences only while the cache is empty; after that the cached
        // string is parsed on each call.
        if (store.cachedEntriesJson == null) {
            store.cachedEntriesJson = PrefsHelper.getInstance(store.context).getString(PrefStore.keyEntriesJson)
        }
        val json = store.cachedEntriesJson ?: ""
        // An empty or absent string gives an empty list without parsing.
        if (json.isNotEmpty()) {
            try {
                val arr = JSONArray(json)

                for (i in 0 until arr.length()) {
                    // An element that is not an object still adds an entry with an empty name and
                    // zero size and time.
                    val obj = arr.optJSONObject(i)
                    entries.add(
                        FileEntry(
                            obj?.optString(AppHelper.decodeString("", "")) ?: "",
                            obj?.optLong(AppHelper.decodeString("", "")) ?: 0L,
                            obj?.optLong(AppHelper.decodeString("", "")) ?: 0L
                        )
                    )
                }
            } catch (e: Throwable) {
                // A parse failure is logged, and any entries added before it are still returned.
                app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
            }
        }
        return entries
    }

    fun saveEntries(entries: ArrayList<FileEntry>) {
        try {
            val arr = JSONArray()
            entries.forEach { entry ->
                arr.put(JSONObject().apply {
                    put(AppHelper.decodeString("", ""), entry.name)
                    put(AppHelper.decodeString("", ""), entry.size)
                    put(AppHelper.decodeString("", ""), entry.time)
                })
            }
            val store = PrefStore.getInstance(context)
            val json = arr.toString()
            // The cache is updated before the preference write, so loads that follow see the new
            // list at once.
            store.cachedEntriesJson = json
            PrefsHelper.getInstance(store.context).putString(PrefStore.keyEntriesJson, json, false)
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), e)
        }
    }

    fun updateEntry(size: Long, time: Long, target: String) {
        val entries = loadEntries()
        // Matches by name; when no entry matches, the unchanged list is still saved.
        val entry = entries.find { it.name == target }
        entry?.apply {
            this.size = size
            this.time = time
        }
        saveEntries(entries)
    }

    fun findDefaultEntry(): FileEntry? {
        val entries = loadEntries()
        // Null until buildItem for type 0 or 1 has created the default entry.
        return entries.find { it.name == AppHelper.decodeString("", "") }
    }

    data class FileEntry(
        val name: String? = null,
        var size: Long = 0L,
        var time: Long = 0L
    )

    class Provider {
        /**
         * Both methods return the one shared repository.
         */
        fun getInstance(context: Context): FileManagerRepo = Companion.getInstance(context)
        fun forContext(context: Context): FileManagerRepo = getInstance(context)
    }

    companion object {
        @Volatile
        private var instance: FileManagerRepo? = null

        @JvmField val provider = Provider()

        /** The [Provider] under the name Java callers read. */
        @JvmField val INSTANCE = provider

        /**
         * Double-checked locking over the volatile field builds one instance; it keeps the
         * application context, and later calls get that instance whatever context they pass.
         */
        fun getInstance(context: Context): FileManagerRepo = instance ?: synchronized(this) {
            instance ?: FileManagerRepo(context.applicationContext).also { instance = it }
        }

        /**
         * The prefix is a decoded string followed by the folder name, which is empty for types
         * outside 1..5.
         */
        fun getFileNamePrefix(type: Int): String = AppHelper.decodeString("", "") + getFolderName(type)
        fun getFolderName(type: Int): String {
            return when (type) {
                1 -> AppHelper.decodeString("", "")
                2 -> AppHelper.decodeString("", "")
                3 -> AppHelper.decodeString("", "")
                4 -> AppHelper.decodeString("", "")
                5 -> AppHelper.decodeString("", "")
                else -> ""
            }
        }
        /**
         * Fixed limits for types 1 to 5; every other type, including 0, gets 1048576.
         */
        fun getSizeLimit(type: Int): Long {
            return when (type) {
                1 -> 850944L
                2 -> 86016L
                3 -> 318464L
                4 -> 358400L
                5 -> 4096L
                else -> 1048576L
            }
        }
        @JvmStatic
        fun isDefaultFile(path: String): Boolean = path.startsWith(AppHelper.decodeString("", ""), false)
    }
}
