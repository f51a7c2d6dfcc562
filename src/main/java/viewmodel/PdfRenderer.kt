package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import model.PageInfo
import repository.PdfRepository

/** The page preview's model: the organized PDF's pages and which of them are chosen. */
class PdfRenderer : ViewModel() {
    val repository: PageSelection get() = PageSelection

    // The preview's list follows pagesLiveData: it starts from the open document's pages.
    init {
        PageSelection.pagesLiveData.value = PageSelection.pages()
    }

    /** The pages of [PdfRepository.core] with their choice, kept in [PdfRepository.selectedPages]. */
    object PageSelection {
        val pagesLiveData = MutableLiveData<List<PageInfo>>(emptyList())

        val isReady: Boolean get() = PdfRepository.core != null

        fun pages(): List<PageInfo> {
            val count = PdfRepository.core?.countPages() ?: 0
            val chosen = PdfRepository.selectedPages
            return (0 until count).map { PageInfo(it, it in chosen) }
        }

        fun setPageSelected(pageIndex: Int, selected: Boolean) {
            val chosen = PdfRepository.selectedPages.filter { it != pageIndex }
            PdfRepository.selectedPages = if (selected) (chosen + pageIndex).sorted() else chosen
            pagesLiveData.value = pages()
        }

        fun clearSelection() {
            PdfRepository.selectedPages = emptyList()
            pagesLiveData.value = pages()
        }
    }
}
