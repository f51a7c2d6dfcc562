/*
 * Reloads the first tab's list with loadList(1), replaces firstTabList's contents with it, then
 * refreshes the adapter.
 */
package R

import all.documentreader.filereader.office.viewer.pages.DirectoriesActivity

class UpdateStorageListCoroutine(private val activity: DirectoriesActivity) {

    suspend fun update() {
        val storageList = this.activity.loadList(1)
        activity.firstTabList.clear()
        activity.firstTabList.addAll(storageList)
        this.activity.refreshAdapter()
    }
}
