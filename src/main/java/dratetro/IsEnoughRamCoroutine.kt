/*
 * Decides whether available device memory exceeds a requested number of megabytes. It compares
 * ActivityManager.MemoryInfo.availMem with the request in bytes. When memory is short, it suspends
 * while the shared PdfToWordHelper.converter reports running, then returns false.
 */
package dratetro

import android.app.ActivityManager
import app.core2.AppHelper
import app.storage2.StorageInfo
import app.ui2.BaseActivity
import kotlinx.coroutines.delay
import logging.Logger2
import dratetro.PdfToWordHelper.converter

class IsEnoughRamCoroutine(
    private val context: BaseActivity,
    private val i: Int
) {
    suspend operator fun invoke(): Boolean {
        StorageInfo.getInstance()
        val memoryInfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
        val am = AppHelper.decodeString("", "")
        val result: ActivityManager = context.getSystemService(am) as ActivityManager
        result.getMemoryInfo(memoryInfo)

        val i2: Long = memoryInfo.availMem
        // Converts megabytes to bytes: i = 512 gives 512 * 1024 = 524288 in Int arithmetic, then
        // times 1024L = 536870912 as Long.
        val bytesRequired: Long = i * 1024 * 1024L

        Logger2.log(AppHelper.decodeString("", "") + i2 + AppHelper.decodeString("", "") + bytesRequired + AppHelper.decodeString("", ""))

        // The comparison is strict, so memory exactly equal to the request counts as not enough.
        if (i2 > bytesRequired) {
            return true
        } else {
            // Wait until a running conversion has finished
            while (converter != null && converter!!.running?.get() == true) {
                // Polls once a second; delay is cancellable, so cancelling the caller ends this
                // wait.
                delay(timeMillis = 1000L)
            }
            return false
        }
    }
}
