/*
 * Handles row clicks for two lists, chosen by kind_. Kind 0 toggles a feedback reason in
 * OptionAdapter. Any other kind acts on a font row according to the font's file and download
 * state.
 */
package app.adapter

import android.lib.fendaren.views.FontAdapter
import android.lib.fendaren.views.FontAdapterData as FontListItem
import android.view.View
import app.click.FeedbackBaseActivity
import app.fendaren.DownloadState
import app.fendaren.FontFileState
import ui.reason.ReasonType

class ItemClickHandler(
    val kind_: Int,
    val target_: Any,
    val data_: Any,
    val extra_: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind_) {
            0 -> {
                val descriptionItem = target_ as ReasonType
                // The toggle is stored on the item itself, so later rebinds in OptionAdapter show
                // the same state.
                descriptionItem.selected = !descriptionItem.selected
                val isSelected = descriptionItem.selected

                val holder = extra_ as OptionAdapter.OptionViewHolder
                val adapter = data_ as OptionAdapter

                holder.label.isSelected = isSelected

                adapter.listener?.let { hintContainer ->
                    val ownerAccess = hintContainer.target as FeedbackBaseActivity
                    // INVISIBLE hides the attachment icon and the hint but keeps their layout
                    // space.
                    ownerAccess.attachmentIcon?.visibility = View.INVISIBLE
                    ownerAccess.hintText?.visibility = View.INVISIBLE
                    ownerAccess.updateSubmitState()
                    ownerAccess.onReasonChanged(descriptionItem)
                }
            }
            else -> {
                val fontInfoData = target_ as FontListItem.FontInfoData
                val currentState = fontInfoData.fontInfo.fontState
                val availability = extra_ as FontAdapter
                val info = fontInfoData.fontInfo

                // If the font file does not exist, the listener is asked to download it.
                if (currentState == FontFileState.NoExist) {
                    availability.listener.onDownloadRequested(info)
                    return
                }
                if (currentState is FontFileState.Download) {
                    // Clicks during a download are ignored. A finished download selects the font,
                    // and any other download state asks for the download again.
                    when (currentState.downloadState) {
                        DownloadState.Downloading -> return
                        DownloadState.DownloadSuccess -> availability.listener.onFontSelected(info)
                        else -> availability.listener.onDownloadRequested(info)
                    }
                    return
                }
                // Fonts in any other state are selected directly.
                availability.listener.onFontSelected(info)
            }
        }
    }
}
