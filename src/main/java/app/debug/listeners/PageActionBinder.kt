/*
 * Adapter item of type 7 that supplies the debug button row layout. When its view holder is
 * created, it labels four buttons and wires each to a different listener class with its own action
 * code: 8, 10, 12 and 11. bind and release do no work, so labels and listeners are set once per
 * holder.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.core2.AppHelper
import debugui.BaseAdapter.BaseViewHolder

class PageActionBinder(val activity: DebActivity) : AdapterItem {

    init {
        AppHelper.decodeString("", "")
    }

    override fun getLayoutId(): Int = R.layout.activity_debug_bt
    override fun getType(): Int = 7

    /**
     * Listeners are attached here rather than in bind, so a reused holder keeps the activity and
     * codes it was created with.
     */
    override fun createViewHolder(view: View): BaseViewHolder {
        AppHelper.decodeString("", "")
        val holder = PageActionViewHolder(view)
        val activity = this.activity

        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_open_back_pa).apply {
            text = AppHelper.decodeString("", "")
            // Each listener receives the activity and an integer code; which action a code
            // triggers is decided inside that listener's class.
            setOnClickListener(DebugActionListener(activity, 8))
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_open_read_pdf).apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(MenuClickListener(activity, 10))
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_md_preview_pa).apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DebMenuClickListener(activity, 12))
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_world_convert_pa).apply {
            text = AppHelper.decodeString("", "")
            setOnClickListener(DebugActionClickListener(activity, 11))
        }
        return holder
    }

    override fun release() {
    }

    override fun bind(viewHolder: BaseViewHolder) {
        if (viewHolder is PageActionViewHolder) {
        }
    }

    class PageActionViewHolder(view: View) : BaseViewHolder(view)

}
