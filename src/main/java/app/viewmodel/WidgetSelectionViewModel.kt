/*
 * Holds a TaskState list seeded once from ConvertRepository.selectedImages, plus an integer count.
 * The list takes whatever selectedImages held at creation and does not follow later changes to it.
 * getSelectedCount and currentPosition both read the same count, giving 0 before it is set.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.cache.ConvertRepository
import io.cache.TaskState

class WidgetSelectionViewModel : ViewModel() {
    val widgetsLiveData = MutableLiveData<ArrayList<TaskState>>()
    val widgets: MutableLiveData<ArrayList<TaskState>> get() = widgetsLiveData
    private val countLiveData = MutableLiveData<Int>()
    val count: MutableLiveData<Int> get() = countLiveData

    init {
        widgets.setValue(ConvertRepository.selectedImages.value)
    }

    fun getSelectedCount(): Int {
        return count.value ?: 0
    }

    // The preview pager's page: the count holds it (set on each page change)
    fun currentPosition(): Int = count.value ?: 0

    /**
     * Counts entries whose selected flag is true, or 0 when no list is set.
     */
    fun getCheckedWidgetCount(): Int {
        return widgets.value?.count { it.selected } ?: 0
    }
}
