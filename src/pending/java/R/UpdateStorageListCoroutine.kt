package R

import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity

class UpdateStorageListCoroutine(private val activity: DirectoriesActivity) {

    suspend fun update() {
        val storageList = this.activity.loadStorageList(1)
        activity.storageItems.clear()
        activity.storageItems.addAll(storageList)
        this.activity.refreshStorageList()
    }
}
