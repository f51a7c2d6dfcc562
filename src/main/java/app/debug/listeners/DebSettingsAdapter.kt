/*
 * Supplies a type-2 list item for the debug screen, with six checkboxes that mirror remote-config
 * and preference flags. createViewHolder wraps the given view in a CheckBoxHolder, sets two
 * decoded labels, and wires the header, action and footer clicks. For each box it assigns the
 * checked state before attaching the listener, so the first assignment runs before that box has a
 * listener to notify. bind re-reads the same six sources on a reused holder and reassigns only the
 * checked states. Both methods must read the same source and default for each box, or a rebound
 * row would show different values than a fresh one.
 */
package app.debug.listeners

import actions.ActionClickListener
import debugui.DebugToggleListener
import debugui.BaseAdapter.BaseViewHolder
import all.documentreader.filereader.office.viewer.R
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import app.ui2.BaseActivity
import app.common.PrefsHelper
import app.core2.AppHelper
import dismiss.DismissOnClick
import app.settings.RemoteConfig
import tasks.SwitchClickListener

class DebSettingsAdapter(val host: BaseActivity) : AdapterItem {

    override fun getType(): Int = 2

    override fun getLayoutId(): Int = R.layout.item_label_clear

    override fun createViewHolder(itemView: View): BaseViewHolder {
        val holder = CheckBoxHolder(itemView)
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_mid).apply {
            text = AppHelper.decodeString("", "")
        }

        // headerView and actionView are nullable, so their clicks are wired only when the layout
        // contains those containers.
        holder.headerView?.setOnClickListener(ActionClickListener(host, 10))

        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_main).apply {
            text = AppHelper.decodeString("", "")
        }
        // DismissOnClick receives this item as well as the host activity.
        holder.actionView?.setOnClickListener(DismissOnClick(this, host))
        val check2 = RemoteConfig.getInstance(host).isFsislEnabled()
        holder.checkBox1.isChecked = check2
        holder.checkBox1.setOnCheckedChangeListener(DebCheckedListener(host, 0))

        val check1 = RemoteConfig.getInstance(host).isMpsoalEnabled()
        holder.checkBox2.isChecked = check1
        holder.checkBox2.setOnCheckedChangeListener(SwitchToggleListener(host, 13))
        // The default of true leaves the box checked until the key has been written.
        val check3 = PrefsHelper.getInstance(
            RemoteConfig.getInstance(host).context
        ).getBoolean("", true)

        holder.checkBox3.isChecked = check3
        holder.checkBox3.setOnCheckedChangeListener(DebugToggleListener(host, 12))
        // The default of false leaves this box unchecked until the key has been written.
        val check4 = PrefsHelper.getInstance(RemoteConfig.getInstance(host).context
        ).getBoolean("", false)
        holder.checkBox4.isChecked = check4
        holder.checkBox4.setOnCheckedChangeListener(DebCheckedListener(host, 2))

        val check5 = PrefsHelper.getInstance(RemoteConfig.getInstance(host).context
        ).getBoolean("dpb_islcit", false)
        holder.checkBox5.isChecked = check5
        holder.checkBox5.setOnCheckedChangeListener(DebugSwitchListener(host, 11))
        val check6 = PrefsHelper.getInstance(RemoteConfig.getInstance(host).context
        ).getBoolean("", true)
        holder.checkBox6.isChecked = check6
        holder.checkBox6.setOnCheckedChangeListener(DebCheckedListener(host, 1))
        // SwitchClickListener receives index 5, the host and this item, so the footer click can
        // act on this adapter item.
        holder.footerView.setOnClickListener(
            SwitchClickListener(
                5, host, this
            )
        )
        return holder
    }

    /**
     * The listeners from createViewHolder stay attached, so any value here that differs from the
     * box's current state fires that box's listener with the new value.
     */
    override fun bind(holder: BaseViewHolder) {
        // Holders of any other class are left untouched.
        if (holder !is CheckBoxHolder) return
        val check2 = RemoteConfig.getInstance(host).isFsislEnabled()
        holder.checkBox1.isChecked = check2

        val check1 = RemoteConfig.getInstance(host).isMpsoalEnabled()
        holder.checkBox2.isChecked = check1
        val check3 = PrefsHelper.getInstance(
                    RemoteConfig.getInstance(host).context
                ).getBoolean("", true)
        holder.checkBox3.isChecked = check3

        val check4 = PrefsHelper.getInstance(RemoteConfig.getInstance(host).context
        ).getBoolean("", false)
        holder.checkBox4.isChecked = check4
        val check5 = PrefsHelper.getInstance(RemoteConfig.getInstance(host).context
        ).getBoolean("dpb_islcit", false)
        holder.checkBox5.isChecked = check5

        val check6 = PrefsHelper.getInstance(RemoteConfig.getInstance(host).context
        ).getBoolean("", true)
        holder.checkBox6.isChecked = check6
    }

    /**
     * Holds nothing that needs freeing, so the body is empty.
     */
    override fun release() {

    }

    /**
     * Looks up every view once, so createViewHolder and bind work with fields instead of repeated
     * lookups.
     */
    class CheckBoxHolder(view: View) : BaseViewHolder(view) {
        val headerView: View? = view.findViewById(R.id.header_container)
        val actionView: View? = view.findViewById(R.id.action_container)
        val checkBox1: AppCompatCheckBox = view.findViewById(R.id.checkbox1)
        val checkBox2: AppCompatCheckBox = view.findViewById(R.id.checkbox2)
        val checkBox3: AppCompatCheckBox = view.findViewById(R.id.checkbox3)
        val checkBox4: AppCompatCheckBox = view.findViewById(R.id.checkbox4)
        val checkBox5: AppCompatCheckBox = view.findViewById(R.id.checkbox5)
        val checkBox6: AppCompatCheckBox = view.findViewById(R.id.checkbox6)
        /**
         * Declared non-null, so building the holder fails if the layout lacks footer_container,
         * unlike the two nullable containers above.
         */
        val footerView: View = view.findViewById(R.id.footer_container)
    }
}
