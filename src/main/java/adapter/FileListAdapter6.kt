/*
 * Shows a list of MenuItem rows for the current file, all with one layout and view type. A full
 * bind sets each row's icon and title from its id and from currentFile, and shows the divider and
 * subtitle when the item is checked. Partial binds keyed by the three payload strings update only
 * part of a row: an animated progress indicator driven by progress, a loading or idle state driven
 * by eraseMode, and the checked-state views. Callers set progress or eraseMode first and then
 * notify with the matching payload, since the binder reads those fields at bind time. Each row's
 * click is handled by an ActionLambda given this adapter and the item.
 */
package adapter

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.dratetro.view.SectorEraseProgressView
import android.animation.ValueAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import R.AnimationUpdateDispatcher
import core.AppHelper
import app.dialog.ActionLambda
import app.dialog.DialogHelper
import app.norrevex.NorreVexLoader
import app.norrevex.LoadState
import app.menu.MenuBuilder
import app.menu.MenuItem
import model.FileItem
import app.editor.task.TaskRunner
import app.tasks4.ViewUtils

class FileListAdapter6(
    val activity: Activity,
    var currentFile: FileItem?,
    var items: ArrayList<MenuItem>,
    val listener: DialogHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by the progress payload; only 0..100 draws the indicator, and any other value hides and
     * resets it.
     */
    var progress: Int = 0

    var eraseMode = false

    val inflater: LayoutInflater = LayoutInflater.from(activity)

    val viewType = 1

    /**
     * Computed once at construction from the items given then; it becomes -1 if no item has that
     * id and does not change when items is replaced.
     */
    var targetPosition =
        indexOfItem(AppHelper.decodeString("", ""))

    companion object {
        // Stored once, so the values passed to notifyItemChanged and those checked with contains
        // in onBindViewHolder are equal strings.
        val PAYLOAD_SELECTION = AppHelper.decodeString("", "")
        val PAYLOAD_PROGRESS = AppHelper.decodeString("", "")
        val PAYLOAD_STATE = AppHelper.decodeString("", "")

        // Empty text and text that already contains a line break are skipped; otherwise a
        // TaskRunner is posted to the view's queue, so it runs after the current layout pass.
        fun ensureTextVisible(title: AppCompatTextView) {
            val text = title.text.toString()

            if (text.isEmpty()) return
            if (text.contains("\n")) return

            title.post(TaskRunner(title, 25))
        }
    }

    /**
     * Linear scan that returns the first match, so a duplicate id later in the list is never
     * found; returns -1 when nothing matches.
     */
    fun indexOfItem(id: String?): Int {
        var index = 0
        for (item in items) {
            if (item.id == id) return index
            index++
        }
        return -1
    }

    /**
     * Out-of-range positions, including -1 from indexOfItem, are ignored; otherwise the item is
     * unchecked and only the selection part of the row is rebound.
     */
    fun resetItemState(position: Int, animate: Boolean) {
        if (position < 0 || position >= items.size) return

        val item = items[position]
        item.checked = false

        notifyItemChanged(position, PAYLOAD_SELECTION)
    }

    override fun getItemCount(): Int = items.size
    override fun getItemViewType(position: Int): Int = viewType

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // With no payload the call falls through to the full two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Holders of any other type are left untouched.
        val vh = (holder as? ItemViewHolder) ?: return

        // Payloads can arrive together and are applied in the order progress, state, selection, so
        // a selection payload in the same batch overrides the divider and subtitle visibility set
        // above.
        if (payloads.contains(PAYLOAD_PROGRESS)) {
            val item = items[position]

            if (item.id == AppHelper.decodeString("", "")) {
                if (progress in 0..100) {
                    vh.progressView.visibility = View.VISIBLE

                    // Maps the 0..100 value to a fraction, for example 40 becomes 0.4f.
                    val targetProgress = progress / 100f
                    val smoothInterpolator = AccelerateDecelerateInterpolator()
                    val clamped = targetProgress.coerceIn(0f, 1f)

                    // A zero start is nudged to 0.001f, so the animator starts from a nonzero
                    // value when the target is above zero.
                    if (vh.progressView.progress == 0f && clamped > 0f) {
                        vh.progressView.progress = 0.001f
                    }

                    // The previous animator is cancelled before a new one is started, so two
                    // animations never update the same view at once.
                    vh.progressView.progressAnimator?.cancel()

                    // Animates from the view's current progress to the new fraction over 150 ms,
                    // with the update listener writing each frame back to the view.
                    val animator = ValueAnimator.ofFloat(vh.progressView.progress, clamped).apply {
                        duration = 150
                        interpolator = smoothInterpolator
                        addUpdateListener(AnimationUpdateDispatcher(vh.progressView, 1))
                    }

                    animator.start()
                    vh.progressView.progressAnimator = animator

                    vh.divider.visibility = View.GONE
                    vh.subtitle.visibility = View.GONE
                    vh.statusIcon.apply {
                        setImageResource(R.drawable.ic_already_done)
                        visibility = View.VISIBLE
                    }
                } else {
                    vh.progressView.visibility = View.INVISIBLE
                    vh.progressView.reset()
                    vh.statusIcon.visibility = View.GONE
                    vh.divider.visibility = if (item.checked) View.VISIBLE else View.GONE
                    vh.subtitle.visibility = if (item.checked) View.VISIBLE else View.GONE
                    if (item.checked) ensureTextVisible(vh.title)
                }
            }
        }

        if (payloads.contains(PAYLOAD_STATE)) {
            val item = items[position]

            if (item.id == AppHelper.decodeString("", "")) {
                // In erase mode the row returns to its idle look, showing the divider and subtitle
                // only when checked; otherwise it shows the loading icon and hides the progress
                // view.
                if (eraseMode) {
                    vh.progressView.visibility = View.INVISIBLE
                    vh.progressView.reset()
                    vh.statusIcon.visibility = View.GONE
                    vh.divider.visibility = if (item.checked) View.VISIBLE else View.GONE
                    vh.subtitle.visibility = if (item.checked) View.VISIBLE else View.GONE
                    if (item.checked) ensureTextVisible(vh.title)
                } else {
                    vh.progressView.visibility = View.INVISIBLE
                    vh.progressView.reset()
                    vh.divider.visibility = View.GONE
                    vh.subtitle.visibility = View.GONE
                    vh.statusIcon.apply {
                        setImageResource(R.drawable.ic_loading)
                        visibility = View.VISIBLE
                    }
                }
            }
        }

        if (payloads.contains(PAYLOAD_SELECTION)) {
            val item = items[position]
            vh.divider.visibility = if (item.checked) View.VISIBLE else View.GONE
            vh.subtitle.visibility = if (item.checked) View.VISIBLE else View.GONE
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = view.findViewById(R.id.icon_view)
        val title: AppCompatTextView = view.findViewById(R.id.title_view)
        val divider: View = view.findViewById(R.id.divider)
        val subtitle: AppCompatTextView = view.findViewById(R.id.subtitle_view)
        val progressView: SectorEraseProgressView = view.findViewById(R.id.sectorEraseProgressView)
        val statusIcon: AppCompatImageView = view.findViewById(R.id.status_icon)
    }

    /**
     * Every row uses the same layout whatever viewType is passed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_list_deb_menu4, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = (holder as? ItemViewHolder) ?: return
        val item = items[position]
        val ctx = activity

        // For this id the row follows currentFile: a selected file gets the done icon and the
        // a_kern string, otherwise the item's own icon and label. With a null currentFile, the
        // icon and title are not set in this bind.
        if (item.id == AppHelper.decodeString("", "")) {
            val file = currentFile
            if (file != null) {
                if (file.isSelected()) {
                    vh.icon.setImageResource(R.drawable.ic_skipped_done)
                    vh.title.text = ctx.getString(R.string.a_kern)
                } else {
                    vh.icon.setImageResource(MenuBuilder.iconFor(item))
                    vh.title.text = item.label
                }
            }
        } else if (item.id == AppHelper.decodeString("", "")) {
            val file = currentFile
            if (file != null) {
                vh.icon.setImageResource(R.drawable.ic_bookmark_done)
                vh.title.text = ctx.getString(R.string.bookmark)
            }
        } else {
            vh.icon.setImageResource(MenuBuilder.iconFor(item))
            vh.title.text = item.label
        }

        if (item.id == AppHelper.decodeString("", "")) {
            // While NorreVexLoader reports Loading, this row shows only the loading icon and hides
            // the checked-state views.
            if (NorreVexLoader.loadState is LoadState.Loading) {
                vh.subtitle.visibility = View.GONE
                vh.divider.visibility = View.GONE
                vh.statusIcon.apply {
                    setImageResource(R.drawable.ic_loading)
                    visibility = View.VISIBLE
                }
            } else {
                vh.statusIcon.visibility = View.GONE
                vh.divider.visibility = if (item.checked) View.VISIBLE else View.GONE
                vh.subtitle.visibility = if (item.checked) View.VISIBLE else View.GONE
            }
        } else {
            vh.divider.visibility = if (item.checked) View.VISIBLE else View.GONE
            vh.subtitle.visibility = if (item.checked) View.VISIBLE else View.GONE
        }

        // The listener is replaced on each bind, so it always refers to the item now at this
        // position.
        ViewUtils.setClickListener(vh.itemView, ActionLambda(7, this, item))
    }
}
