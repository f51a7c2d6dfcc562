/*
 * Supplies the debug list's block of switches. createViewHolder finds 23 SwitchCompat views by id
 * and sets ten title texts, then bind sets each switch's checked state and attaches its change
 * listener. Fifteen switches read a boolean preference through PrefsHelper, seven are always shown
 * unchecked, and the file-cache switch reads a value memoised on DebugSettings. Each listener is
 * one of five classes built with the activity and a number, so the class and number together
 * decide what a toggle does. getType reports 1 and release does nothing.
 */
package app.debug.listeners

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.common.PrefsHelper
import app.core2.AppHelper
import debugui.BaseAdapter
import debugui.DebugToggleListener

class DebugSwitchBinder(activity: DebActivity) : AdapterItem {
    val activity: DebActivity

    init {
        AppHelper.decodeString("", "")
        this.activity = activity
    }

    override fun getLayoutId(): Int {
        return R.layout.item_switch
    }

    override fun bind(viewHolder: BaseAdapter.BaseViewHolder) {
        // bind does nothing unless it is given a SwitchViewHolder, like the ones createViewHolder
        // returns.
        if (viewHolder !is SwitchViewHolder) {
            return
        }

        // For every switch, the checked state is set before the listener is attached, so on a
        // holder's first bind setting the state triggers no listener. A null view from an absent
        // id is skipped by ?.apply.
        viewHolder.firstToggle?.apply {
            // Preference-backed switches read their key with false as the default, so a key that
            // was never written shows unchecked.
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_FIRST, false)
            // No listener class gets the same number twice across the switches. For example,
            // DebugSwitchListener uses 6 to 10 and DebCheckChangeListener uses 5 to 9, so each
            // class-and-number pair belongs to one switch.
            setOnCheckedChangeListener(DebugSwitchListener(activity, 6))
        }

        viewHolder.cacheToggle?.apply {
            DebugSettings.getInstance(activity)
            // Shown unchecked on every bind with no stored value read. The report, log, trace,
            // leak, crash and strict switches behave the same way.
            isChecked = false
            setOnCheckedChangeListener(SwitchToggleListener(activity, 7))
        }

        viewHolder.sharedPrefToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_SHARED_PREF, false)
            setOnCheckedChangeListener(DebCheckChangeListener(activity, 6))
        }

        viewHolder.debugModeToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_DEBUG_MODE, false)
            setOnCheckedChangeListener(SwitchToggleListener(activity, 8))
        }

        viewHolder.verboseToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_VERBOSE, false)
            setOnCheckedChangeListener(DebugToggleListener(activity, 7))
        }

        viewHolder.fileCacheToggle?.apply {
            val settings = DebugSettings.getInstance(activity)
            // The preference is read only while cachedFileCache is null. Once it is set, later
            // binds of any holder reuse the memoised value rather than rereading the preference.
            if (settings.cachedFileCache == null) {
                settings.cachedFileCache = PrefsHelper.getInstance(settings.context)
                    .getBoolean(DebugSettings.KEY_FILE_CACHE, false)
            }

            val isCacheEnabled = settings.cachedFileCache
            // The field's type is nullable, so false is used if it is still null.
            isChecked = isCacheEnabled ?: false
            // BaseListAdapter serves as the change listener here with 10, while the theme, report
            // and strict switches use 9, 11 and 12.
            setOnCheckedChangeListener(BaseListAdapter(activity, 10))
        }

        viewHolder.networkToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_NETWORK, false)
            setOnCheckedChangeListener(DebugSwitchListener(activity, 8))
        }

        viewHolder.memoryToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_MEMORY, false)
            setOnCheckedChangeListener(SwitchToggleListener(activity, 9))
        }

        viewHolder.renderToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_RENDER, false)
            setOnCheckedChangeListener(DebugToggleListener(activity, 8))
        }

        viewHolder.reportToggle?.apply {
            DebugSettings.getInstance(activity)
            isChecked = false
            setOnCheckedChangeListener(BaseListAdapter(activity, 11))
        }

        viewHolder.logToggle?.apply {
            DebugSettings.getInstance(activity)
            isChecked = false
            setOnCheckedChangeListener(DebCheckChangeListener(activity, 7))
        }

        viewHolder.traceToggle?.apply {
            DebugSettings.getInstance(activity)
            isChecked = false
            setOnCheckedChangeListener(DebugSwitchListener(activity, 9))
        }

        viewHolder.leakToggle?.apply {
            DebugSettings.getInstance(activity)
            isChecked = false
            setOnCheckedChangeListener(DebCheckChangeListener(activity, 8))
        }

        viewHolder.autoSaveToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_AUTO_SAVE, false)
            setOnCheckedChangeListener(SwitchToggleListener(activity, 10))
        }

        viewHolder.crashToggle?.apply {
            DebugSettings.getInstance(activity)
            isChecked = false
            setOnCheckedChangeListener(DebugToggleListener(activity, 9))
        }

        viewHolder.strictToggle?.apply {
            DebugSettings.getInstance(activity)
            isChecked = false
            setOnCheckedChangeListener(BaseListAdapter(activity, 12))
        }

        viewHolder.gridToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_GRID, false)
            setOnCheckedChangeListener(DebugSwitchListener(activity, 10))
        }

        viewHolder.fontToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_FONT, false)
            setOnCheckedChangeListener(DebCheckChangeListener(activity, 9))
        }

        viewHolder.scrollToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_SCROLL, false)
            setOnCheckedChangeListener(SwitchToggleListener(activity, 11))
        }

        viewHolder.ads?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_ADS, false)
            setOnCheckedChangeListener(DebCheckChangeListener(activity, 5))
        }

        viewHolder.proToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_PRO, false)
            setOnCheckedChangeListener(DebugToggleListener(activity, 6))
        }

        viewHolder.themeToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_THEME, false)
            setOnCheckedChangeListener(BaseListAdapter(activity, 9))
        }

        viewHolder.languageToggle?.apply {
            isChecked = PrefsHelper.getInstance(DebugSettings.getInstance(activity).context)
                .getBoolean(DebugSettings.KEY_LANGUAGE, false)
            setOnCheckedChangeListener(DebugSwitchListener(activity, 7))
        }

    }

    /**
     * Only toggle_1_title to toggle_10_title get text here, each from AppHelper.decodeString. Any
     * other title views keep whatever the inflated layout holds.
     */
    override fun createViewHolder(view: View): BaseAdapter.BaseViewHolder {
        val holder = SwitchViewHolder(view)

        holder.itemView.findViewById<AppCompatTextView>(R.id.toggle_1_title).text =
            AppHelper.decodeString("", "")
        holder.itemView.findViewById<AppCompatTextView>(R.id.toggle_2_title).text =
            AppHelper.decodeString("", "")
        holder.itemView.findViewById<AppCompatTextView>(R.id.toggle_3_title).text =
            AppHelper.decodeString("", "")
        holder.itemView.findViewById<AppCompatTextView>(R.id.toggle_4_title).text =
            AppHelper.decodeString("", "")
        holder.itemView.findViewById<AppCompatTextView>(R.id.toggle_5_title).text =
            AppHelper.decodeString("", "")
        holder.itemView.findViewById<AppCompatTextView>(R.id.toggle_6_title).text =
            AppHelper.decodeString("", "")
        holder.itemView.findViewById<AppCompatTextView>(R.id.toggle_7_title).text =
            AppHelper.decodeString("", "")
        holder.itemView.findViewById<AppCompatTextView>(R.id.toggle_8_title).text =
            AppHelper.decodeString("", "")
        holder.itemView.findViewById<AppCompatTextView>(R.id.toggle_9_title).text =
            AppHelper.decodeString("", "")
        holder.itemView.findViewById<AppCompatTextView>(R.id.toggle_10_title).text =
            AppHelper.decodeString("", "")

        return holder
    }

    /**
     * This item keeps no dialog, selection or other held object, so there is nothing to clear.
     */
    override fun release() {}

    override fun getType(): Int {
        // 1 marks the switch row, distinct from the button row's 6.
        return 1
    }

    /**
     * Switch lookups run once per holder as its properties initialise. A field is null when its id
     * is absent from the view, which the ?.apply calls in bind tolerate.
     */
    class SwitchViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {
        init {
            AppHelper.decodeString("", "")
        }

        /**
         * Field names do not follow id order: cacheToggle is toggle_1 and firstToggle is
         * toggle_16. bind also visits the switches in its own order, so match switches by field,
         * not by position.
         */
        val cacheToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_1)
        val sharedPrefToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_2)
        val debugModeToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_3)
        val verboseToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_4)
        val fileCacheToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_5)
        val networkToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_6)
        val memoryToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_7)
        val renderToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_8)
        val logToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_9)
        val traceToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_10)
        val leakToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_11)
        val autoSaveToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_12)
        val crashToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_13)
        val strictToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_14)
        val reportToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_15)
        val firstToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_16)
        val gridToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_17)
        val fontToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_18)
        val scrollToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_19)
        val ads: SwitchCompat? = itemView.findViewById(R.id.toggle_20)
        val proToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_21)
        val themeToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_22)
        val languageToggle: SwitchCompat? = itemView.findViewById(R.id.toggle_23)
    }
}
