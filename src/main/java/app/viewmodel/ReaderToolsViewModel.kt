/*
 * Exposes four pieces of ConvertRepository's shared state, each read once when the ViewModel is
 * created, so its screens observe that same data.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import io.cache.ConvertRepository

class ReaderToolsViewModel : ViewModel() {
    val primaryData = ConvertRepository.folders
    val secondaryData = ConvertRepository.selectedFolder
    val tertiaryData = ConvertRepository.selectedImages
    val quaternaryData = ConvertRepository.currentFolder

}
