/*
 * Adapter item of type 3 that shows a debug settings panel with seven switches, two numeric inputs
 * with apply buttons, and four action buttons. createViewHolder sets each switch either from a
 * DebugSettings property or from a PrefsHelper boolean under a DebugSettings key. It also fills
 * both inputs and attaches listeners built from an integer code, the activity and usually this
 * binder. bind later reads the same sources again, so a reused holder shows current values. The
 * binder also offers two helpers: a single-choice dialog, and a toast that hides the soft
 * keyboard.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.adapter.ClickDispatcher
import app.common.ActionClickListener
import app.common.PrefsHelper
import app.core2.AppHelper
import app.list.ItemClickListener
import app.ui3.ClickHandler
import debugui.BaseAdapter.BaseViewHolder
import debugui.DebugToggleListener
import tasks.SwitchClickListener

class SettingsItemBinder(val activity: DebActivity) : AdapterItem {

    init {
        AppHelper.decodeString("", "")
    }

    override fun getLayoutId(): Int = R.layout.activity_debug_pc2
    override fun getType(): Int = 3

    override fun createViewHolder(view: View): BaseViewHolder {
        val holder = SettingsViewHolder(view)
        val activity = this.activity

        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_action_first).apply {
            text = AppHelper.decodeString("", "")
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_price_first).apply {
            text = AppHelper.decodeString("", "")
        }
        // Checked state is assigned before the listener is attached, so the initial value does not
        // invoke DebugToggleListener. When the key is absent, the first and sixth switches default
        // to true and the fourth and seventh to false.
        holder.switchFirst?.apply {
            isChecked = PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getBoolean(
                DebugSettings.firstSwitchKey, true)
            setOnCheckedChangeListener(DebugToggleListener(activity, 10))
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_action_change_first).apply {
            text = AppHelper.decodeString("", "")
        }
        holder.switchSecond?.apply {
            // The second, third and fifth switches read DebugSettings properties instead of raw
            // preference keys.
            isChecked = DebugSettings.getSettings(activity).isSecondEnabled
            // BaseListAdapter serves as the checked-change listener for five switches, with codes
            // 13 to 17. DebugToggleListener takes codes 10 and 11 for the other two.
            setOnCheckedChangeListener(BaseListAdapter(activity, 14))
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_action_change).apply {
            text = AppHelper.decodeString("", "")
        }
        // The class is written fully qualified because the ItemClickListener imported from
        // app.list is the one used for the timeout button.
        holder.actionSecond?.setOnClickListener(ad.core.ItemClickListener(8, activity, this@SettingsItemBinder))
        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_action_second).apply {
            text = AppHelper.decodeString("", "")
        }
        holder.switchThird?.apply {
            isChecked = DebugSettings.getSettings(activity).isThirdEnabled
            setOnCheckedChangeListener(BaseListAdapter(activity, 16))
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_action_third).apply {
            text = AppHelper.decodeString("", "")
        }
        holder.switchFourth?.apply {
            isChecked = PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getBoolean(
                DebugSettings.fourthSwitchKey, false)
            setOnCheckedChangeListener(BaseListAdapter(activity, 17))
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.bt_action_fr).apply {
            text = AppHelper.decodeString("", "")
        }
        holder.switchSeventh?.apply {
            isChecked = PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getBoolean(
                DebugSettings.seventhSwitchKey, false)
            setOnCheckedChangeListener(DebugToggleListener(activity, 11))
        }
        holder.switchFifth?.apply {
            isChecked = DebugSettings.getSettings(activity).isFifthEnabled
            setOnCheckedChangeListener(BaseListAdapter(activity, 15))
        }
        holder.switchSixth?.apply {
            isChecked = PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getBoolean(
                DebugSettings.sixthSwitchKey, true)
            setOnCheckedChangeListener(BaseListAdapter(activity, 13))
        }
        // The timeout is stored as a Long, defaults to 15000 when absent, and is shown as decimal
        // text.
        holder.timeoutInput?.apply {
            val timeout = PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getLong(
                DebugSettings.timeoutKey, 15000L)
            setText(timeout.toString())
        }
        // Only the timeout and limit buttons receive the holder as well as the activity and this
        // binder.
        holder.timeoutAction?.setOnClickListener(ItemClickListener(3, holder, activity, this@SettingsItemBinder))
        holder.limitInput?.apply {
            val limit = PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getInt(2, DebugSettings.limitKey)
            setText(limit.toString())
        }
        holder.limitAction?.setOnClickListener(ClickHandler(2, holder, activity, this@SettingsItemBinder))

        // The remaining action buttons use a separate listener class each, with codes 4, 6 and 11;
        // actionSecond above uses code 8.
        holder.actionFirst?.setOnClickListener(ActionClickListener(4, activity, this@SettingsItemBinder))
        holder.actionThird?.setOnClickListener(SwitchClickListener(6, activity, this@SettingsItemBinder))
        holder.actionFourth?.setOnClickListener(ClickDispatcher(11, activity, this@SettingsItemBinder))
        return holder
    }

    /**
     * Each view is looked up once per holder and kept nullable. Every use goes through ?., so a
     * layout missing one of these ids leaves that control unset instead of throwing.
     */
    class SettingsViewHolder(view: View) : BaseViewHolder(view) {
        init {
            AppHelper.decodeString("", "")
        }
        val switchFirst: SwitchCompat? = view.findViewById(R.id.switch_pp)
        val switchSecond: SwitchCompat? = view.findViewById(R.id.switch_pp2)
        val switchThird: SwitchCompat? = view.findViewById(R.id.switch_pp3)
        val switchFourth: SwitchCompat? = view.findViewById(R.id.switch_pp4)
        val switchFifth: SwitchCompat? = view.findViewById(R.id.switch_pp5)
        val switchSixth: SwitchCompat? = view.findViewById(R.id.switch_pp6)
        val switchSeventh: SwitchCompat? = view.findViewById(R.id.switch_pp7)
        val timeoutInput: android.widget.EditText? = view.findViewById(R.id.et_np)
        val timeoutAction: android.widget.TextView? = view.findViewById(R.id.bt_action_op)
        val limitInput: android.widget.EditText? = view.findViewById(R.id.et_np2)
        val limitAction: android.widget.TextView? = view.findViewById(R.id.bt_action_op2)
        val actionFirst: View? = view.findViewById(R.id.bt_action_pp)
        val actionSecond: View? = view.findViewById(R.id.bt_action_pp2)
        val actionThird: View? = view.findViewById(R.id.bt_action_pp3)
        val actionFourth: View? = view.findViewById(R.id.bt_action_pp4)
    }

    /**
     * Refreshes every switch and both inputs from storage, using the same sources and defaults as
     * createViewHolder, and leaves all listeners as created. Because the switch listeners are
     * already attached here, assigning a different checked value fires them.
     */
    override fun bind(viewHolder: BaseViewHolder) {
        if (viewHolder is SettingsViewHolder) {
            val holder = viewHolder as SettingsViewHolder
            val activity = this.activity
            holder.switchFirst?.isChecked = PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getBoolean(
                DebugSettings.firstSwitchKey,
                true
            )
            holder.switchSecond?.isChecked = DebugSettings.getSettings(activity).isSecondEnabled
            holder.switchThird?.isChecked = DebugSettings.getSettings(activity).isThirdEnabled
            holder.switchFourth?.isChecked = PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getBoolean(
                DebugSettings.fourthSwitchKey,
                false
            )
            holder.switchFifth?.isChecked = DebugSettings.getSettings(activity).isFifthEnabled
            holder.switchSixth?.isChecked = PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getBoolean(
                DebugSettings.sixthSwitchKey,
                true
            )
            holder.switchSeventh?.isChecked = PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getBoolean(
                DebugSettings.seventhSwitchKey,
                false
            )
            
            // setText replaces any text the user typed but did not apply.
            holder.timeoutInput?.setText(
                PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getLong(
                    DebugSettings.timeoutKey, 15000L
                ).toString()
            )
            holder.limitInput?.setText(
                PrefsHelper.holder.getInstance(DebugSettings.getSettings(activity).context).getInt(
                    2, DebugSettings.limitKey
                ).toString()
            )
        }
    }

    override fun release() {
    }

    /**
     * Builds and shows the dialog in one step, with items as the choices and checkedItem
     * preselected. A selection is forwarded by wrapping onSelect in ClickListener with code 1. No
     * title or buttons are set, and the dialog is not returned to the caller.
     */
    fun showSingleChoiceDialog(items: Array<out String>, checkedItem: Int, onSelect: (Int) -> Unit) {
        AlertDialog.Builder(activity).apply {
            setSingleChoiceItems(items, checkedItem, ClickListener(onSelect,1))
            show()
        }
    }

    /**
     * Shows a short toast, then hides the soft keyboard for the window that holds view.
     */
    fun showToastAndHideKeyboard(view: View) {
        val msg = AppHelper.decodeString("", "")
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        // getWindowToken is null while view is not attached to a window.
        val windowToken = view.getWindowToken()
        // Any failure in getting the input service or hiding the keyboard is caught and only
        // printed. The toast has already been shown by then, and the caller continues normally.
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

}
