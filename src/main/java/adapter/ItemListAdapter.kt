/*
 * Feeds a RecyclerView with a mixed list of Name, Choice and Measure entries. getItemViewType maps
 * each entry to a header, switch or setting row, and onCreateViewHolder inflates that row. Full
 * binds fill text, icons and badge state from the entry. Payload binds change only the progress
 * view, the badge or the toggle extras, reading the shared progress and locked fields that callers
 * set before they notify with a payload. indexOfItem maps an id back to an adapter position, and
 * every switch and setting row gets its click action when it is created.
 */
package adapter

import all.documentreader.filereader.office.viewer.pdf2word.R
import all.documentreader.filereader.office.viewer.pdf2word.view.RoundedSquareSectorEraseProgressView
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.RequestDispatcher
import app.core2.AppHelper
import app.dialog.ActionDispatcher
import app.norrevex.NorreVexLoader
import app.norrevex.LoadState
import app.dialog.ActionDispatcher as ItemActionListener
import app.menu.Choice
import app.menu.Measure
import app.menu.Name
import app.tasks4.ViewUtils
import app.util.AppUtils
import app.viewer.base.OneArgAction
import app.viewer.base.UiEventDispatcher

class ItemListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds Name, Choice and Measure entries in display order; any other type falls to view type 2
     * and binds as an empty setting row.
     */
    val items = ArrayList<Any>()
    var listener: ItemActionListener? = null
    var selectedIndex = -1
    var selectionListener: UiEventDispatcher? = null
    /**
     * Read only by the PAYLOAD_PRO bind: true hides the badge, false shows the download badge.
     */
    var locked = false
    /**
     * Percentage read by the PAYLOAD_PROGRESS bind; 0 to 100 draws the progress, anything else
     * hides and resets it.
     */
    var progress = 0

    companion object {
        @JvmField
        val PAYLOAD_PROGRESS: String = AppHelper.decodeString("", "")
        @JvmField
        val PAYLOAD_PRO: String = AppHelper.decodeString("", "")
        @JvmField
        val PAYLOAD_TOGGLE: String = AppHelper.decodeString("", "")

        // Only single-line labels get the marquee effect
        @JvmStatic
        fun startMarquee(textView: AppCompatTextView) {
            val text = textView.getText().toString()
            if (text.length != 0) {
                if (!text.contains("\n", false)) {
                    // Posting defers the selection until after the current layout pass; setting
                    // isSelected is what starts scrolling on a TextView whose ellipsize is
                    // marquee.
                    textView.post {
                        textView.isSelected = true
                    }
                }
            }
        }
    }

    /**
     * Returns the position of the first Choice whose weight equals id, or the first Measure whose
     * count equals id, or -1 when none match; Name entries are skipped. For items [Name, Choice
     * weight 2, Measure count 6], indexOfItem(6) is 2 and indexOfItem(2) is 1.
     */
    fun indexOfItem(id: Int): Int {
        var num = 0
        for (item in this.items) {
            if (!(item is Choice)) {
                if (item is Measure) {
                    if (item.count == id) {
                        return num
                    }
                }
            } else if (item.weight == id) {
                return num
            }

            ++num
        }

        return -1
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * These view types must match the branches in onCreateViewHolder: 0 is a header, 1 is a switch
     * row, and anything else is a setting row.
     */
    override fun getItemViewType(i: Int): Int {
        val obj = this.items.get(i)
        return if (obj is Name) {
            0
        } else if (obj is Choice) {
            1
        } else {
            2
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int, list: List<Any>) {
        // An empty payload list means a full rebind, which RecyclerView routes to the two-argument
        // onBindViewHolder.
        if (list.isEmpty()) {
            super.onBindViewHolder(viewHolder, i, list)
        } else {
            // Payloads are checked independently, so one call may apply several. If progress and
            // pro arrive together, the pro branch runs last and decides the final visibility.
            if (list.contains(PAYLOAD_PROGRESS) && viewHolder is ProgressItemHolder) {
                val obj = this.items.get(i)
                // Only the Measure with count 6 uses the progress view and badge; other rows
                // ignore these payloads.
                if (obj is Measure && obj.count == 6) {
                    val value = progress
                    if (value >= 0 && value < 101) {
                        val progressView = viewHolder.progressView
                        progressView.visibility = View.VISIBLE
                        // progress is a percentage while the view takes a fraction, so 45 becomes
                        // 0.45.
                        progressView.animateProgress(
                            value.toFloat() / 100
                        )
                        val badge = viewHolder.badge
                        badge.setImageResource(R.drawable.ic_subscription_ads)
                        badge.visibility = View.VISIBLE
                    } else {
                        val progressView = viewHolder.progressView
                        progressView.visibility = View.INVISIBLE
                        progressView.reset()
                        viewHolder.badge.setVisibility(View.GONE)
                    }
                }
            }

            if (list.contains(PAYLOAD_PRO) && viewHolder is ProgressItemHolder) {
                val obj = this.items.get(i)
                if (obj is Measure && obj.count == 6) {
                    // Both branches reset the progress view; they differ only in whether the
                    // download badge is shown.
                    if (locked) {
                        val progressView = viewHolder.progressView
                        progressView.visibility = View.INVISIBLE
                        progressView.reset()
                        viewHolder.badge.setVisibility(View.GONE)
                    } else {
                        val progressView = viewHolder.progressView
                        progressView.visibility = View.INVISIBLE
                        progressView.reset()
                        val badge = viewHolder.badge
                        badge.setImageResource(R.drawable.ic_subscription_download)
                        badge.setVisibility(View.VISIBLE)
                    }
                }
            }

            if (list.contains(PAYLOAD_TOGGLE) && viewHolder is ToggleItemHolder) {
                val obj = this.items.get(i)
                if (obj is Choice) {
                    // 0 and 8 are View.VISIBLE and View.GONE. Unlike the full bind, this path does
                    // not check weight, so it shows the extras for any selected Choice.
                    var visibility = if (obj.selected) 0 else 8
                    viewHolder.divider.setVisibility(visibility)
                    visibility = if (obj.selected) 0 else 8
                    viewHolder.subtitle.setVisibility(visibility)
                    if (obj.selected) {
                        startMarquee(viewHolder.label)
                    }
                }
            }
        }
    }

    /**
     * Click actions are attached here rather than in bind, so a recycled holder keeps a single
     * listener. The spacer width uses size_50 when AppUtils.isSmallerThanWidth(360, context) holds
     * and size_20 otherwise.
     */
    public override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i != 0) {
            if (i != 1) {
                val inflateView = RequestDispatcher.inflateView(
                    viewGroup,
                    R.layout.item_setting,
                    viewGroup,
                    false
                )
                val holder = ProgressItemHolder(inflateView)
                ViewUtils.setOnClickAction(
                    holder.itemView,
                    OneArgAction(4, holder, this)
                )
                val context = viewGroup.context
                if (AppUtils.isSmallerThanWidth(360, context)) {
                    holder.spacer.layoutParams.width = viewGroup.context.resources
                        .getDimensionPixelSize(R.dimen.size_50)
                } else {
                    holder.spacer.layoutParams.width =
                        viewGroup.context.resources.getDimensionPixelSize(R.dimen.size_20)
                }

                return holder
            } else {
                val inflateView = RequestDispatcher.inflateView(
                    viewGroup,
                    R.layout.item_switch,
                    viewGroup,
                    false
                )
                val holder = ToggleItemHolder(inflateView)
                ViewUtils.setOnClickAction(
                    holder.itemView,
                    ToggleItemAction(holder, this)
                )
                val context = viewGroup.context
                if (AppUtils.isSmallerThanWidth(360, context)) {
                    holder.spacer.layoutParams.width = viewGroup.context.resources
                        .getDimensionPixelSize(R.dimen.size_50)
                } else {
                    holder.spacer.layoutParams.width =
                        viewGroup.context.resources.getDimensionPixelSize(R.dimen.size_20)
                }

                return holder
            }
        } else {
            val inflateView = RequestDispatcher.inflateView(
                viewGroup,
                R.layout.item_header,
                viewGroup,
                false
            )
            return HeaderItemHolder(inflateView)
        }
    }

    /**
     * Each holder check is separate, and a holder whose entry has an unexpected type keeps
     * whatever it showed when it was recycled.
     */
    public override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is HeaderItemHolder) {
            val obj = this.items.get(i)
            if (obj is Name) {
                viewHolder.header.setText(obj.name)
            }
        }

        if (viewHolder is ProgressItemHolder) {
            val obj = this.items.get(i)
            if (obj is Measure) {
                viewHolder.icon.setImageResource(obj.index)
                viewHolder.title.setText(obj.name)
                val count = obj.count
                val badge = viewHolder.badge
                // For the count 6 row, the badge shows the download icon only while
                // NorreVexLoader.loadState is LoadState.Loading. The progress view is not touched
                // here and changes only through payload binds.
                if (count == 6) {
                    if (NorreVexLoader.loadState is LoadState.Loading) {
                        badge.setImageResource(R.drawable.ic_subscription_download)
                        badge.setVisibility(0)
                    } else {
                        badge.setVisibility(8)
                    }
                } else {
                    badge.setVisibility(8)
                }
            }
        }

        if (viewHolder is ToggleItemHolder) {
            val obj = this.items.get(i)
            if (obj is Choice) {
                viewHolder.icon.setImageResource(obj.index)
                val name = obj.name
                val label = viewHolder.label
                label.setText(name)
                val weight = obj.weight
                val subtitle = viewHolder.subtitle
                val divider = viewHolder.divider
                // Only weight 2 rows show the divider and subtitle, and only while selected.
                if (weight == 2) {
                    divider.setVisibility(if (obj.selected) 0 else 8)
                    subtitle.setVisibility(if (obj.selected) 0 else 8)
                } else {
                    divider.setVisibility(8)
                    subtitle.setVisibility(8)
                }

                // startMarquee skips empty or multi-line text.
                if (obj.selected) {
                    startMarquee(label)
                }
            }
        }
    }

    /**
     * Header row for view type 0, filled from a Name.
     */
    class HeaderItemHolder(v: View) : RecyclerView.ViewHolder(v) {
        val header: AppCompatTextView

        init {
            // The layout must contain this id with this type; a missing view or another type fails
            // the cast when the holder is created.
            this.header = v.findViewById(R.id.header) as AppCompatTextView
        }
    }

    /**
     * Setting row for view type 2; progressView and badge change only for the Measure with count
     * 6.
     */
    class ProgressItemHolder(v: View) : RecyclerView.ViewHolder(v) {
        val badge: AppCompatImageView
        val icon: AppCompatImageView
        val progressView: RoundedSquareSectorEraseProgressView
        val spacer: Space
        val title: AppCompatTextView

        init {
            spacer = v.findViewById(R.id.space) as Space
            icon = v.findViewById(R.id.icon) as AppCompatImageView
            progressView = v.findViewById(R.id.progress) as
                    RoundedSquareSectorEraseProgressView
            title = v.findViewById(R.id.title) as AppCompatTextView
            badge = v.findViewById(R.id.badge) as AppCompatImageView
        }
    }

    /**
     * Switch row for view type 1, bound from a Choice.
     */
    class ToggleItemHolder(v: View) : RecyclerView.ViewHolder(v) {
        val divider: View
        val icon: AppCompatImageView
        val label: AppCompatTextView
        val spacer: Space
        val subtitle: AppCompatTextView

        init {
            spacer = v.findViewById(R.id.space) as Space
            divider = v.findViewById(R.id.divider)
            subtitle = v.findViewById(R.id.subtitle) as AppCompatTextView
            icon = v.findViewById(R.id.icon) as AppCompatImageView
            // The label comes from the title id in the switch layout.
            label = v.findViewById(R.id.title) as AppCompatTextView
        }
    }
}
