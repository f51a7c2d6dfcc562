package ad.core

import adapter.ChooserAdapter
import adapter.StorageFileAdapter
import adjust.SelectPhotosAdapter
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.debug.listeners.DebugButtonBinder
import app.debug.listeners.DialogActionClickListener
import app.filelist.actions.AllFilesFragment
import app.menu.MenuState
import app.preview.ChoosePreviewAdapter
import model.FileItem

/**
 * Row and button clicks of several lists, by [kind]: 1 a chooser row's right action hands the row
 * on to the adapter's menu callback; 2 a folder row of the storage list opens the folder; 4 a
 * photo thumbnail becomes the selected one; 6 a preview thumbnail is selected and its page shown;
 * 7 the debug panel's font test shows the font list; 9 the home's storage hint opens the storage
 * access settings.
 */
class ItemClickListener(private val kind: Int, private val target: Any?, private val payload: Any?) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            1 -> (target as ChooserAdapter).menuCallback?.invoke(payload as MenuState)
            2 -> (payload as StorageFileAdapter).host.onFileItemClickFile(target as FileItem)
            4 -> {
                val holder = target as SelectPhotosAdapter.SelectPhotosViewHolder
                val adapter = payload as SelectPhotosAdapter
                val position = holder.adapterPosition
                if (position !in adapter.items.indices) return
                val previous = adapter.selectedPosition
                adapter.selectedPosition = position
                if (previous in adapter.items.indices) adapter.notifyItemChanged(previous)
                adapter.notifyItemChanged(position)
            }
            6 -> {
                val holder = target as ChoosePreviewAdapter.ChooseHolder
                val adapter = payload as ChoosePreviewAdapter
                val index = adapter.selectItem(adapter.items.getOrNull(holder.adapterPosition))
                if (index != -1) adapter.listener.activity.pager?.setCurrentItem(index, false)
            }
            7 -> {
                (target as DebugButtonBinder)
                DialogActionClickListener(payload as DebActivity, 0).onClick(v)
            }
            9 -> (target as AllFilesFragment).openStorageSettings(payload as FragmentActivity, false)
        }
    }
}
