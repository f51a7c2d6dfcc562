package app.viewmodel

import androidx.lifecycle.ViewModel
import io.cache.ConvertRepository

class ReaderToolsViewModel : ViewModel() {
    val primaryData = ConvertRepository.primaryData
    val secondaryData = ConvertRepository.secondaryData
    val tertiaryData = ConvertRepository.taskStates
    val quaternaryData = ConvertRepository.extraData

}
