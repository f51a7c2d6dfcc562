package app.util

import android.app.ActivityManager
import android.content.Context

/** Tells whether the device is short of free memory, so that the ad slots skip a load ("Free RAM Low"). */
class MemoryChecker {
    fun isLowMemory(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        return info.lowMemory
    }

    companion object {
        private val instance = MemoryChecker()

        @JvmStatic
        fun getInstance(): MemoryChecker = instance
    }
}
