/*
 * Exposes ConvertRepository's imagesLiveData, read once at ViewModel creation.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import io.cache.ConvertRepository

class SingleToolViewModel : ViewModel() {
    val toolData = ConvertRepository.imagesLiveData
}
