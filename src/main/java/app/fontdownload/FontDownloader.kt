/*
 * Keeps at most one queued or running download per font name and forwards its result to the latest
 * caller's listener. download stores a task under the font name and submits it to the pool. A
 * repeat call for that name while the task is pending only replaces the listener. Each task
 * reports through its own DownloadStateListener, which removes the task and listener entries on a
 * finished state and records failures in failedFonts.
 */
package app.fontdownload

import android.content.Context
import app.fendaren.DownloadState
import app.fendaren.FontDownloadInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object FontDownloader {
    /**
     * With an unbounded queue, the pool never grows past its 2 core threads, so at most two
     * downloads run at once and the rest wait in order.
     */
    private val executor = ThreadPoolExecutor(2, 4, 0L, TimeUnit.SECONDS, LinkedBlockingQueue())
    val tasks = ConcurrentHashMap<String, FontDownloadTask>()
    private val listeners = ConcurrentHashMap<String, ArrayList<DownloadListener>>()
    /**
     * Set to true after an error, and cleared on success or whenever download is called again for
     * the name.
     */
    val failedFonts = ConcurrentHashMap<String, Boolean>()

    @Synchronized
    fun download(context: Context, task: FontDownloadInfo, listener: DownloadListener) {
        val fontName = task.fontName
        failedFonts.remove(fontName)
        if (!tasks.containsKey(fontName)) {
            val mTask = FontDownloadTask(context.applicationContext, task, DownloadStateListener())
            tasks[fontName] = mTask
            if (!listeners.containsKey(fontName)) {
                listeners[fontName] = ArrayList()
            }
            listeners[fontName]?.add(listener)
            executor.execute(mTask)
        } else {
            if (!listeners.containsKey(fontName)) {
                listeners[fontName] = ArrayList()
            }
            listeners[fontName]?.clear()
            listeners[fontName]?.add(listener)
        }
    }

    /**
     * Holds no state of its own; it reads and updates FontDownloader's shared maps by font name.
     */
    class DownloadStateListener : DownloadListener {
        override fun onStateChanged(info: FontDownloadInfo, state: DownloadState) {
            val fontName = info.fontName
            // A finished state removes the task and its listeners before notifying, so a
            // listener can call download again and start a fresh task.
            val listeners = if (state is DownloadState.Downloading) {
                // The list is copied so notifying listeners does not iterate while download
                // modifies it.
                FontDownloader.listeners[fontName]?.toList()
            } else {
                tasks.remove(fontName)
                FontDownloader.listeners.remove(fontName)
            }
            when (state) {
                is DownloadState.Downloading -> {
                }

                is DownloadState.DownloadError -> {
                    failedFonts[fontName] = true
                }

                is DownloadState.DownloadSuccess -> {
                    failedFonts.remove(fontName)
                }
            }
            // This is null when no listeners are registered for the name, in which case nobody is
            // notified.
            listeners?.forEach { listener: DownloadListener ->
                listener.onStateChanged(
                    info,
                    state
                )
            }
        }
    }
}
