/*
 * Clears the unread badge of the pending entry whose path matches an item, then asks the adapter
 * to redraw that row with a partial payload. The lookup and update run on the IO dispatcher, and
 * the adapter is notified only if a match was found and no exception was thrown.
 */
package adapter

import core.AppHelper
import kotlinx.coroutines.Dispatchers
import model.FileItem

class NotifyWhenReadContinuation(
    private val adapter: FileListAdapter5,
    private val position: Int,
    private val item: FileItem
) {

    suspend fun notifyWhenRead() {
        val ok = AppHelper.withCoroutineContext(Dispatchers.IO) {
            try {
                // Only the first entry with the same path is updated; no match returns false and
                // skips the notification.
                val latest = adapter.pendingItems.firstOrNull { it.path == item.path }
                        ?: return@withCoroutineContext false

                latest.badgeVisible = false
                true
            } catch (e: Exception) {
                val tag = app.core2.AppHelper.decodeString("", "")
                app.errors.AppHelper.logException(tag, e)
                false
            }
        }

        if (!ok) return

        try {
            // Runs after the IO block has returned, in the caller's coroutine context.
            adapter.notifyItemChanged(position, "payload2")
        } catch (e: Exception) {
            val tag = app.core2.AppHelper.decodeString("", "")
            app.errors.AppHelper.logException(tag, e)
        }
    }
}
