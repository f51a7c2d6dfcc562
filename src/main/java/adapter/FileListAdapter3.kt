/*
 * A RecyclerView adapter that shows a mixed list of TextLabel headers and TagInfo file rows,
 * followed by one footer row that the adapter adds itself. Callers fill `items`, then drive
 * partial redraws through notify calls that carry one of the four payload keys. onBindViewHolder
 * checks for each key and updates only the matching views. The erase visuals of the TagInfo row
 * whose count is 9 depend on the shared `eraseProgress` and `erasing` fields. The full bind also
 * reads the NorreVexLoader load state. Selected rows start a marquee on their name text.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import all.documentreader.filereader.office.viewer.dratetro.view.RoundedSquareSectorEraseProgressView
import app.callbacks2.RequestDispatcher
import app.core2.AppHelper
import app.dialog.ActionHandler
import app.dispatch2.ActionDispatcher
import app.norrevex.NorreVexLoader
import app.norrevex.LoadState
import app.menu.TagInfo
import app.menu.TextLabel
import app.tasks4.ViewUtils
import app.util.AppUtils
import app.viewer.base.LazyActionRunner
import app.viewer.base.OneArgAction
import unnamed.DeferredTask

class FileListAdapter3 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The backing list may hold TextLabel, TagInfo or other values; the footer is never stored
     * here, since it always sits at index items.size.
     */
    val items: ArrayList<Any?> = ArrayList<Any?>()
    var clickListener: ActionDispatcher? = null
    var menuListener: LazyActionRunner? = null

    /**
     * Read only by the PAYLOAD_PROGRESS branch, where 0 to 100 maps to a 0f to 1f sector; any
     * other value hides and resets the erase view.
     */
    var eraseProgress = 0
    var anchorPosition = RecyclerView.NO_POSITION
    var recyclerView: RecyclerView? = null
    /**
     * Read only by the PAYLOAD_ERASE_STATE branch, so a change takes effect only after a notify
     * carrying that payload.
     */
    var erasing = false

    /**
     * Linear scan that returns the index of the first TagInfo whose count equals `type`, or
     * NO_POSITION when none matches, including on an empty list.
     */
    fun findPositionByType(type: Int): Int {
        for (i in items.indices) {
            val item = items.get(i)
            if (item is TagInfo && item.count == type) {
                return i
            }
        }
        return RecyclerView.NO_POSITION
    }


    /**
     * Indices outside items cover the footer too, because its position equals items.size, so they
     * are ignored with no notify.
     */
    fun setItemSelected(position: Int, selected: Boolean) {
        // 1. Safety Check - Ensure position is valid
        if (position < 0 || position >= items.size) return

        // 2. Get the item
        val item: Any? = items.get(position)
        // Headers and other values are left untouched; only TagInfo carries a selected flag.
        if (item is TagInfo) {
            // 3. Update the data
            item.selected = selected
            // 4. Partial Update (Change layout/visibility)
            notifyItemChanged(position, PAYLOAD_SELECTED)
        }
    }

    /**
     * The extra slot is always the footer, so an empty list still has one row; with 3 items the
     * count is 4.
     */
    override fun getItemCount(): Int {
        return items.size + 1 // +1 for Footer

    }

    /**
     * With 3 items, position 3 is the footer (type 1), a TextLabel gives type 2 and anything else,
     * including null, gives type 0.
     */
    override fun getItemViewType(position: Int): Int {
        // Check if this is the last position
        if (position == items.size) {
            return 1 // Footer View Type
        }
        // Otherwise return the type of the item (0 or 2)
        return if (items.get(position) is TextLabel) 2 else 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Only footer rows get a click handler on their container; header rows are created with no
        // listener.
        if (viewType == 1) {
            val view: View? = RequestDispatcher.inflateView(
                parent,
                R.layout.layout_erase_footer,
                parent,
                false
            )!!
            val holder = FooterViewHolder(view!!)

            ViewUtils.setClickListener(
                holder.container,
                ActionHandler(
                    this,
                    9
                )
            )

            return holder
        }

        if (viewType == 2) {
            return HeaderViewHolder(
                RequestDispatcher.inflateView(
                    parent,
                    R.layout.item_header,
                    parent,
                    false
                )!!
            )
        }
        // Every remaining view type, including 0, is built as a file row.
        val view: View? = RequestDispatcher.inflateView(
            parent,
            R.layout.item_file_tag,
            parent,
            false
        )!!
        val b = FileViewHolder(view!!)

        // The holder is passed rather than a position, so the click can be resolved to the row's
        // current position when it fires.
        ViewUtils.setClickListener(b.itemView, OneArgAction(
            7,
            b, this
        ))

        // When AppUtils.isSmallerThanWidth(360, context) reports true, the spacer gets the wider
        // _50sdp width; otherwise it gets _20sdp. This is set once per created holder, not per
        // bind.
        if (AppUtils.isSmallerThanWidth(360, parent.getContext())) {
            b.spacer.getLayoutParams().width =
                parent.getContext().getResources().getDimensionPixelSize(R.dimen._50sdp)
        } else {
            b.spacer.getLayoutParams().width =
                parent.getContext().getResources().getDimensionPixelSize(R.dimen._20sdp)
        }
        return b
    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // No payload means a full rebind; the base implementation routes this to the two-argument
        // onBindViewHolder below.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // A merged notify can carry several keys, and each is checked independently in this
            // order: progress, erase state, selection, animate.
            if (payloads.contains(PAYLOAD_PROGRESS)) {
                if (holder is FileViewHolder) {
                    val item: Any? = items.get(position)
                    if (item is TagInfo && item.count == 9) {
                        // For example, eraseProgress 45 shows the sector at 0.45 and swaps the
                        // selection views for the access icon, while -1 or 101 falls to the reset
                        // branch.
                        if (eraseProgress >= 0 && eraseProgress < 101) {
                            val v = holder.eraseView
                            v.setVisibility(View.VISIBLE)
                            v.animateProgress(
                                eraseProgress.toFloat() / 100
                            )
                            holder.selectionView.setVisibility(View.GONE)
                            holder.selectedText.setVisibility(View.GONE)
                            holder.actionIcon
                                .setImageResource(R.drawable.ic_menu_acess)
                            holder.actionIcon.setVisibility(View.VISIBLE)
                        } else {
                            // Out-of-range progress restores the normal look: the erase view is
                            // invisible and reset, the action icon is hidden and the selection
                            // state is reapplied.
                            val v = holder.eraseView
                            v.setVisibility(View.INVISIBLE)
                            v.reset()
                            holder.actionIcon.setVisibility(View.GONE)
                            holder.selectionView.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
                            holder.selectedText.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
                            if (item.selected) startMarquee(holder.nameText)
                        }
                    }
                }
            }
            // The erasing flag picks between two looks. True gives the reset, selectable look.
            // False hides the selection and shows the rename icon.
            if (payloads.contains(PAYLOAD_ERASE_STATE)) {
                if (holder is FileViewHolder) {
                    val item: Any? = items.get(position)
                    if (item is TagInfo && item.count == 9) {
                        if (erasing) {
                            val v = holder.eraseView
                            v.setVisibility(View.INVISIBLE)
                            v.reset()
                            holder.actionIcon.setVisibility(View.GONE)
                            holder.selectionView.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
                            holder.selectedText.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
                            if (item.selected) startMarquee(holder.nameText)
                        } else {
                            // The erase view is reset in both branches, so a progress sector never
                            // survives an erase-state update.
                            val v = holder.eraseView
                            v.setVisibility(View.INVISIBLE)
                            v.reset()
                            holder.selectionView.setVisibility(View.GONE)
                            holder.selectedText.setVisibility(View.GONE)
                            holder.actionIcon
                                .setImageResource(R.drawable.ic_menu_rename)
                            holder.actionIcon.setVisibility(View.VISIBLE)
                        }
                    }
                }
            }
            // This applies to every TagInfo row, not only the one whose count is 9, and it leaves
            // the icon and name untouched.
            if (payloads.contains(PAYLOAD_SELECTED)) {
                if (holder is FileViewHolder) {
                    val item: Any? = items.get(position)
                    if (item is TagInfo) {
                        holder.selectionView.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
                        holder.selectedText.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
                        if (item.selected) startMarquee(holder.nameText)
                    }
                }
            }
            // This lets the footer animation be restarted without rebinding the footer.
            if (payloads.contains(PAYLOAD_ANIMATE)) {
                if (holder is FooterViewHolder) {
                    startAnimation(holder)
                }
            }
        }
    }

    /**
     * A full bind sets the icon and name from the item. For the row whose count is 9 it also picks
     * the action icon, and it starts the footer animation each time the footer is bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            val item: Any? = items.get(position)
            if (item is TextLabel) {
                holder.headerText.setText(item.text)
            }
        }
        if (holder is FileViewHolder) {
            val item: Any? = items.get(position)

            if (item is TagInfo) {
                holder.icon.setImageResource(item.id)
                val name: String = item.name
                holder.nameText.setText(name)
                if (item.count == 9) {
                    // While the loader is in the Loading state, this row shows the rename icon in
                    // place of its selection views, even if it is selected. Otherwise the icon is
                    // hidden.
                    if (NorreVexLoader.loadState is LoadState.Loading) {
                        holder.selectionView.setVisibility(View.GONE)
                        holder.selectedText.setVisibility(View.GONE)
                        holder.actionIcon
                            .setImageResource(R.drawable.ic_menu_rename)
                        holder.actionIcon.setVisibility(View.VISIBLE)
                    } else {
                        holder.actionIcon.setVisibility(View.GONE)
                        holder.selectionView.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
                        holder.selectedText.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
                    }
                } else {
                    holder.selectionView.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
                    holder.selectedText.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
                }
                // The marquee starts for any selected TagInfo row, after the selection views have
                // been set.
                if (item.selected) startMarquee(holder.nameText)
            }
        }

        if (holder is FooterViewHolder) {
            startAnimation(holder)
        }
    }

    /**
     * Both offsets read the same _40sdp dimension. The work is posted so it runs after the footer
     * view is attached and laid out.
     */
    fun startAnimation(holder: FooterViewHolder) {
        val pull = holder.itemView.getContext().getResources()
            .getDimensionPixelSize(R.dimen._40sdp)
        val push = holder.itemView.getContext().getResources()
            .getDimensionPixelSize(R.dimen._40sdp)
        holder.itemView.post(DeferredTask(this, holder, pull, push, 2))
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerText: AppCompatTextView = itemView.findViewById(R.id.header_text)
    }

    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val spacer: Space = itemView.findViewById(R.id.item_spacer)
        val icon: AppCompatImageView = itemView.findViewById(R.id.iv_icon)
        val eraseView: RoundedSquareSectorEraseProgressView = itemView.findViewById(R.id.eraseView)
        val nameText: AppCompatTextView = itemView.findViewById(R.id.tv_name)
        val selectionView: View = itemView.findViewById(R.id.selectionView)
        val selectedText: AppCompatTextView = itemView.findViewById(R.id.selected_text)
        val actionIcon: AppCompatImageView = itemView.findViewById(R.id.iv_action_icon)
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: View = itemView.findViewById(R.id.container)
    }

    companion object {
        /**
         * The four payload keys are compared with contains, so notify calls must pass these same
         * values for the partial branches to run.
         */
        val PAYLOAD_SELECTED: String = AppHelper.decodeString("", "")
        val PAYLOAD_ANIMATE: String = AppHelper.decodeString("", "")
        val PAYLOAD_PROGRESS: String = AppHelper.decodeString("", "")
        val PAYLOAD_ERASE_STATE: String = AppHelper.decodeString("", "")

        /**
         * Posts FontListAdapter(view, 1) to the view, so it runs after layout rather than during
         * the bind.
         */
        fun startMarquee(view: AppCompatTextView) {
            val text = view.getText().toString()
            // Empty or multi-line text never gets the marquee.
            if (text.length == 0 || text.contains("\n")) return
            view.post(FontListAdapter(view, 1))
        }
    }
}
