package all.documentreader.filereader.office.viewer.adapter

import androidx.appcompat.widget.AppCompatImageView
import adapter.FileListAdapter
import model.FileItem

internal class FileIconClickListener(private val fileListAdapter: FileListAdapter, private val data: FileItem) : (AppCompatImageView) -> Unit {
    override fun invoke(view: AppCompatImageView) {
        fileListAdapter.itemCallback.onFileClick(data)
    }
}
