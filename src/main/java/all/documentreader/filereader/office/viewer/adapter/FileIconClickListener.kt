package all.documentreader.filereader.office.viewer.adapter

import androidx.appcompat.widget.AppCompatImageView
import model.FileItem

/**
 * Icon-click handler that ignores the clicked view and passes its own FileItem to the
 * StorageFileAdapter listener's onFileClick.
 */
internal class FileIconClickListener(private val fileListAdapter: StorageFileAdapter, private val data: FileItem) : (AppCompatImageView) -> Unit {
    override fun invoke(view: AppCompatImageView) {
        fileListAdapter.listener.onFileClick(data)
    }
}
