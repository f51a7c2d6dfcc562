package app.viewmodel

import androidx.lifecycle.ViewModel
import io.cache.ConvertRepository

class PdfToolsViewModel : ViewModel() {
    val primaryData = ConvertRepository.folders
    val secondaryData = ConvertRepository.selectedFolder
    val tertiaryData = ConvertRepository.currentFolder
    val quaternaryData = ConvertRepository.selectedImages
}
