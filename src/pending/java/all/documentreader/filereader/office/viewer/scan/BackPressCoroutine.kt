package all.documentreader.filereader.office.viewer.scan

import app.scan.adjust.BitmapCache

class BackPressCoroutine(private val activity: ObvaLiaActivity) {
    suspend fun run() {
        BitmapCache.commit(activity)
    }
}
