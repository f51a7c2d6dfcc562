/*
 * Shows the more tab only when a file record is found for the current document, after loading it
 * on the IO dispatcher.
 */
package all.documentreader.filereader.office.viewer.wps

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BaseViewer2Activity.showMoreViewLoad() {
    val item = withContext(Dispatchers.IO) { loadFileModel() }
    if (item == null) {
        moreTab?.visibility = View.GONE
    } else {
        moreTab?.visibility = View.VISIBLE
    }
}
