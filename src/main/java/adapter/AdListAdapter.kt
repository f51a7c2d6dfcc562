/*
 * Extends FileListAdapter5 so the file list can mix native banner ad rows and an optional
 * load-more footer in with ordinary file rows. getItemViewType picks one of three view types for
 * each position, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills ad
 * holders through FileListNativeBannerAd while passing file holders to the parent. Ad rows are
 * FileItem entries whose type is 100, so they take up real positions in items. The footer is not
 * an entry and is counted only while showFooter is true.
 */
package adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.FileListNativeBannerAd
import R.StorageSpaceBaseActivity
import app.files.FileItem

open class AdListAdapter(
    val host: StorageSpaceBaseActivity,
    var items: ArrayList<FileItem>,
    listener: FileListAdapter5.Listener
) : FileListAdapter5(host, items, listener) {

    companion object {
        private const val VIEW_TYPE_AD = 100
        private const val VIEW_TYPE_ITEM = 101
        private const val VIEW_TYPE_LOAD_MORE = 102
    }

    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adContainer: LinearLayout = view.findViewById(R.id.ll_ad)
    }

    class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * When true, getItemCount reports one position past the files, and getItemViewType renders
     * that last position as the footer. Setting it does not notify the adapter by itself.
     */
    var showFooter = false

    final override fun getItemCount(): Int {
        return if (showFooter) files.size + 1 else files.size
    }

    /**
     * The ad check runs first, so the footer wins at itemCount - 1 only when that index is not an
     * ad entry. Example: three items plus the footer give itemCount 4, and position 3 falls
     * outside items.indices, so it returns VIEW_TYPE_LOAD_MORE.
     */
    final override fun getItemViewType(position: Int): Int {
        if (position in items.indices && items[position].type == 100) {
            return VIEW_TYPE_AD
        }

        if (showFooter && position == itemCount - 1) {
            return VIEW_TYPE_LOAD_MORE
        }

        return VIEW_TYPE_ITEM
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_AD -> AdViewHolder(
                inflater.inflate(
                    2131493039,
                    parent,
                    false
                )
            )

            VIEW_TYPE_LOAD_MORE -> LoadMoreViewHolder(
                inflater.inflate(2131493040, parent, false)
            )

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Footer holders are never bound. Ad holders ask the shared banner-ad instance to show into
     * their container every time the row is bound.
     */
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder is AdViewHolder) {
            FileListNativeBannerAd.getInstance(host).show(host, holder.adContainer)
        } else if (holder is FileListAdapter5.FileViewHolder) {
            super.onBindViewHolder(holder, position)
        }
    }

}
