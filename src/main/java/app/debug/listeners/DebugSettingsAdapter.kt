/*
 * Builds and fills one page of debug controls inside a list adapter. The nested holder looks up
 * every switch, row, label and input in the page's layout once. createViewHolder then writes
 * device and build text, sets each stored switch state and attaches one click or change listener
 * per control. bind writes the stored values into the switches and inputs again. Everything read
 * comes from DebugSettings.get(activity) or from the PrefsHelper instance for that object's
 * context. Each switch is given its state before its change listener is attached, so loading a
 * value never reaches a handler.
 */
package app.debug.listeners

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import app.common.PrefsHelper
import app.debug.input.InputActionClickListener
import app.debug.ui.ActionClickListener
import app.dialog.Consumer2
import app.tasks4.ViewUtils
import app.ui.actions.UiActionHandler
import app.util.AppUtils
import debugui.BaseAdapter.BaseViewHolder
import debugui.DebugToggleListener
import strings.StringDecoder
/**
 * Supplies one page to the adapter: getType and getLayoutId identify it, createViewHolder wires it
 * up and bind fills in values. The only field is the activity, which serves as the Context for
 * DebugSettings, the Toast, the input method service and the dialog builder.
 */
class DebugSettingsAdapter(val activity: DebActivity) : AdapterItem {
    /**
     * Every field is nullable and every use goes through ?., so a layout without one of these ids
     * leaves that field null and its setup is skipped. Kotlin casts each lookup to the declared
     * type, so an id that points at a view of another class throws ClassCastException while the
     * holder is built.
     */
    class SettingsViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * The ordinal field names do not follow layout order. The id on each line is the only link
         * to its control; for example, switchTwentyTenth is sw_proxy_integrity.
         */
        val switchFirst: SwitchCompat? = view.findViewById(R.id.switch_dev_mode_jank)
        val switchSecond: SwitchCompat? = view.findViewById(R.id.switch_synthetic_metrics)
        val switchThird: SwitchCompat? = view.findViewById(R.id.switch_synthetic_color_grading)
        val switchFourth: SwitchCompat? = view.findViewById(R.id.switch_synthetic_camera_stream)
        val switchFifth: SwitchCompat? = view.findViewById(R.id.switch_denoise_camera_stream)
        val switchSixth: SwitchCompat? = view.findViewById(R.id.switch_synthetic_surface_control)
        val switchSeventh: SwitchCompat? = view.findViewById(R.id.switch_performance_recovery)
        /**
         * Header rows are click targets only. The first two are wired through
         * ViewUtils.setDebouncedClick and the last two through plain listeners.
         */
        val headerRowFirst: View? = view.findViewById(R.id.syn_thermalt_throttling)
        val headerRowSecond: View? = view.findViewById(R.id.syn_low_memory_mode)
        val headerRowThird: View? = view.findViewById(R.id.bad_frames_over_threshold)
        val headerRowFourth: View? = view.findViewById(R.id.slow_frames_over_threshold)
        val switchEighth: SwitchCompat? = view.findViewById(R.id.sw_show_single_frames_first)
        val switchNinth: SwitchCompat? = view.findViewById(R.id.sw_fps_from_max_handle_bitmap_min)
        val switchTenth: SwitchCompat? = view.findViewById(R.id.sw_camera_value)
        val switchEleventh: SwitchCompat? = view.findViewById(R.id.sw_heavy_bundle)
        val switchTwelfth: SwitchCompat? = view.findViewById(R.id.sw_fake)
        val switchThirteenth: SwitchCompat? = view.findViewById(R.id.sw_backup_2)
        val switchFourteenth: SwitchCompat? = view.findViewById(R.id.sw_blocking_calls)
        val switchFifteenth: SwitchCompat? = view.findViewById(R.id.sw_force_broken_preference)
        val switchSixteenth: SwitchCompat? = view.findViewById(R.id.sw_app_settings_glide)
        val switchSeventeenth: SwitchCompat? = view.findViewById(R.id.sw_crash_hard)
        val switchEighteenth: SwitchCompat? = view.findViewById(R.id.sw_show_single_frames_slowest)
        val switchNineteenth: SwitchCompat? = view.findViewById(R.id.sw_show_single_frames_biggest)
        val switchTwentieth: SwitchCompat? = view.findViewById(R.id.sw_proxy_1)
        val switchTwentyFirst: SwitchCompat? = view.findViewById(R.id.switch_force_broken_anr)
        val switchTwentySecond: SwitchCompat? = view.findViewById(R.id.sw_auto_interactions)
        val switchTwentyThird: SwitchCompat? = view.findViewById(R.id.sw_protect_layer)
        val switchTwentyFourth: SwitchCompat? = view.findViewById(R.id.sw_beta_analytics)
        val switchTwentyFifth: SwitchCompat? = view.findViewById(R.id.sw_slow_network)
        /**
         * intervalInput is written with fixed text. intervalLabel is the clickable partner that
         * receives the holder in createViewHolder.
         */
        val intervalInput: EditText? = view.findViewById(R.id.debugFirstLabel)
        val intervalLabel: TextView? = view.findViewById(R.id.txt_interval)
        val switchTwentySixth: SwitchCompat? = view.findViewById(R.id.switch_frame_metrics)
        val switchTwentySeventh: SwitchCompat? = view.findViewById(R.id.switch_precise_frame_meter)
        val switchTwentyEighth: SwitchCompat? = view.findViewById(R.id.sw_show_single_frames)
        /**
         * Labels and inputs come in pairs: each clickable valueLabel sits beside a valueInput that
         * is filled from preferences, from DebugSettings or from fixed text.
         */
        val valueLabelFirst: TextView? = view.findViewById(R.id.debugSecondLabel)
        val valueInputFirst: EditText? = view.findViewById(R.id.debugSecondLabelMin)
        val valueLabelSecond: TextView? = view.findViewById(R.id.value_label_second)
        val valueInputSecond: EditText? = view.findViewById(R.id.debugSecondLabelMax)
        val valueLabelThird: TextView? = view.findViewById(R.id.value_label_third)
        val valueInputThird: EditText? = view.findViewById(R.id.debugFirst)
        val valueLabelFourth: TextView? = view.findViewById(R.id.value_label_fourth)
        val valueInputFourth: EditText? = view.findViewById(R.id.debugThirdLabelMin)
        val valueLabelFifth: TextView? = view.findViewById(R.id.value_label_fifth)
        val valueInputFifth: EditText? = view.findViewById(R.id.debugThirdLabelMax)
        val valueLabelSixth: TextView? = view.findViewById(R.id.value_label_sixth)
        val valueLabelSeventh: TextView? = view.findViewById(R.id.value_label_seventh)
        val valueInputSixth: EditText? = view.findViewById(R.id.debugThird)
        val valueLabelEighth: TextView? = view.findViewById(R.id.value_label_eighth)
        val switchTwentyNinth: SwitchCompat? = view.findViewById(R.id.switch_book_motivation_popup)
        /**
         * The row fields are plain Views used only as click targets. None of them carries a stored
         * state.
         */
        val rowFirst: View? = view.findViewById(R.id.row_dev_mode_jank)
        val rowSecond: View? = view.findViewById(R.id.row_synthetic_metrics)
        val switchThirtieth: SwitchCompat? = view.findViewById(R.id.sw_quern)
        val switchThirtyFirst: SwitchCompat? = view.findViewById(R.id.sw_synthetic_modern_settings)
        val rowThird: View? = view.findViewById(R.id.mlkit_ocr)
        val rowFourth: View? = view.findViewById(R.id.mlkit_indian_ocr)
        val rowFifth: View? = view.findViewById(R.id.mlkit_entity_extraction)
        val rowSixth: View? = view.findViewById(R.id.premium_entry)
        val rowSeventh: View? = view.findViewById(R.id.mlkit_image_labeling)
        val rowEighth: View? = view.findViewById(R.id.mlkit_language_id)
        val rowNinth: View? = view.findViewById(R.id.mlkit_smart_reply)
        val rowTenth: View? = view.findViewById(R.id.connected_devices_button)
        val rowEleventh: View? = view.findViewById(R.id.row_beta_analytics)
        val rowTwelfth: View? = view.findViewById(R.id.mlkit_translate)
        val rowThirteenth: View? = view.findViewById(R.id.mlkit_digital_ink)
        val rowFourteenth: View? = view.findViewById(R.id.voice_search_button)
        val rowFifteenth: View? = view.findViewById(R.id.mlkit_barcode)
        val rowSixteenth: View? = view.findViewById(R.id.mlkit_face_detection)
        val rowSeventeenth: View? = view.findViewById(R.id.proxy_row_auto_interactions)
        val rowEighteenth: View? = view.findViewById(R.id.mlkit_text_detection)
        val rowNineteenth: View? = view.findViewById(R.id.save_log_sqlite_button)
        /**
         * Only bind writes this input. createViewHolder leaves it with whatever the layout
         * inflates.
         */
        val cacheSizeInput: EditText? = view.findViewById(R.id.debugFirstFirst)
        val switchTwentyTenth: SwitchCompat? = view.findViewById(R.id.sw_proxy_integrity)
    }

    override fun getType(): Int = 0

    /**
     * All ids the holder looks up come from this layout. The lookups in createViewHolder that do
     * not use ?. need their ids to be present in it.
     */
    override fun getLayoutId(): Int = R.layout.debug_settings_tab

    @SuppressLint("")
    override fun bind(viewHolder: BaseViewHolder) {
        // A holder of any other class is ignored, so bind writes nothing for it. If this holder
        // came from createViewHolder, its change listeners are already attached. Assigning
        // isChecked to a different state then calls that switch's listener, while assigning the
        // same state does not.
        if (viewHolder is SettingsViewHolder) {
            val holder = viewHolder

            // Initialize switches with stored values
            // Fixed values; the settings instance is still obtained first
            holder.switchEighth?.let {
                DebugSettings.get(activity)
                it.isChecked = false
            }
            holder.switchNinth?.let {
                DebugSettings.get(activity)
                it.isChecked = false
            }
            // The switch shows on only when the stored int equals exactly 1. Any other value, such
            // as 2, shows it off; the same rule applies to KEY_FAKE and KEY_BLOCKING_CALLS.
            holder.switchTenth?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getInt(0, DebugSettings.KEY_CAMERA_VALUE) == 1
            holder.switchEleventh?.let {
                DebugSettings.get(activity)
                it.isChecked = false
            }
            holder.switchTwelfth?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getInt(0, DebugSettings.KEY_FAKE) == 1
            // The boolean keys use the default passed here when no value is stored, so this switch
            // starts off on a fresh install.
            holder.switchThirteenth?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_BACKUP_2, false)
            holder.switchFourteenth?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getInt(0, DebugSettings.KEY_BLOCKING_CALLS) == 1
            holder.switchFifteenth?.let {
                DebugSettings.get(activity)
                it.isChecked = false
            }
            holder.switchSixteenth?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_APP_SETTINGS_GLIDE, false)
            // These four states come from DebugSettings accessors rather than raw preference
            // reads. Whatever those accessors compute is shown as is.
            holder.switchTwentieth?.isChecked = DebugSettings.get(activity).isFakeP2()
            holder.switchSeventeenth?.isChecked = DebugSettings.get(activity).crashHardEnabled
            holder.switchEighteenth?.isChecked = DebugSettings.get(activity).isProxyFlag10()
            holder.switchNineteenth?.isChecked = DebugSettings.get(activity).proxyMode()
            // The default is true, so with no stored value this switch starts on. The same holds
            // for KEY_FRAME_METRICS, KEY_SHOW_SINGLE_FRAMES and KEY_QUERN below.
            holder.switchTwentyFirst?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_FORCE_BROKEN_ANR, true)
            holder.switchTwentySecond?.let {
                DebugSettings.get(activity)
                it.isChecked = false
            }
            holder.switchTwentyThird?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_PROTECT_LAYER, false)
            holder.switchTwentyFourth?.isChecked = DebugSettings.get(activity).isBetaAnalytics()
            // useCameraStream is nullable, and the elvis operator turns null into off.
            holder.switchTwentyFifth?.isChecked =
                DebugSettings.get(activity).useCameraStream ?: false

            holder.intervalInput?.let {
                DebugSettings.get(activity)
                it.setText("0")
            }
            holder.switchTwentySixth?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_FRAME_METRICS, true)
            holder.switchTwentySeventh?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_PRECISE_FRAME_METER, false)
            holder.switchTwentyEighth?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_SHOW_SINGLE_FRAMES, true)
            holder.valueInputFirst?.let {
                DebugSettings.get(activity)
                it.setText("200")
            }
            holder.valueInputSecond?.let {
                DebugSettings.get(activity)
                it.setText("500")
            }
            // The stored value is in milliseconds but the field shows whole seconds. The default
            // 60000 gives 60, and a stored 1500 truncates to 1 through Long division.
            holder.valueInputThird?.setText(
                (
                    PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getLong(
                        DebugSettings.KEY_DEBUG_FIRST, 60000L
                    ) / 1000
                ).toString()
            )
            // The same millisecond-to-second conversion applies here: the default 86400000 shows
            // as 86400. Editing the text does not write back; any saving happens in the label's
            // listener.
            holder.valueInputFourth?.setText(
                (
                    PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getLong(
                        DebugSettings.KEY_DEBUG_THIRD_MIN, 86400000L
                    ) / 1000
                ).toString()
            )
            // Unlike the two fields above, the stored int is shown without any unit conversion.
            holder.valueInputFifth?.setText(
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getInt(2, DebugSettings.KEY_DEBUG_THIRD_MAX).toString()
            )
            // A null debugThirdValue clears the field instead of printing the word null.
            holder.valueInputSixth?.setText(
                DebugSettings.get(activity).debugThirdValue?.toString() ?: ""
            )
            holder.switchTwentyNinth?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_BOOK_MOTIVATION_POPUP, false)
            holder.switchThirtieth?.isChecked =
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_QUERN, true)
            // createViewHolder never sets this text, so it first appears only after bind runs.
            holder.cacheSizeInput?.let {
                DebugSettings.get(activity)
                it.setText("512")
            }
            holder.switchTwentyTenth?.let {
                DebugSettings.get(activity)
                it.isChecked = false
            }
        }
    }

    /**
     * The adapter holds no resources besides the activity reference, so there is nothing to free
     * here.
     */
    override fun release() {
    }

    /**
     * Creates the holder and does all one-time wiring: info text, initial switch states and
     * listeners. For each stored switch, setChecked runs while no listener is attached, so the
     * loaded value does not reach the handler. Moving a setOnCheckedChangeListener above its
     * setChecked would fire the handler whenever the stored state differs from the inflated one.
     * Controls missing from the layout are skipped wherever ?. is used.
     */
    override fun createViewHolder(view: View): BaseViewHolder {
        val holder: SettingsViewHolder = SettingsViewHolder(view)

        // Screen metrics summary
        val infoView = holder.itemView.findViewById<AppCompatTextView>(R.id.hostActivity)
        // infoView is used without ?., so the layout must contain hostActivity or this line
        // throws. getDimension returns pixels, and dividing by displayMetrics.density converts
        // them to dp: 42 px at density 2.625 gives 16.
        val density = infoView.resources.getDimension(2131100145) / infoView.resources.displayMetrics.density
        val sizeLabel = StringDecoder.decode("", "")
        val widthPixels = infoView.resources.displayMetrics.widthPixels
        val heightPixels = infoView.resources.displayMetrics.heightPixels
        val smallestWidthLabel = StringDecoder.decode("", "")
        val smallestScreenWidthDp = infoView.resources.configuration.smallestScreenWidthDp
        val densityLabel = StringDecoder.decode("", "")
        // Rounds to two decimals: 15.756 becomes 1575.6, then Math.round gives 1576, and dividing
        // by 100f gives 15.76.
        val roundedDensity = Math.round(density * 100f) / 100f
        val largeScreenLabel = StringDecoder.decode("", "")
        // Builds the summary by string concatenation in a fixed order: width and height in pixels,
        // the smallest width in dp, the rounded value, then isLargeScreen printed as true or
        // false, with decoded labels between the parts.
        infoView.text = sizeLabel + widthPixels + "" + heightPixels +
            smallestWidthLabel + smallestScreenWidthDp +
            densityLabel + roundedDensity +
            largeScreenLabel + AppUtils.isLargeScreen(activity)

        // This lookup uses ?., so a layout without hostComponent simply skips the text. Later
        // lookups of runtimeInfo, flavor and other ids do not use ?., so those views must exist.
        holder.itemView.findViewById<AppCompatTextView?>(R.id.hostComponent)?.text = StringDecoder.decode("", "")

        // Only this switch gets its listener here without a setChecked first. Its state is written
        // in bind, which runs with the listener already attached.
        holder.switchTwentyTenth?.setOnCheckedChangeListener(DebToggleListener(activity, 0))
        holder.itemView.findViewById<AppCompatTextView?>(R.id.uid)?.text = StringDecoder.decode("", "")

        // There is no ?. on this lookup, so btn_clear_cache must exist. The same holds for the
        // other buttons wired with a bare setOnClickListener: btn_simulate_crash,
        // btn_show_interstitial and btnEnableStrictMode.
        holder.itemView.findViewById<View>(R.id.btn_clear_cache)
            .setOnClickListener(DebMenuClickListener(activity, 0))

        holder.itemView.findViewById<AppCompatTextView?>(R.id.batteryMode)?.text = StringDecoder.decode("", "")

        holder.itemView.findViewById<View>(R.id.btn_simulate_crash)
            .setOnClickListener(DialogActionClickListener(activity, 0))

        holder.itemView.findViewById<AppCompatTextView?>(R.id.changelogBody)?.text = StringDecoder.decode("", "")

        // Listeners given the adapter as well as the activity can reach its public helpers,
        // hideKeyboardWithToast and showChoiceDialog. Within each listener class, no index is used
        // twice in this method.
        holder.itemView.findViewById<View>(R.id.btn_show_interstitial)
            .setOnClickListener(
                DebugOptionClickListener(
                    activity,
                    this,
                    1
                )
            )

        holder.itemView.findViewById<AppCompatTextView?>(R.id.appearanceContainer)?.text = StringDecoder.decode("", "")

        // switchThirtyFirst and switchFirst through switchSeventh are set only in
        // createViewHolder. bind does not refresh them, so a rebound holder keeps whatever state
        // the user last left.
        holder.switchThirtyFirst?.let {
            DebugSettings.get(activity)
            it.setChecked(false)
        }
        holder.switchThirtyFirst?.setOnCheckedChangeListener(
            SwitchToggleListener(
                activity,
                5
            )
        )

        holder.itemView.findViewById<AppCompatTextView?>(R.id.accountEmail)?.text = StringDecoder.decode("", "")

        holder.itemView.findViewById<View>(R.id.btnEnableStrictMode)
            .setOnClickListener(DebugActionListener(activity, 0))

        holder.itemView.findViewById<AppCompatTextView>(R.id.runtimeInfo).text = StringDecoder.decode("", "")
        // ActionClickListener takes its index as the first argument, unlike most listener classes
        // here; InputActionClickListener below follows the same order.
        holder.rowEighteenth?.setOnClickListener(
            ActionClickListener(
                6,
                activity,
                this
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.flavor).text = StringDecoder.decode("", "")
        holder.headerRowFourth?.setOnClickListener(
            DebugOptionClickListener(
                activity,
                this,
                4
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.cfgBuildConfig).text = StringDecoder.decode("", "")
        holder.headerRowThird?.setOnClickListener(
            DebugClickListener2(
                activity,
                this,
                3
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.bypassAbUpdateFix).text = StringDecoder.decode("", "")

        // The state is read from KEY_DEV_MODE_JANK before the listener is attached, so an on value
        // loads silently.
        holder.switchFirst
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_DEV_MODE_JANK, false))
        holder.switchFirst?.setOnCheckedChangeListener(
            SwitchToggleListener(
                activity,
                6,
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.platformVersion).text = StringDecoder.decode("", "")

        holder.switchSeventh
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_PERFORMANCE_RECOVERY, false))
        holder.switchSeventh?.setOnCheckedChangeListener(
            DebugSwitchListener(
                activity,
                1
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.pvVersion).text = StringDecoder.decode("", "")

        holder.switchSixth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_SYNTHETIC_SURFACE_CONTROL, false))
        holder.switchSixth?.setOnCheckedChangeListener(
            DebCheckChangeListener(
                activity,
                3
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.servicesVersion).text = StringDecoder.decode("", "")

        holder.switchFifth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_DENOISE_CAMERA_STREAM, false))
        holder.switchFifth?.setOnCheckedChangeListener(
            SwitchToggleListener(
                activity,
                4
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.servicesBuild).text = StringDecoder.decode("", "")

        holder.switchFourth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_SYNTHETIC_CAMERA_STREAM, false))
        holder.switchFourth?.setOnCheckedChangeListener(
            DebugToggleListener(
                activity,
                5
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.navFiles).text = StringDecoder.decode("", "")

        holder.switchThird
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_SYNTHETIC_COLOR_GRADING, false))
        holder.switchThird?.setOnCheckedChangeListener(
            DebToggleListener(
                activity,
                8
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.navOffice).text = StringDecoder.decode("", "")

        holder.switchSecond
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_SYNTHETIC_METRICS, false))
        holder.switchSecond?.setOnCheckedChangeListener(
            DebugSwitchListener(
                activity,
                5
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.btnResetSubscription).text = StringDecoder.decode("", "")

        // This fixed off state repeats what bind writes. Because no listener is attached yet, this
        // call cannot trigger DebCheckChangeListener.
        holder.switchEighth?.let {
            DebugSettings.get(activity)
            it.setChecked(false)
        }
        holder.switchEighth?.setOnCheckedChangeListener(
            DebCheckChangeListener(
                activity,
                4
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.txtBuild).text = StringDecoder.decode("", "")
        // DebugMenuClickListener is used seven times, with indexes 0 through 6 each appearing once
        // across the rows.
        holder.rowThirteenth?.setOnClickListener(DebugMenuClickListener(activity, this, 6))

        holder.itemView.findViewById<AppCompatTextView>(R.id.synTitle).text = StringDecoder.decode("", "")
        holder.rowFourteenth?.setOnClickListener(
            DebugClickListener2(
                activity,
                this,
                4
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.instruction).text = StringDecoder.decode("", "")
        holder.rowFifteenth?.setOnClickListener(DebugOptionClickListener(activity, this, 0))

        holder.itemView.findViewById<AppCompatTextView>(R.id.appVersion).text = StringDecoder.decode("", "")
        holder.rowSixteenth?.setOnClickListener(DebugMenuClickListener(activity, this, 0))

        holder.itemView.findViewById<AppCompatTextView>(R.id.synSubtitle).text = StringDecoder.decode("", "")

        holder.switchNinth?.let {
            DebugSettings.get(activity)
            it.setChecked(false)
        }
        holder.switchNinth?.setOnCheckedChangeListener(
            DebugToggleListener(
                activity,
                1
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.safStatus).text = StringDecoder.decode("", "")
        // The same exactly-1 rule as in bind applies. A stored 0 or 2 both load as off before
        // DebToggleListener is attached.
        holder.switchTenth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getInt(0, DebugSettings.KEY_CAMERA_VALUE) == 1)
        holder.switchTenth?.setOnCheckedChangeListener(DebToggleListener(activity, 1))

        holder.itemView.findViewById<AppCompatTextView>(R.id.maxCameras).text = StringDecoder.decode("", "")
        holder.switchEleventh?.let {
            DebugSettings.get(activity)
            it.setChecked(false)
        }
        holder.switchEleventh?.setOnCheckedChangeListener(
            DebugSwitchListener(
                activity,
                0
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.cameraStatus).text = StringDecoder.decode("", "")
        holder.switchTwelfth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getInt(0, DebugSettings.KEY_FAKE) == 1)
        holder.switchTwelfth?.setOnCheckedChangeListener(
            DebCheckChangeListener(
                activity,
                0
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.leakInfo).text = StringDecoder.decode("", "")
        holder.rowEleventh?.setOnClickListener(
            DebugMenuClickListener(
                activity,
                this,
                1
            )
        )

        holder.itemView.findViewById<AppCompatTextView>(R.id.supportEmail).text = StringDecoder.decode("", "")

        // DebDialogClickListener covers four controls, with indexes 0 to 3: rowTwelfth,
        // valueLabelSeventh, rowSixth and rowTenth.
        holder.rowTwelfth?.setOnClickListener(DebDialogClickListener(activity, this, 0))

        holder.switchThirteenth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_BACKUP_2, false))
        holder.switchThirteenth?.setOnCheckedChangeListener(
            DebToggleListener(
                activity,
                2
            )
        )

        holder.switchFourteenth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getInt(0, DebugSettings.KEY_BLOCKING_CALLS) == 1)
        holder.switchFourteenth?.setOnCheckedChangeListener(
            DebCheckChangeListener(
                activity,
                1
            )
        )

        holder.switchFifteenth?.let {
            DebugSettings.get(activity)
            it.setChecked(false)
        }
        holder.switchFifteenth?.setOnCheckedChangeListener(
            SwitchToggleListener(
                activity,
                0
            )
        )

        holder.switchSixteenth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_APP_SETTINGS_GLIDE, false))
        holder.switchSixteenth?.setOnCheckedChangeListener(
            DebToggleListener(
                activity,
                3
            )
        )

        holder.switchTwentieth
            ?.setChecked(DebugSettings.get(activity).isFakeP2())
        holder.switchTwentieth?.setOnCheckedChangeListener(
            DebugSwitchListener(
                activity,
                2
            )
        )

        holder.switchSeventeenth
            ?.setChecked(DebugSettings.get(activity).crashHardEnabled)
        holder.switchSeventeenth?.setOnCheckedChangeListener(
            DebCheckChangeListener(
                activity,
                2
            )
        )

        holder.switchEighteenth
            ?.setChecked(DebugSettings.get(activity).isProxyFlag10())
        holder.switchEighteenth?.setOnCheckedChangeListener(
            SwitchToggleListener(
                activity,
                1
            )
        )

        holder.switchNineteenth
            ?.setChecked(DebugSettings.get(activity).proxyMode())
        holder.switchNineteenth?.setOnCheckedChangeListener(
            DebugToggleListener(
                activity,
                2
            )
        )

        holder.switchTwentyFirst
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_FORCE_BROKEN_ANR, true))
        holder.switchTwentyFirst?.setOnCheckedChangeListener(
            DebToggleListener(
                activity,
                4
            )
        )

        holder.switchTwentySecond?.let {
            DebugSettings.get(activity)
            it.setChecked(false)
        }
        holder.switchTwentySecond?.setOnCheckedChangeListener(
            DebugSwitchListener(
                activity,
                3
            )
        )

        holder.switchTwentyThird
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_PROTECT_LAYER, false))
        holder.switchTwentyThird?.setOnCheckedChangeListener(
            SwitchToggleListener(
                activity,
                2
            )
        )

        holder.switchTwentyFourth
            ?.setChecked(DebugSettings.get(activity).isBetaAnalytics())
        holder.switchTwentyFourth?.setOnCheckedChangeListener(
            DebugToggleListener(
                activity,
                3
            )
        )

        holder.switchTwentyFifth
            ?.setChecked(
                DebugSettings.get(activity).useCameraStream ?: false
            )
        holder.switchTwentyFifth?.setOnCheckedChangeListener(
            DebToggleListener(
                activity,
                5
            )
        )

        holder.intervalInput?.let {
            DebugSettings.get(activity)
            it.setText("0")
        }
        // This listener receives the holder as well as the adapter, which gives it access to
        // intervalInput and the other inputs. EditNumberClickListener is used with indexes 0, 1
        // and 2.
        holder.intervalLabel?.setOnClickListener(
            EditNumberClickListener(
                holder,
                activity,
                this,
                0,
            )
        )

        holder.switchTwentySixth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_FRAME_METRICS, true))
        holder.switchTwentySixth?.setOnCheckedChangeListener(
            SwitchToggleListener(
                activity,
                3
            )
        )

        holder.switchTwentySeventh
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_PRECISE_FRAME_METER, false))
        holder.switchTwentySeventh?.setOnCheckedChangeListener(
            DebugToggleListener(
                activity,
                4
            )
        )

        holder.switchTwentyEighth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_SHOW_SINGLE_FRAMES, true))
        holder.switchTwentyEighth?.setOnCheckedChangeListener(
            DebToggleListener(
                activity,
                6
            )
        )

        // Unlike the other label listeners, this one gets only the activity, with neither the
        // holder nor the adapter.
        holder.valueLabelFirst?.setOnClickListener(DebugActionClickListener(activity, 0))

        holder.valueInputFirst?.let {
            DebugSettings.get(activity)
            it.setText("200")
        }
        holder.valueLabelSecond?.setOnClickListener(EditNumberClickListener(holder, activity, this, 1))

        holder.valueInputSecond?.let {
            DebugSettings.get(activity)
            it.setText("500")
        }
        // EditTextSubmitClickListener is shared with rowNineteenth, which uses index 1. Both
        // receive the holder.
        holder.valueLabelThird?.setOnClickListener(EditTextSubmitClickListener(holder, activity, this, 0))

        holder.valueInputThird?.setText(
            (
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getLong(
                    DebugSettings.KEY_DEBUG_FIRST, 60000L
                ) / 1000
            ).toString()
        )
        // DebugClickListener takes the holder, whereas DebugClickListener2 takes only the activity
        // and the adapter. They are separate classes with separate index sets.
        holder.valueLabelFourth?.setOnClickListener(DebugClickListener(holder, activity, this, 0))

        holder.valueInputFourth?.setText(
            (
                PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getLong(
                    DebugSettings.KEY_DEBUG_THIRD_MIN, 86400000L
                ) / 1000
            ).toString()
        )
        // InputActionClickListener puts its index first, followed by the holder, the activity and
        // the adapter.
        holder.valueLabelFifth?.setOnClickListener(InputActionClickListener(1, holder, activity, this))

        holder.valueInputFifth?.setText(
            PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getInt(2, DebugSettings.KEY_DEBUG_THIRD_MAX).toString()
        )
        holder.valueLabelSixth?.setOnClickListener(EditNumberClickListener(holder, activity, this, 2))

        holder.valueLabelSeventh?.setOnClickListener(DebDialogClickListener(activity, this, 1))

        holder.valueInputSixth?.setText(
            DebugSettings.get(activity).debugThirdValue?.toString() ?: ""
        )
        holder.valueLabelEighth?.setOnClickListener(DebugClickListener(holder, activity, this, 1))

        holder.switchTwentyNinth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_BOOK_MOTIVATION_POPUP, false))
        holder.switchTwentyNinth?.setOnCheckedChangeListener(
            DebugSwitchListener(
                activity,
                4
            )
        )

        holder.rowFirst?.setOnClickListener(DebugClickListener2(activity, this, 0))

        holder.rowSecond?.setOnClickListener(DebugMenuClickListener(activity, this, 2))

        holder.switchThirtieth
            ?.setChecked(PrefsHelper.holder.getInstance(DebugSettings.get(activity).context).getBoolean(DebugSettings.KEY_QUERN, true))
        holder.switchThirtieth?.setOnCheckedChangeListener(
            DebToggleListener(
                activity,
                7
            )
        )

        holder.rowThird?.setOnClickListener(DebugOptionClickListener(activity, this, 2))

        holder.rowFourth?.setOnClickListener(DebugClickListener2(activity, this, 1))

        holder.rowFifth?.setOnClickListener(DebugMenuClickListener(activity, this, 3))

        holder.rowSixth?.setOnClickListener(DebDialogClickListener(activity, this, 2))

        holder.rowSeventh?.setOnClickListener(DebugOptionClickListener(activity, this, 3))

        holder.rowEighth?.setOnClickListener(DebugClickListener2(activity, this, 2))

        holder.rowNinth?.setOnClickListener(DebugMenuClickListener(activity, this, 4))

        holder.itemView.findViewById<AppCompatTextView>(R.id.deviceModel)
            .text = StringDecoder.decode("", "")

        holder.rowTenth?.setOnClickListener(DebDialogClickListener(activity, this, 3))

        holder.itemView.findViewById<AppCompatTextView>(R.id.cvClearLog).text = StringDecoder.decode("", "")

        // The two header rows go through ViewUtils.setDebouncedClick with 600L rather than
        // setOnClickListener. Both handlers receive the adapter, with the integer arguments 20 and
        // 24.
        holder.headerRowFirst?.let {
            ViewUtils.setDebouncedClick(it, 600L, UiActionHandler(this, 20))
        }
        holder.headerRowSecond?.let {
            ViewUtils.setDebouncedClick(it, 600L, Consumer2(this, 24))
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.fpsMaxLabel).text = StringDecoder.decode("", "")

        // rowSeventeenth completes the DebugMenuClickListener set with index 5.
        holder.rowSeventeenth?.setOnClickListener(DebugMenuClickListener(activity, this, 5))

        holder.itemView.findViewById<AppCompatTextView?>(R.id.leakStatus)?.text = StringDecoder.decode("", "")

        // The save-log row shares EditTextSubmitClickListener with valueLabelThird but passes
        // index 1 and the holder.
        holder.rowNineteenth?.setOnClickListener(
            EditTextSubmitClickListener(
                holder,
                activity,
                this,
                1
            )
        )

        // The holder returned here already has every listener attached, and bind may then
        // overwrite the switch states.
        return holder
    }

    /**
     * Shows a short decoded toast first, then hides the soft keyboard for the window that the
     * given view belongs to. The toast appears even if hiding the keyboard fails.
     */
    fun hideKeyboardWithToast(view: android.view.View) {
        val message = StringDecoder.decode("", "")

        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

        // The token is read before the try block. A view that is not attached to a window has no
        // token to pass.
        val windowToken = view.windowToken
        try {
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With HIDE_NOT_ALWAYS, the input method hides the keyboard unless it was shown with
            // SHOW_FORCED.
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Opens a dialog listing the options with selectedIndex pre-checked; Android's AlertDialog
     * treats -1 as no item checked. Each choice is handed to ClickListener together with onSelect
     * and 0. The builder adds no buttons, so any dismissal other than back or an outside touch
     * must come from that listener.
     */
    fun showChoiceDialog(
        options: Array<String>,
        selectedIndex: Int,
        onSelect: (Int) -> Unit
    ) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setSingleChoiceItems(
            options,
            selectedIndex,
            ClickListener(
                onSelect,
                0
            )
        )
        // show() both creates and displays the dialog. It therefore needs the activity to be
        // alive, and it needs to run on the main thread.
        builder.show()
    }
}
