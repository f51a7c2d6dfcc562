package app.viewmodel

import androidx.lifecycle.ViewModel
import io.cache.ConvertRepository

class PdfToolsViewModel : ViewModel() {
    val primaryData = ConvertRepository.folders
    // the picker observes the folder on show as the secondary value and the chosen folder's (path, all-images) as the tertiary one
    val secondaryData = ConvertRepository.currentFolder
    val tertiaryData = ConvertRepository.selectedFolder
    val quaternaryData = ConvertRepository.selectedImages
}
