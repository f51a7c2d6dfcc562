/*
 * If the queued fetch reports true, sets paused and loads page 3; throwables are logged, not
 * rethrown.
 */
package app.fileloader

import app.core2.AppHelper

internal suspend fun BaseLoadFileRepo.backLoadCacheDataCoroutine() {
    try {
        if (fetchQueued() == true) {
            paused.set(true)
            loadPage(3)
        }
    } catch (e: Throwable) {
        app.errors.AppHelper.logException("lfrblcd", e)
    }
}
