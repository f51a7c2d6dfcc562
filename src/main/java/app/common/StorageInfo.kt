package app.common

import android.os.Environment
import android.os.StatFs

/** Free space of the app's data storage, which a PDF save needs room on. */
class StorageInfo {
    fun getAvailableBytes(): Long = try {
        StatFs(Environment.getDataDirectory().path).availableBytes
    } catch (e: IllegalArgumentException) {
        0L
    }
}
