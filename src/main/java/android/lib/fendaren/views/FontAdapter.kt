/*
 * Drives a RecyclerView of font rows that mixes section titles with font entries. submitList diffs
 * the new list against the held items and dispatches the changes. For font entries, the diff
 * callback reports which fields changed as a set of string keys, and partial binding repaints only
 * those parts. updateFontState skips the diff: it mutates the matching entry's state in place and
 * notifies with the "fontState" key. Full binding wires clicks to the listener, loads the cover
 * through Glide into the holder's CoverImageTarget, and sets the tint, the text and the cloud
 * indicator from the download state.
 */
package android.lib.fendaren.views

import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.lib.fendaren.views.FontAdapterData.FontInfoData
import android.lib.fendaren.views.FontAdapterData.FontTitleData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import app.fendaren.DownloadState
import app.fendaren.FontDownInfoState
import app.fendaren.FontDownloadInfo
import app.fendaren.FontFileState
import app.fendaren.FontFileState.Download
import app.fendaren.FontFileState.Exist
import app.fendaren.FontFileState.NoExist

/**
 * 字体选择列表适配器
 *
 */
class FontAdapter(private val context: Context, val listener: FontItemClickListener) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Current rows in adapter order. submitList replaces them all, and updateFontState edits one
   * entry's state in place.
   */
  val items = ArrayList<FontAdapterData>()

  class FontDiffCallback(
    val oldList: ArrayList<FontAdapterData>,
    val newList: ArrayList<FontAdapterData>
  ) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size

    // Two rows count as the same item only when they are equal as whole data class values.
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldList[oldItemPosition]
      val newItem = newList[newItemPosition]

      return oldItem == newItem
    }

    // Titles match on their text and font entries on their font name. A title is never equal to a
    // font entry.
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldList[oldItemPosition]
      val newItem = newList[newItemPosition]

      return when {
        oldItem is FontTitleData && newItem is FontTitleData -> {
          oldItem.title == newItem.title
        }

        oldItem is FontInfoData && newItem is FontInfoData -> {

          oldItem.fontInfo.fontDownloadInfo.fontName == newItem.fontInfo.fontDownloadInfo.fontName
        }

        else -> false
      }
    }

    // 当 areItemsTheSame 返回 true 且 areContentsTheSame 返回 false 时调用
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
      val oldItem = oldList[oldItemPosition]
      val newItem = newList[newItemPosition]

      // Example: if only isSelect flips from false to true, the payload is {"isSelect"}; if
      // selection and state both change, it holds both keys. Title rows always get null.
      if (oldItem is FontInfoData && newItem is FontInfoData) {
        val payload = mutableSetOf<String>()
        if (oldItem.isSelect != newItem.isSelect) payload.add("isSelect")
        if (oldItem.fontInfo.fontState != newItem.fontInfo.fontState) payload.add("fontState")
        if (oldItem.fontInfo.fontDownloadInfo != newItem.fontInfo.fontDownloadInfo) payload.add("fontInfo")
        return if (payload.isNotEmpty()) payload else null
      }
      return null
    }
  }

  fun submitList(newItems: List<FontAdapterData>) {
    // Callers must pass an ArrayList, since the argument is cast to one. The diff is computed
    // before items is cleared because the callback reads this same list as its old side.
    val diffResult = DiffUtil.calculateDiff(FontDiffCallback(items, newItems as ArrayList<FontAdapterData>))
    items.clear()
    items.addAll(newItems)
    diffResult.dispatchUpdatesTo(this)
  }

  override fun getItemCount() = items.size

  /**
   * The when is exhaustive over the sealed row types: 0 for titles and 1 for font entries.
   * onCreateViewHolder builds a font row for any type other than 0.
   */
  override fun getItemViewType(position: Int): Int = when (items[position]) {
    is FontTitleData   -> 0
    is FontInfoData    -> 1
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(context)
    return when (viewType) {
      0    -> FontTitleViewHolder(inflater.inflate(R.layout.font_item_list_title, parent, false))
      else -> FontInfoViewHolder(inflater.inflate(R.layout.font_item_info, parent, false))
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    if (payloads.isEmpty()) {
      // 完整绑定
      when (val item = items[position]) {
        is FontTitleData  -> {
          val vh = holder as FontTitleViewHolder
          vh.titleText.text = item.title
          // Only the title at position 0 hides its divider, so every later title shows one.
          vh.divider.visibility = if (position == 0) View.GONE else View.VISIBLE
        }

        is FontInfoData   -> {
          (holder as FontInfoViewHolder).bindFontInfo(item)
        }
      }
    } else {
      // 局部绑定
      val item = items[position]
      if (item is FontInfoData) {
        val vh = holder as FontInfoViewHolder
        // One bind can receive several payloads, each a Set of keys; flattening them into one set
        // applies each key once. Example: [{"isSelect"}, {"isSelect","fontState"}] repaints the
        // selection colours once and the state once. Payloads that are not sets are ignored.
        payloads.filterIsInstance<Set<*>>().flatten().toSet().forEach {
          when (it) {
            "isSelect"  -> {
              vh.icon.imageTintList = when {
                item.isSelect -> context.resources.getColorStateList(R.color.font_select, null)
                else          -> context.resources.getColorStateList(R.color.font_unselect, null)
              }

              vh.title.setTextColor(
                when {
                  item.isSelect -> context.resources.getColor(R.color.font_select, null)
                  else          -> context.resources.getColor(R.color.font_unselect, null)
                }
              )
            }

            "fontState" -> {
              vh.applyFontState(item.fontInfo.fontState)
            }

            "fontInfo"  -> {
              vh.bindFontInfo(item)
            }
          }
        }
      } else {
        // A payload that targets a title row falls back to a full bind.
        onBindViewHolder(holder, position, mutableListOf())
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // An empty payload list makes the shared bind path do a full bind.
    onBindViewHolder(holder, position, mutableListOf())
  }

  private fun FontInfoViewHolder.bindFontInfo(adapterData: FontInfoData) {
    val fontInfo = adapterData.fontInfo.fontDownloadInfo
    val fontState = adapterData.fontInfo.fontState

    // The state is read at tap time, not at bind time, so a change made in place by
    // updateFontState takes effect without a rebind. A font in the Exist state is selected; any
    // other state asks the listener to download it.
    container.setOnClickListener {
      if (adapterData.fontInfo.fontState == Exist) {
        // 主动切换
        listener.onFontSelected(adapterData.fontInfo)
        return@setOnClickListener
      }

      // 主动下载
      listener.onDownloadRequested(adapterData.fontInfo)
    }

    // A cover still loading for the font this row showed before would land on the new font's row.
    Glide.with(context).clear(coverTarget)
    title.also { titleWidget ->
      icon.also { iconWidget ->
        // 图标
        when (val resId = fontInfo.fontCoverResId) {
          // A nonzero cover resource id takes priority: the title hides and the icon shows that
          // resource. With 0, the cover URI decides between title only and a Glide load.
          0    -> {
            // 封面
            when (val coverUri = fontInfo.fontCoverUri) {
              "" -> {
                titleWidget.visibility = View.VISIBLE
                iconWidget.visibility = View.GONE
              }

              else -> {
                // 封面加载完成前先显示标题
                titleWidget.visibility = View.VISIBLE
                iconWidget.visibility = View.GONE
                Glide
                  .with(context)
                  .load("https://cdn.example/fonts/covers/$coverUri")
                  .let {
                    // The target is kept so that the next bind of this holder can clear it.
                    // CoverImageTarget swaps the title for the icon once the drawable arrives.
                    coverTarget = it.into(CoverImageTarget(this@bindFontInfo))
                  }
              }
            }
          }

          else -> {
            titleWidget.visibility = View.GONE
            iconWidget.visibility = View.VISIBLE
            iconWidget.setImageResource(resId)
          }
        }
      }
    }

    icon.also { iconWidget ->
      iconWidget.imageTintList = when {
        // The "isSelect" partial bind repeats this tint and the text colour below, so the two
        // paths must be changed together.
        adapterData.isSelect -> context.resources.getColorStateList(R.color.font_select, null)
        else                 -> context.resources.getColorStateList(R.color.font_unselect, null)
      }
    }

    title.also { titleWidget ->
      titleWidget.setTextColor(
        when {
          adapterData.isSelect -> context.resources.getColor(R.color.font_select, null)
          else                 -> context.resources.getColor(R.color.font_unselect, null)
        }
      )
      titleWidget.text = fontInfo.fontDisplayName
    }

    applyFontState(fontState)
  }

  /**
   * Maps the file state to the cloud indicator. It is hidden when the file exists or the download
   * succeeded. A download icon shows when the file is absent, the loading_cloud animation while
   * downloading, and an error icon on failure.
   */
  private fun FontInfoViewHolder.applyFontState(fontState: FontFileState) {
    when (fontState) {
      Exist -> {
        this.animationView.visibility = View.GONE
        this.animationView.cancelAnimation()
      }

      NoExist   -> {
        this.animationView.visibility = View.VISIBLE
        this.animationView.also { view ->
          view.cancelAnimation()
          view.setImageResource(R.drawable.ic_cloud_download_line)
        }
      }

      is Download -> {
        this.animationView.visibility = View.VISIBLE
        when (fontState.downloadState) {
          DownloadState.Downloading     -> {
            // Returning early keeps repeated Downloading updates from restarting an animation that
            // is already playing.
            if (this.animationView.isAnimating) return

            this.animationView.also { view ->
              view.setImageResource(0)
              view.cancelAnimation()
              view.setAnimation(R.raw.loading_cloud)
              // Playback is posted to the view's queue, so it starts after the current bind
              // returns.
              view.post {
                animationView.playAnimation()
              }
            }
          }

          DownloadState.DownloadSuccess -> {
            this.animationView.visibility = View.GONE
            this.animationView.cancelAnimation()
          }

          is DownloadState.DownloadError -> {
            // No visibility change is needed here, since the branch already set the view VISIBLE.
            this.animationView.also { view ->
              view.cancelAnimation()
              view.setImageResource(R.drawable.ic_cloud_error)
            }
          }
        }
      }
    }
  }

  interface FontItemClickListener {
    fun onFontSelected(fontDownInfoState: FontDownInfoState)
    fun onDownloadRequested(fontDownInfoState: FontDownInfoState)
  }

  /**
   * Finds the first font row whose name matches and updates its state object in place, without
   * running a diff. A name that is not in the list is ignored. The "fontState" key makes the
   * partial bind call only applyFontState.
   */
  fun updateFontState(list: FontDownloadInfo, state: FontFileState) {
    val index = items.indexOfFirst {
      it is FontInfoData && it.fontInfo.fontDownloadInfo.fontName == list.fontName
    }

    if (index != -1) {
      val item = items[index] as FontInfoData
      item.fontInfo.fontState = state
      notifyItemChanged(index, setOf("fontState"))
    }
  }

  class FontTitleViewHolder(view: View)
    : RecyclerView.ViewHolder(view) {
    val titleText: AppCompatTextView = itemView.findViewById(R.id.font_request_title)
    val divider: View = itemView.findViewById(R.id.font_request_title_divider)
  }
  class FontInfoViewHolder(view: View)
    : RecyclerView.ViewHolder(view) {

    val icon: AppCompatImageView = itemView.findViewById(R.id.font_item_cover)
    val animationView: LottieAnimationView = itemView.findViewById(R.id.font_item_cloud)
    val container: View = itemView.findViewById(R.id.font_item_container)
    val title: AppCompatTextView = itemView.findViewById(R.id.font_item_title)
    /**
     * Glide target of this holder's latest cover request; it stays null until a cover URI is
     * loaded.
     */
    var coverTarget: CoverImageTarget? = null
  }
}
