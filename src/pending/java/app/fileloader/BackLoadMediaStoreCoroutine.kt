/*
 * Adds the file to fileItems if it is absent and fetches recent data, clearing monitoringActive
 * once that returns. A true result sets paused and loads page 4; throwables are logged, not
 * rethrown.
 */
package app.fileloader

import app.core2.AppHelper
import timer.refresh.Refreshable

internal suspend fun BaseLoadFileRepo.backLoadMediaStoreCoroutine(fileInfo: Refreshable?) {
    try {
        if (fileInfo != null && !fileItems.contains(fileInfo)) {
            fileItems.add(fileInfo)
        }
        val hasStoreData = fetchRecent() == true
        monitoringActive = false
        if (hasStoreData) {
            paused.set(true)
            loadPage(4)
        }
    } catch (t: Throwable) {
        app.errors.AppHelper.logException("lfrblms", t)
    }
}
