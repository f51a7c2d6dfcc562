/*
 * Supplies the debug list's button row. createViewHolder looks up six buttons in the item_buttons
 * layout and gives each a click listener carrying the activity and a fixed action number, while
 * bind does no per-item work. release cancels notifications through the held NotificationHelper,
 * if one is set, and clears the selected item. getType returns 6 to tell this row apart from other
 * item kinds.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import android.view.View
import app.core2.AppHelper
import app.debug.ui.ActionClickListener
import app.install.NotificationHelper
import ad.core.ItemClickListener
import debugui.BaseAdapter
import model.FileItem

class DebugButtonBinder(activity: DebActivity) : AdapterItem {
    /**
     * Null until assigned from outside; while it is null, release() skips the cancel.
     */
    var dialog: NotificationHelper? = null
    var selectedItem: FileItem? = null
    val activity: DebActivity

    init {
        AppHelper.decodeString("", "")
        this.activity = activity
    }

    override fun getLayoutId(): Int {
        return R.layout.item_buttons
    }

    override fun bind(viewHolder: BaseAdapter.BaseViewHolder) {
        val holder = viewHolder as? ButtonViewHolder
    }

    override fun createViewHolder(view: View): BaseAdapter.BaseViewHolder {
        AppHelper.decodeString("", "")
        val holder = ButtonViewHolder(view)

        // Listeners are attached once when the holder is made, not in bind. ActionClickListener
        // and ItemClickListener also receive this binder, while the other listeners get only the
        // activity.
        holder.itemView.findViewById<View>(R.id.test_btn).setOnClickListener(
            DialogActionClickListener(activity, 8)
        )
        holder.itemView.findViewById<View>(R.id.debug_action_btn)
            .setOnClickListener(ActionClickListener(8, this, activity))
        holder.itemView.findViewById<View>(R.id.test_font).setOnClickListener(
            ItemClickListener(7, this, activity)
        )
        holder.itemView.findViewById<View>(R.id.run_tests_btn).setOnClickListener(
            DebMenuClickListener(activity, 11)
        )
        holder.itemView.findViewById<View>(R.id.clear_all_btn).setOnClickListener(
            DebugActionClickListener(activity, 10)
        )
        holder.itemView.findViewById<View>(R.id.stop_btn).setOnClickListener(
            DialogActionClickListener(activity, 9)
        )

        return holder
    }

    override fun release() {
        dialog?.getNotificationManager(activity)?.cancelAll()
        selectedItem = null
    }

    override fun getType(): Int {
        return 6
    }

    class ButtonViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView)
}
