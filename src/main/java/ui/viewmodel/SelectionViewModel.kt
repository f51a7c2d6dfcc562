/*
 * Holds the crop items shared through BitmapCache as LiveData and answers selection questions
 * about them. The list is seeded once from BitmapCache.cropItems at construction;
 * countSelectedItems and getSelectedItems scan its isSelected flags, while getSelectedCount only
 * reads the separately stored count.
 */
package ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem

class SelectionViewModel : ViewModel() {
    val itemsLiveData = MutableLiveData<ArrayList<CropItem>?>()
    val items: LiveData<ArrayList<CropItem>?> = itemsLiveData
    private val selectedCountLiveData = MutableLiveData<Int>()
    val selectedCountData: LiveData<Int> = selectedCountLiveData

    // 当前选中项个数
    fun getSelectedCount(): Int {
        val value = selectedCountData.value
        // Returns 0 until a count has been set.
        return value ?: 0
    }

    // 计算当前选中项个数
    fun countSelectedItems(): Int {
        var selectedCount = 0
        val itemList = items.value
        if (itemList != null) {
            for (item in itemList) {
                if (item.isSelected) {
                    selectedCount++
                    if (selectedCount < 0) {
                        throw ArithmeticException("Count overflow has happened.")
                    }
                }
            }
        }
        return selectedCount
    }

    // 获取所有的选中项
    fun getSelectedItems(): List<CropItem> {
        val all: MutableList<CropItem?> = ArrayList()
        // With no list yet, the result is an empty list rather than null.
        val itemList = items.value ?: return emptyList()
        itemList.forEach fl@{
            if (!it.isSelected) {
                return@fl
            }
            all.add(it)
        }
        return all as List<CropItem>
    }

    init {
        itemsLiveData.value = BitmapCache.cropItems
    }
}
