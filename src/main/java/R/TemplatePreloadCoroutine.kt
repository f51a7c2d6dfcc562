package R

import all.documentreader.filereader.office.viewer.ad.TemplateAdManager
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import kotlinx.coroutines.CoroutineScope

/** After the template list is loaded again, gets the template screen's ads ready (off the main thread). */
class TemplatePreloadCoroutine(
    val activity: TemplateListActivity,
    val previous: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TemplateAdManager.getInstance(activity)
    }
}
