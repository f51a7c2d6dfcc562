package all.documentreader.filereader.office.viewer.wps.wps.search

import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import app.document.DocumentView
import app.wps.viewer.ActivityViewerCallback
import lib.android.wps.system.ReaderSession
import lib.android.wps.system.TextFinder
import java.util.WeakHashMap

/** Members the office search bar calls under these names. */

/** How the document's pages are laid out (DocumentView's layout mode). */
val WPSViewer2Activity.DISPLAY_MODE: Int get() = documentView?.layoutMode ?: 0

/** The open document, which the search runs on. */
val WPSViewer2Activity.searchSession: ActivityViewerCallback? get() = documentView

/** The document's reader session. */
val DocumentView.host: ReaderSession get() = session

/** The session's text finder. */
fun ReaderSession.getController(): TextFinder = finder

/** Stops a running search of the finder. */
fun TextFinder.cancel() = cancelled.set(true)

/** Stops the search task: a result that comes after is dropped. */
fun OfficeSearchTask.cancel() {
    cancelled = true
    searching = false
}

/** The number of the latest search each task has started. */
private val searchGenerations = WeakHashMap<OfficeSearchTask, Int>()

/** Searches [content] with [controller] off the main thread; [callback] hears the hits on the main thread. */
fun OfficeSearchTask.searchContent(callback: SearchCallback, controller: TextFinder, content: String) {
    cancelled = false
    searching = true
    val generation = (searchGenerations[this] ?: 0) + 1
    searchGenerations[this] = generation
    executor.value.execute {
        val found = controller.search(content)
        val count = controller.hits.size
        handler.value.post {
            if (searchGenerations[this@searchContent] != generation) return@post
            searching = false
            if (cancelled || destroyed) return@post
            if (found) callback.onSearchResultFound(content)
            callback.onSearchResultCountChecked(content, count)
        }
    }
}
