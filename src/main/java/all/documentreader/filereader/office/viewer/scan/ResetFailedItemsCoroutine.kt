package all.documentreader.filereader.office.viewer.scan

import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResetFailedItemsCoroutine(
    private val item: CropItem,
    private val activity: ObvaLiaActivity,
) {
    suspend fun run() {
        // Reset every other item in mode 0, or in mode 13 without text
        for (other in BitmapCache.pictures) {
            if (other == item) continue
            if ((other.filterType == 13 && other.filteredPath.length == 0) || other.filterType == 0) {
                other.filterStatus = 0
                BitmapCache.refreshFilterType(activity, other)
            }
        }
        // Switch to main thread for UI updates
        withContext(Dispatchers.Main) {
            ErrorOkUiCoroutine(activity).run()
        }
    }
}
