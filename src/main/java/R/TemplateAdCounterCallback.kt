/*
 * Counts finished font downloads in AtomicIntegers shared across listeners and resumes a suspended
 * coroutine once total is reached. Locking on FontDownloader keeps each increment and the final
 * check together.
 */
package R

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import app.fontdownload.DownloadListener
import app.fontdownload.FontDownloader
import app.fendaren.DownloadState
import app.fendaren.FontDownloadInfo
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.atomic.AtomicInteger
import app.core2.DownloadHelper

// 每个字体下载结束都计数，全部结束后恢复等待中的协程。
class TemplateAdCounterCallback(
    val completedCount: AtomicInteger,
    val failedCount: AtomicInteger,
    val total: Int,
    val editor: TemplateEditorActivity,
    val result: CancellableContinuation<Boolean?>
) : DownloadListener {

    override fun onStateChanged(info: FontDownloadInfo, state: DownloadState) {
        DownloadHelper.decodeString("", "")
        synchronized(FontDownloader) {
            val completed = completedCount.incrementAndGet()
            if (state is DownloadState.DownloadError) {
                failedCount.incrementAndGet()
            }
            // With no failures the result is true. With any failure the result is true only when
            // the editor has unsaved changes, and false otherwise. For example, with total 3 and
            // one DownloadError, the third call resumes with the unsaved-changes answer. The
            // failed-font list is cleared first.
            if (completed >= total) {
                FontDownloader.failedFonts.clear()
                if (failedCount.get() > 0) {
                    if (TemplateEditorActivity.hasUnsavedChanges(editor)) {
                        val v1: Boolean? = true
                        result.resume(v1, null)
                    } else {
                        val v1: Boolean? = false
                        result.resume(v1, null)
                    }
                } else {
                    val v1: Boolean? = true
                    result.resume(v1, null)
                }
            }
        }
    }
}
