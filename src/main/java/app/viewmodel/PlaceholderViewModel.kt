package app.viewmodel

import androidx.lifecycle.ViewModel
import io.cache.ConvertRepository
import io.cache.TaskState

/** The image-choose preview's view of the shared image list (ConvertRepository). */
class PlaceholderViewModel : ViewModel() {
    /** The chosen folder's path, and whether it is the all-images album. */
    val convertRepository get() = ConvertRepository.selectedFolder
    /** The folder whose images are shown. */
    val pageProgress get() = ConvertRepository.currentFolder
    /** The images picked so far. */
    val convertState get() = ConvertRepository.selectedImages
    val isConverting: Boolean get() = ConvertRepository.isConverting()

    fun submitConversionTasks(paths: List<String>) = ConvertRepository.submitImages(paths)

    /** A copy of the picked images; callers store it back into [convertState]. */
    fun getSelectedTasks(): ArrayList<TaskState> = ConvertRepository.getSelectedFiles()

    fun removeSelectedTask(task: TaskState) = ConvertRepository.removeSelection(task)
}
