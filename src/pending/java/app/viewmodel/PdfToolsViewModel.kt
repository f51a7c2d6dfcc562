package app.viewmodel

import androidx.lifecycle.ViewModel
import io.cache.ConvertRepository

class PdfToolsViewModel : ViewModel() {
    val primaryData = ConvertRepository.primaryData
    val secondaryData = ConvertRepository.secondaryData
    val tertiaryData = ConvertRepository.extraData
    val quaternaryData = ConvertRepository.taskStates
}
