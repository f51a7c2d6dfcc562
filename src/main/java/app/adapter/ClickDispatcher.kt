/*
 * Routes clicks from many screens through one View.OnClickListener. kind_ picks the action, and
 * target_ and data_ are cast to the types that action needs, so a wrong pair for a kind fails with
 * a cast exception. Most branches read the holder's adapter position when the click happens,
 * change a backing list or state, and then ask the owning adapter or screen to refresh.
 * ImageAdapter sets up kind 0 with itself and the row's holder.
 */
package app.adapter

import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.wps.guide.PreviewFloatGuideLayout2
import adapter.PhotoPickerAdapter
import adapter.ReasonAdapter
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.PrefsHelper
import app.core2.AppHelper
import app.debug.listeners.DebugItemDelegate
import app.debug.listeners.SettingsItemBinder
import app.dialog.ListDialog
import app.filedata.PrefStore
import app.filelist.actions.AllFilesFragment
import app.menu.KeyValueEntry
import app.pages.decor.ToastUtils
import app.preview.GalleryChooserAdapter
import app.preview.ImagePreviewAdapter2
import app.preview.PhotoAdapter
import app.viewer.base.GuideText
import kotlin.collections.listOf
import kotlin.collections.getOrNull
import io.cache.ConvertRepository
import io.cache.FileNode
import io.cache.TaskState

class ClickDispatcher(
    val kind_: Int,
    val target_: Any,
    val data_: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind_) {
            0 -> {
                val adapter = target_ as ImageAdapter
                val holder = data_ as ImageAdapter.ImageViewHolder
                val pos = holder.adapterPosition
                // The clicked position is used directly as the index into the screen's photo list.
                adapter.listener.selectedPhotos.removeAt(pos)
                adapter.listener.rv_feedback_image?.adapter?.notifyDataSetChanged()
                // Submit state is recomputed after the removal so it reflects the shorter list.
                adapter.listener.updateSubmitState()
            }
            1 -> {
                val adapter = target_ as ReasonAdapter
                val selected = adapter.itemm[adapter.position] as KeyValueEntry
                AppHelper.decodeString("", "")
                val dialog = data_ as ListDialog
                // The chosen entry goes to the dialog's presenter, if one is set, before the
                // dialog is dismissed.
                dialog.presenter?.invoke(selected)
                dialog.dismiss()
            }
            2 -> {
                val banner = target_ as PreviewFloatGuideLayout2
                // The banner is closed first, and then the GuideText callback runs.
                banner.dismiss()
                (data_ as GuideText).invoke()
            }
            6 -> {
                val adapter = target_ as PhotoPickerAdapter
                val holder = data_ as PhotoPickerAdapter.PhotoViewHolder
                val pos = holder.adapterPosition
                // The path is removed before refreshAfterChange, so the path adapter sees the list
                // without it.
                adapter.activity.imagePaths.removeAt(pos)
                adapter.activity.pathAdapter?.refreshAfterChange(pos, false)
                adapter.activity.updateSubmitButton()
            }
            7 -> {
                val activity = target_ as TakePhotoActivity
                // The flag is flipped first so the alpha and the controller both get the new
                // value: on gives full alpha 1.0, and off dims the button to 0.4.
                activity.torchEnabled = !activity.torchEnabled
                val alpha = if (activity.torchEnabled) 1.0f else 0.4f
                (data_ as View).alpha = alpha
                activity.focusController.setTorchEnabled(activity.torchEnabled)
            }
            8 -> {
                val holder = target_ as PhotoAdapter.ItemViewHolder
                val pos = holder.adapterPosition
                // A position of -1, which means no position, is ignored.
                if (pos >= 0) {
                    val adapter = data_ as PhotoAdapter
                    // The last row is never removed: with 5 items, only positions 0 to 3 act.
                    if (pos < adapter.items.size - 1) {
                        val item = adapter.items.removeAt(pos) as TaskState
                        AppHelper.decodeString("", "")
                        val removedOrder = item.index
                        item.setSelected(false)
                        // A null list is replaced by a new empty one so the removal and
                        // renumbering still run.
                        val selectedTasks = ConvertRepository.selectedImages
                        val list = selectedTasks.value ?: ArrayList()
                        list.remove(item)
                        // shift the order of the selected tasks that came after the removed one
                        for (task in list) {
                            // Example: removing order 2 turns selected orders 3 and 4 into 2 and
                            // 3. An order of -1 means the removed item had no order, so nothing
                            // shifts.
                            if (task.selected && removedOrder != -1) {
                                val order = task.index
                                if (order > removedOrder) {
                                    task.index = order - 1
                                }
                            }
                        }
                        // Writing back stores the list, including the case where a new empty list
                        // was created above.
                        selectedTasks.value = list
                        adapter.notifyItemRemoved(pos)
                        // Rows from pos to the end are rebound with a payload, so the adapter can
                        // update the shifted rows without a full rebind.
                        adapter.notifyItemRangeChanged(pos, adapter.items.size - pos, listOf(""))
                        adapter.listener.onItemSelect(item)
                    }
                }
            }
            9 -> {
                val adapter = target_ as GalleryChooserAdapter
                val pos = (data_ as GalleryChooserAdapter.GalleryViewHolder).adapterPosition
                // getOrNull turns -1 or an out-of-range position into null, and then no callback
                // fires.
                val node = adapter.items.getOrNull(pos)
                node?.let { adapter.callback?.onSelected(it) }
            }
            10 -> {
                val holder = target_ as ImagePreviewAdapter2.ImageViewHolder
                val pos = holder.adapterPosition
                val node = (data_ as ImagePreviewAdapter2).items.getOrNull(pos)
                if (node != null) {
                    data_.listener.let {
                        AppHelper.decodeString("", "")
                        // The pager scrolls smoothly to the clicked image's position.
                        it.activity.pager?.setCurrentItem(pos, true)
                    }
                }
            }
            11 -> {
                val store = PrefStore.provider.get(target_ as DebActivity)
                // The in-memory value and its saved copy are both reset to 0, which keeps them the
                // same.
                store.cachedValue = 0L
                PrefsHelper.holder.get(store.context).saveLong(0L, PrefStore.cachedValueKey)
                (data_ as SettingsItemBinder).showToastAndHideKeyboard(v)
            }
            12 -> {
                val toast = ToastUtils.currentToast
                val holder = data_ as DebugItemDelegate.DebugItemViewHolder
                val activity = target_ as DebActivity
                val marginTop = activity.resources.getDimensionPixelSize(2131100146)
                val message = activity.getString(2131755588)
                // The toast is placed against the clicked debug row, offset by a dimension
                // resource.
                ToastUtils.showAnchoredToast(activity, holder.itemView, marginTop, message)
            }
            13 -> {
                val result = data_ as FragmentActivity
                (target_ as AllFilesFragment).openStorageSettings(result, true)
            }
            else -> {
                // Any kind not listed, including 3 to 5, removes target_ from its parent and then
                // runs data_ as a function with no arguments.
                val view = target_ as View
                (view.parent as? ViewGroup)?.removeView(view)
                (data_ as () -> Unit).invoke()
            }
        }
    }
}
