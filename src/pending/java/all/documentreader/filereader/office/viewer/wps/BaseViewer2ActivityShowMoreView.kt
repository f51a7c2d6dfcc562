package all.documentreader.filereader.office.viewer.wps

import android.view.View
import concurrent.AppDispatchers
import coroutine.CoroutineLauncher

internal suspend fun BaseViewer2Activity.showMoreViewLoad() {
    val item = CoroutineLauncher.runOn(AppDispatchers.IO) { loadFileModel() }
    if (item == null) {
        moreTab?.visibility = View.GONE
    } else {
        moreTab?.visibility = View.VISIBLE
    }
}
