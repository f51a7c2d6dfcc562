/*
 * An ad-settings debug screen: onCreate inflates activity_ad_config, rebuilds the checked flags of
 * seven option groups, then wires every input, checkbox and row to a listener object that receives
 * this activity and an integer picking its action. Numeric inputs get hints from RemoteConfig when
 * UAST is enabled, and otherwise from one of the two AdConfig2 classes or a fixed fallback. The
 * option groups live in the companion as parallel label, value and checked arrays plus a selection
 * string. refreshSummaries renders them and showMultiChoiceDialog edits the checked arrays in
 * place, so loadCheckedFlags and the view lookups must come before refreshSummaries.
 */
package all.documentreader.filereader.office.viewer.debug

import adconfig.AdConfig2
import config.AdConfig2 as AdDefaults
import all.documentreader.filereader.office.viewer.R
import ads.AdResumeHelper
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import app.core2.AppHelper
import app.debug.ui.AacjsFlagSetter
import app.debug.ui.AcjsFlagSetter
import app.debug.ui.AcjsOpenAppFlagSetter
import app.debug.ui.AcjsPremiumFlagSetter
import app.debug.ui.AcjsSwitchFlagSetter
import app.debug.ui.ActionClickListener
import app.debug.ui.AdConfigMultiChoiceListener
import debugactions.AdDebugCheckListener
import debugactions.AdDebugClickListener
import debugactions.AdDebugCountListener
import app.debug.ui.DebugPanelClickListener as AdDebugFlagListener
import debugactions.AdDebugIndexListener
import debugactions.AdDebugOrdinalListener
import app.debug.ui.MultiModeClickListener
import debugactions.RegionProvider
import app.debug.ui.TimeoutInputClickListener
import app.debug.ui.ToggleOrDebugClickListener
import debugactions.ToolClickListener
import app.common.LocaleUtils
import app.common.PrefsHelper
import app.referrer.ReferrerManager
import app.settings.RemoteConfig
import text.BuilderHelper
import toggles.DebugToggleListener
import app.util3.SharedText
import app.util3.StatusBarUtils
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * The nullable view fields stay null until onCreate assigns them, and every read of them uses a
 * safe call, so a layout without one of these IDs leaves that field null instead of crashing.
 */
class DebugEveryoneAdActivity : AppCompatActivity() {

    /**
     * Each summary view shows the comma-joined labels of the checked options in one companion
     * group, as written by refreshSummaries.
     */
    var acjsSummary: AppCompatTextView? = null
    var allDurationSummary: AppCompatTextView? = null
    var aacjsSummary: AppCompatTextView? = null
    var monetationSummary: AppCompatTextView? = null
    var weakInterSummary: AppCompatTextView? = null
    var freshInterSummary: AppCompatTextView? = null
    var premiumSummary: AppCompatTextView? = null
    /**
     * refreshSummaries writes text into platformInput, alertIntervalInput and
     * disableIntervalInput; the other inputs only receive a hint in onCreate.
     */
    var platformInput: EditText? = null
    var alertIntervalInput: EditText? = null
    var disableIntervalInput: EditText? = null
    var delayCloseInput: EditText? = null
    var retryCountInput: EditText? = null
    var adiInput: EditText? = null
    var minsBetweenInput: EditText? = null
    var minIntervalInput: EditText? = null
    var maxIntervalInput: EditText? = null

    /**
     * Companion state is shared by every instance of the activity and outlives recreation, so
     * checked flags edited through a dialog persist until loadCheckedFlags rebuilds them.
     */
    companion object {
        /**
         * One key per option group, matching the seven summary fields in the same order.
         */
        val acjsKey = AppHelper.decodeString("", "")
        val allDurationKey = AppHelper.decodeString("", "")
        val aacjsKey = AppHelper.decodeString("", "")
        val monetationKey = AppHelper.decodeString("", "")
        val weakInterKey = AppHelper.decodeString("", "")
        val freshInterKey = AppHelper.decodeString("", "")
        val premiumKey = AppHelper.decodeString("", "")

        // The ad-config multi-choice dialogs (AdConfigMultiChoiceListener): each dialog's key and the
        // config string it last built (stored as dps_nbac, dps_fac, dps_bac, dps_rvac, dps_oac, dps_mbac, dps_cac).
        val NATIVE_BANNER_CONFIG_KEY = AppHelper.decodeString("", "")
        val FULL_CONFIG_KEY = AppHelper.decodeString("", "")
        val BANNER_CONFIG_KEY = AppHelper.decodeString("", "")
        val REWARD_VIDEO_CONFIG_KEY = AppHelper.decodeString("", "")
        val OPEN_CONFIG_KEY = AppHelper.decodeString("", "")
        val MIX_BANNER_CONFIG_KEY = AppHelper.decodeString("", "")
        val CARD_CONFIG_KEY = AppHelper.decodeString("", "")
        var bannerPrefsValue = ""
        var rewardPrefsValue = ""
        var adPrefsValue = ""
        var appOpenPrefsValue = ""
        var splashPrefsValue = ""
        var interstitialPrefsValue = ""
        var nativePrefsValue = ""

        /**
         * Every group follows one shape: a mutable selection string, labels shown to the user,
         * values matched against the selection, and a checked array; index i in the three arrays
         * refers to the same option, so their lengths must stay equal.
         */
        var acjsSelection = AppHelper.decodeString("", "")
        val acjsLabels = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val acjsValues = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        /**
         * Starts all false; loadCheckedFlags overwrites each entry and the multi-choice dialog
         * flips entries in place.
         */
        val acjsChecked = booleanArrayOf(false, false, false, false, false, false, false)

        var allDurationSelection = AppHelper.decodeString("", "")
        val allDurationLabels = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val allDurationValues = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val allDurationChecked = booleanArrayOf(false, false, false, false, false, false, false)

        /**
         * This group has eleven options, so its label, value and checked arrays all have length
         * 11, unlike the seven-entry groups around it.
         */
        var aacjsSelection = AppHelper.decodeString("", "")
        val aacjsLabels = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val aacjsValues = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val aacjsChecked = booleanArrayOf(false, false, false, false, false, false, false, false, false, false, false)

        var monetationSelection = AppHelper.decodeString("", "")
        val monetationLabels = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val monetationValues = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val monetationChecked = booleanArrayOf(false, false, false, false, false, false, false)

        var weakInterSelection = AppHelper.decodeString("", "")
        val weakInterLabels = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val weakInterValues = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val weakInterChecked = booleanArrayOf(false, false, false, false, false, false, false)

        var freshInterSelection = AppHelper.decodeString("", "")
        val freshInterLabels = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val freshInterValues = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val freshInterChecked = booleanArrayOf(false, false, false, false, false, false, false)

        /**
         * The premium group has only three options.
         */
        var premiumSelection = AppHelper.decodeString("", "")
        val premiumLabels = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val premiumValues = arrayOf(
            AppHelper.decodeString("", ""), AppHelper.decodeString("", ""),
            AppHelper.decodeString("", "")
        )
        val premiumChecked = booleanArrayOf(false, false, false)

        /**
         * Walks the labels in order and appends each whose checked flag is set through
         * BuilderHelper.appendItem, then drops a trailing comma if one is left. With no flag set,
         * the result is the empty string. checked must be at least as long as labels, or the
         * lookup throws ArrayIndexOutOfBoundsException.
         */
        fun joinCheckedLabels(labels: Array<String>, checked: BooleanArray): String {
            val sb = StringBuilder()
            labels.forEachIndexed { i, label ->
                if (checked[i]) {
                    BuilderHelper.appendItem(label, "", "", sb)
                }
            }
            // The isNotEmpty guard keeps the index check away from position -1 on an empty
            // builder, and only a single trailing comma is removed.
            if (sb.isNotEmpty() && sb[sb.length - 1] == ',') {
                sb.deleteCharAt(sb.length - 1)
            }
            return sb.toString()
        }

        /**
         * Resets the checkbox to unchecked and hands the click listener a shared boolean box, the
         * checkbox and the callback. Clicks go to the whole row layout, not the checkbox. The box
         * keeps the toggle state between clicks without needing a field on the activity.
         */
        fun bindToggleRow(
            checkBox: CheckBox,
            layout: LinearLayout,
            onChange: (Boolean) -> Unit
        ) {
            // Ref.BooleanRef is the Kotlin runtime's mutable box for a captured boolean; it starts
            // false here to match the unchecked checkbox.
            val checkedRef = Ref.BooleanRef()
            checkedRef.element = false
            checkBox.isChecked = false

            layout.setOnClickListener(ToggleOrDebugClickListener(checkedRef, checkBox, onChange, 0))
        }
    }

    /**
     * Resets every group's selection string, then marks each option checked when its value occurs
     * anywhere in that selection. The selections must be assigned before the loops below read
     * them.
     */
    fun loadCheckedFlags() {
        RemoteConfig.getInstance(this)
        acjsSelection = ""
        RemoteConfig.getInstance(this)
        allDurationSelection = ""
        RemoteConfig.getInstance(this)
        aacjsSelection = ""
        RemoteConfig.getInstance(this)
        monetationSelection = ""
        RemoteConfig.getInstance(this)
        weakInterSelection = ""
        RemoteConfig.getInstance(this)
        freshInterSelection = ""
        RemoteConfig.getInstance(this)
        premiumSelection = ""

        // The test is String.contains, a substring match rather than an exact token match: a
        // selection of "ab,cd" would mark both a value "ab" and a value "b".
        acjsValues.forEachIndexed { i, s -> acjsChecked[i] = acjsSelection.contains(s) }
        allDurationValues.forEachIndexed { i, s -> allDurationChecked[i] = allDurationSelection.contains(s) }
        aacjsValues.forEachIndexed { i, s -> aacjsChecked[i] = aacjsSelection.contains(s) }
        monetationValues.forEachIndexed { i, s -> monetationChecked[i] = monetationSelection.contains(s) }
        weakInterValues.forEachIndexed { i, s -> weakInterChecked[i] = weakInterSelection.contains(s) }
        freshInterValues.forEachIndexed { i, s -> freshInterChecked[i] = freshInterSelection.contains(s) }
        premiumValues.forEachIndexed { i, s -> premiumChecked[i] = premiumSelection.contains(s) }
    }

    /**
     * Binds twenty checkbox and row pairs by raw numeric view IDs. Each gets a flag setter built
     * from this activity and an index, and no class and index pair repeats: AcjsFlagSetter and
     * AacjsFlagSetter use 0–4, AcjsSwitchFlagSetter 0–3, and AcjsOpenAppFlagSetter and
     * AcjsPremiumFlagSetter 0–2. It must run after setContentView, and every ID must exist,
     * because a null view fails bindToggleRow's non-null parameters.
     */
    fun bindToggleRows() {
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296578), findViewById(2131297445), AcjsFlagSetter(this, 0))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296577), findViewById(2131297444), AcjsOpenAppFlagSetter(this, 1))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296576), findViewById(2131297443), AcjsSwitchFlagSetter(this, 2))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296585), findViewById(2131297513), AcjsFlagSetter(this, 3))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296589), findViewById(2131297545), AacjsFlagSetter(this, 3))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296579), findViewById(2131297453), AcjsOpenAppFlagSetter(this, 2))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296575), findViewById(2131297414), AcjsPremiumFlagSetter(this, 2))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296593), findViewById(2131297559), AcjsSwitchFlagSetter(this, 3))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296590), findViewById(2131297546), AcjsFlagSetter(this, 4))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296594), findViewById(2131297566), AacjsFlagSetter(this, 4))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296582), findViewById(2131297495), AacjsFlagSetter(this, 0))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296583), findViewById(2131297507), AcjsPremiumFlagSetter(this, 0))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296588), findViewById(2131297542), AcjsSwitchFlagSetter(this, 0))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296592), findViewById(2131297553), AcjsFlagSetter(this, 1))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296591), findViewById(2131297552), AacjsFlagSetter(this, 1))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296581), findViewById(2131297483), AcjsOpenAppFlagSetter(this, 0))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296587), findViewById(2131297533), AcjsPremiumFlagSetter(this, 1))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296580), findViewById(2131297454), AcjsSwitchFlagSetter(this, 1))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296586), findViewById(2131297451), AcjsFlagSetter(this, 2))
        RemoteConfig.getInstance(this)
        bindToggleRow(findViewById(2131296584), findViewById(2131297511), AacjsFlagSetter(this, 2))
    }

    /**
     * Copies three RemoteConfig values into their inputs as text, where a null value yields empty
     * text. It then re-renders every group summary from the current checked arrays, so calling it
     * again after a dialog edit shows the new selection.
     */
    fun refreshSummaries() {
        platformInput?.setText(RemoteConfig.getInstance(this).getPlatform())
        alertIntervalInput?.setText(RemoteConfig.getInstance(this).getAlertInterval()?.toString())
        disableIntervalInput?.setText(RemoteConfig.getInstance(this).getAutoRetryInterval()?.toString())

        // The monetation summary is written first, but each group is independent, so the order has
        // no effect on the result.
        monetationSummary?.text = joinCheckedLabels(monetationLabels, monetationChecked)

        acjsSummary?.text = joinCheckedLabels(acjsLabels, acjsChecked)
        allDurationSummary?.text = joinCheckedLabels(allDurationLabels, allDurationChecked)
        aacjsSummary?.text = joinCheckedLabels(aacjsLabels, aacjsChecked)
        weakInterSummary?.text = joinCheckedLabels(weakInterLabels, weakInterChecked)
        freshInterSummary?.text = joinCheckedLabels(freshInterLabels, freshInterChecked)
        premiumSummary?.text = joinCheckedLabels(premiumLabels, premiumChecked)
    }

    /**
     * The checked array itself goes to the dialog, which updates it in place as items are tapped.
     * The listener receives that same array with labels and title, and title reaches only the
     * listener, not the dialog builder. items and checked must have the same length.
     */
    fun showMultiChoiceDialog(title: String, items: Array<String>, checked: BooleanArray, labels: Array<String>) {
        AlertDialog.Builder(this).apply {
            // Inside apply, this is the Builder, so the activity has to be named with a qualified
            // this.
            setMultiChoiceItems(items, checked, AdConfigMultiChoiceListener(checked, labels, title, this@DebugEveryoneAdActivity))
            show()
        }
    }


    /**
     * Shows a short toast, then hides the soft keyboard using the given view's window token. Any
     * Throwable from the input method service is caught and printed, so a failure there does not
     * escape to the caller after the toast is already shown.
     */
    fun hideKeyboardAndToast(view: View) {
        Toast.makeText(this, AppHelper.decodeString("",""), Toast.LENGTH_SHORT).show()
        val windowToken: IBinder = view.windowToken
        try {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The true argument goes to AdConfig2.showInterstitialAdDebug together with this activity as
     * the host.
     */
    fun showDebugInterstitial() {
        AdConfig2.getInstance().showInterstitialAdDebug(this, true)
    }

    /**
     * The bar colour is applied before super.onCreate, and loadCheckedFlags runs before any
     * summary is rendered; refreshSummaries and bindToggleRows come only after all view fields are
     * assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val setBarColor = ContextCompat.getColor(this, R.color.white_fff)
        // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits; the flag is true
        // whenever they are not UI_MODE_NIGHT_YES and is passed as the appearance argument.
        val isDark = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
        StatusBarUtils.setBarColorAndAppearance(this, setBarColor, isDark)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_config)

        loadCheckedFlags()

        StatusBarUtils.setNavigationBarColor(window, setBarColor)
        LocaleUtils.updateContextLocale(this)

        // Each shared listener class is reused below with several integer indexes, and the index
        // decides which action a given view triggers.
        findViewById<View>(R.id.btn_back).setOnClickListener(AdDebugClickListener(this, 0))

        acjsSummary = findViewById(R.id.tv_acjs)
        allDurationSummary = findViewById(R.id.tv_all_duration)
        aacjsSummary = findViewById(R.id.tv_aacjs)
        monetationSummary = findViewById(R.id.tv_monetation)
        weakInterSummary = findViewById(R.id.tv_acjs_weak_inter)
        freshInterSummary = findViewById(R.id.tv_acjs_fresh_inter)
        premiumSummary = findViewById(R.id.tv_acjs_premium)

        DebugSettings.getInstance(this)
        val winRate = SharedText.text
        DebugSettings.getInstance(this)

        // Computed once per creation and passed to RegionProvider, MultiModeClickListener and
        // ToolClickListener at the end of onCreate, so a later change in the referrer source is
        // not seen until the activity is recreated.
        val isEveryone = ReferrerManager.resolveSource() == 2 || winRate == AppHelper.decodeString("", "")

        val checkbox = findViewById<AppCompatCheckBox>(R.id.checkbox_uast_enable)
        // The checkbox reflects RemoteConfig's UAST flag at creation time only; later changes go
        // through AdDebugCheckListener index 0.
        checkbox.isChecked = RemoteConfig.getInstance(this).isUastEnabled()
        checkbox.setOnCheckedChangeListener(AdDebugCheckListener(this, 0))

        platformInput = findViewById(R.id.et_uast_platform)
        // The hint is RemoteConfig's platform, or AdConfig2's platform id when that is null. Since
        // refreshSummaries later sets the text from the same RemoteConfig value, the hint shows
        // only when that text ends up empty.
        platformInput?.let { input ->
            val platform = RemoteConfig.getInstance(this).getPlatform() ?: AdConfig2.getInstance().getPlatformId()
            input.hint = platform.toString()
        }

        findViewById<View>(R.id.btn_uast_set_platform).setOnClickListener(AdDebugFlagListener(this, 1))

        // The hint follows one pattern: with UAST disabled the value is null and AdConfig2
        // supplies the hint. With it enabled, RemoteConfig's cached field is loaded once from
        // PrefsHelper with a default and then reused, so later reads skip preferences. For
        // example, enabled with nothing stored gives the hint "60000" and leaves 60000 cached in
        // config.
        val maxCapacityInput = findViewById<EditText>(R.id.et_uast_max_capacity)
        if (maxCapacityInput != null) {
            val config = RemoteConfig.getInstance(this)
            val value: Long? = if (!config.isUastEnabled()) {
                null
            } else {
                if (config.adIntervalMillis == null) {
                    config.adIntervalMillis = PrefsHelper.getInstance(config.context).getLong("", 60000L)
                }
                config.adIntervalMillis!!
            }
            maxCapacityInput.hint = (value ?: AdConfig2.getInstance().getMaxCapacity()).toString()
        }
        // maxCapacityInput may be null here; it is passed as is, and index 0 distinguishes it from
        // the buffer-replenish button below, which uses index 1.
        findViewById<View>(R.id.btn_uast_set_max_capacity).setOnClickListener(TimeoutInputClickListener(maxCapacityInput, this, 0))

        val bufferReplenishInput = findViewById<EditText>(R.id.et_uast_buffer_replenish)
        if (bufferReplenishInput != null) {
            val config = RemoteConfig.getInstance(this)
            val value: Long? = if (!config.isUastEnabled()) {
                null
            } else {
                if (config.afterAdIntervalMillis == null) {
                    // Same lazy load as above, read under "dpl_afait" with a default of 30000 when
                    // nothing is stored.
                    config.afterAdIntervalMillis = PrefsHelper.getInstance(config.context).getLong("dpl_afait", 30000L)
                }
                config.afterAdIntervalMillis!!
            }
            bufferReplenishInput.hint = (value ?: AdConfig2.getInstance().getBufferReplenish()).toString()
        }
        findViewById<View>(R.id.btn_uast_set_buffer_replenish).setOnClickListener(TimeoutInputClickListener(bufferReplenishInput, this, 1))

        val intervalInput = findViewById<EditText>(R.id.et_uast_interval)
        if (intervalInput != null) {
            val config = RemoteConfig.getInstance(this)
            val value: Long? = if (!config.isUastEnabled()) {
                null
            } else {
                if (config.uastInterval == null) {
                    // Defaults to 120000 when nothing is stored; ActionClickListener below takes
                    // its index as the first argument, unlike the other listeners.
                    config.uastInterval = PrefsHelper.getInstance(config.context).getLong("", 120000L)
                }
                config.uastInterval!!
            }
            intervalInput.hint = (value ?: AdConfig2.getInstance().getUastInterval()).toString()
        }
        findViewById<View>(R.id.btn_uast_set_interval).setOnClickListener(ActionClickListener(0, intervalInput, this))

        alertIntervalInput = findViewById(R.id.et_ad_interval)
        alertIntervalInput?.let { input ->
            val hintValue = RemoteConfig.getInstance(this).getAlertInterval() ?: run {
                AdDefaults.getInstance()
                DebugSettings.getInstance(this)
                600000L
            }
            input.hint = hintValue.toString()
        }
        findViewById<View>(R.id.btn_set_alert_interval).setOnClickListener(AdDebugCountListener(this, 7))

        disableIntervalInput = findViewById(R.id.et_ad_disable_interval)
        disableIntervalInput?.let { input ->
            val hintValue = RemoteConfig.getInstance(this).getAutoRetryInterval() ?: run {
                AdDefaults.getInstance()
                DebugSettings.getInstance(this)
                1800000L
            }
            input.hint = hintValue.toString()
        }
        findViewById<View>(R.id.btn_set_auto_retry).setOnClickListener(AdDebugFlagListener(this, 5))

        delayCloseInput = findViewById(R.id.et_delay_close)
        delayCloseInput?.let { input ->
            val config = RemoteConfig.getInstance(this)
            // The fallback here reads delayClose from config.AdConfig2, imported as AdDefaults,
            // not from adconfig.AdConfig2, which the other inputs use. When enabled and nothing is
            // stored, the cached value is 0.
            val value: Long? = if (!config.isUastEnabled()) {
                null
            } else {
                if (config.delayClose == null) {
                    config.delayClose = PrefsHelper.getInstance(config.context).getLong("", 0L)
                }
                config.delayClose!!
            }
            val hintValue = value ?: run {
                val defaults = AdDefaults.getInstance()
                DebugSettings.getInstance(this)
                defaults.delayClose
            }
            input.hint = hintValue.toString()
        }
        findViewById<View>(R.id.btn_uast_set_delay_close).setOnClickListener(AdDebugClickListener(this, 7))

        retryCountInput = findViewById(R.id.et_retry_cnt)
        retryCountInput?.let { input ->
            val config = RemoteConfig.getInstance(this)
            val value: Long? = if (!config.isUastEnabled()) {
                null
            } else {
                if (config.retryCount == null) {
                    // Lazily cached like the other UAST values, defaulting to 3000 when the
                    // preference is absent.
                    config.retryCount = PrefsHelper.getInstance(config.context).getLong("", 3000L)
                }
                config.retryCount!!
            }
            input.hint = (value ?: AdConfig2.getInstance().getRetryCount()).toString()
        }
        findViewById<View>(R.id.btn_uast_set_retry_cnt).setOnClickListener(AdDebugIndexListener(this, 6))

        adiInput = findViewById(2131296892)
        adiInput?.let { input ->
            val config = RemoteConfig.getInstance(this)
            // With UAST enabled, optLong returns whatever RemoteConfig's config object stores,
            // including zero or negatives, and 1000 when the key is missing. Disabled, AdConfig2's
            // JSON under KEY_INT_DE is used, and a missing key, a non-positive value, a null JSON
            // or any exception all give 1000.
            val value: Long? = if (!config.isUastEnabled()) null else config.getOasConfig().optLong("", 1000L)
            val hintValue = value ?: run {
                val adConfig = AdConfig2.getInstance()
                try {
                    val json: JSONObject? = adConfig.configJson
                    val configured = json?.optLong(AdConfig2.KEY_INT_DE) ?: 0L
                    // Written as <= 0 instead of the > 0 used in the blocks below, but the outcome
                    // is the same: only a positive configured value replaces the fallback.
                    if (configured <= 0L) 1000L else configured
                } catch (e: Throwable) {
                    1000L
                }
            }
            input.hint = hintValue.toString()
        }
        // These buttons and inputs are found by raw numeric IDs rather than R.id names, so they
        // must match the inflated layout; a null result here throws when the listener is set.
        findViewById<View>(2131298444).setOnClickListener(AdDebugIndexListener(this, 2))

        minsBetweenInput = findViewById(2131296891)
        minsBetweenInput?.let { input ->
            val config = RemoteConfig.getInstance(this)
            // Same resolution as above, with KEY_INT_I from AdConfig2's JSON and 6000 as both the
            // RemoteConfig default and the fallback.
            val value: Long? = if (!config.isUastEnabled()) null else config.getOasConfig().optLong("", 6000L)
            val hintValue = value ?: run {
                val adConfig = AdConfig2.getInstance()
                try {
                    val json: JSONObject? = adConfig.configJson
                    val configured = json?.optLong(AdConfig2.KEY_INT_I) ?: 0L
                    if (configured > 0L) configured else 6000L
                } catch (e: Throwable) {
                    6000L
                }
            }
            input.hint = hintValue.toString()
        }
        findViewById<View>(2131298443).setOnClickListener(AdDebugOrdinalListener(this, 2))

        minIntervalInput = findViewById(2131296894)
        minIntervalInput?.let { input ->
            val config = RemoteConfig.getInstance(this)
            // Uses KEY_LONG_M, with 1000 as both the RemoteConfig default and the fallback.
            val value: Long? = if (!config.isUastEnabled()) null else config.getOasConfig().optLong("", 1000L)
            val hintValue = value ?: run {
                val adConfig = AdConfig2.getInstance()
                try {
                    val json: JSONObject? = adConfig.configJson
                    val configured = json?.optLong(AdConfig2.KEY_LONG_M) ?: 0L
                    if (configured > 0L) configured else 1000L
                } catch (e: Throwable) {
                    1000L
                }
            }
            input.hint = hintValue.toString()
        }
        findViewById<View>(2131298446).setOnClickListener(AdDebugCountListener(this, 6))

        maxIntervalInput = findViewById(2131296893)
        maxIntervalInput?.let { input ->
            val config = RemoteConfig.getInstance(this)
            // Uses KEY_LONG_MIN, with 5000 as both the RemoteConfig default and the fallback.
            val value: Long? = if (!config.isUastEnabled()) null else config.getOasConfig().optLong("", 5000L)
            val hintValue = value ?: run {
                val adConfig = AdConfig2.getInstance()
                try {
                    val json: JSONObject? = adConfig.configJson
                    val configured = json?.optLong(AdConfig2.KEY_LONG_MIN) ?: 0L
                    if (configured > 0L) configured else 5000L
                } catch (e: Throwable) {
                    5000L
                }
            }
            input.hint = hintValue.toString()
        }
        findViewById<View>(2131298445).setOnClickListener(AdDebugFlagListener(this, 6))

        // Unlike the earlier buttons, these lookups use a safe call, so a layout without one of
        // these buttons skips it silently instead of throwing.
        findViewById<View>(R.id.btnSetAppendCount)?.setOnClickListener(AdDebugClickListener(this, 8))
        findViewById<View>(R.id.btnSetAppendInterval)?.setOnClickListener(AdDebugIndexListener(this, 7))
        findViewById<View>(R.id.btnSetTopCloseBackup)?.setOnClickListener(AdDebugOrdinalListener(this, 4))
        findViewById<View>(R.id.btnSetPreloadCount)?.setOnClickListener(AdDebugCountListener(this, 8))
        findViewById<View>(R.id.btnSetBufferTime)?.setOnClickListener(AdDebugFlagListener(this, 7))
        findViewById<View>(R.id.btnSetCacheWeightError)?.setOnClickListener(AdDebugIndexListener(this, 0))
        findViewById<View>(R.id.btnSetCacheWeightCached)?.setOnClickListener(AdDebugCountListener(this, 0))

        val debugCheckBox = findViewById<AppCompatCheckBox>(R.id.checkbox_debug_generic)
        RemoteConfig.getInstance(this)
        // The generic debug checkbox always starts unchecked, whatever RemoteConfig holds, and
        // reports changes through DebugToggleListener index 2.
        debugCheckBox.isChecked = false
        debugCheckBox.setOnCheckedChangeListener(DebugToggleListener(this, 2))

        // refreshSummaries needs the summary views and inputs assigned above and the checked
        // arrays built by loadCheckedFlags. bindToggleRows then resets all twenty toggle
        // checkboxes to unchecked.
        refreshSummaries()
        bindToggleRows()

        // Each row opens its editor through a shared listener class and index. The same class
        // appears many times, so changing an index here redirects the row to another action.
        findViewById<View>(R.id.layout_all_duration).setOnClickListener(
            AdDebugClickListener(this, 1))
        findViewById<View>(R.id.layout_uast_enable).setOnClickListener(AdDebugIndexListener(this, 1))
        findViewById<View>(R.id.layout_monetation).setOnClickListener(AdDebugOrdinalListener(this, 0))
        findViewById<View>(R.id.layout_acjs_weak_inter).setOnClickListener(AdDebugCountListener(this, 1))
        findViewById<View>(R.id.layout_acjs).setOnClickListener(AdDebugFlagListener(this, 0))
        findViewById<View>(R.id.layout_aacjs).setOnClickListener(
            AdDebugClickListener(this, 2))
        findViewById<View>(R.id.layout_acjs_fresh_inter).setOnClickListener(
            AdDebugOrdinalListener(this, 1))
        findViewById<View>(R.id.layout_acjs_premium).setOnClickListener(AdDebugCountListener(this, 2))
        findViewById<View>(R.id.layout_adi).setOnClickListener(AdDebugClickListener(
            this, 3))
        findViewById<View>(R.id.layout_min_interval).setOnClickListener(AdDebugIndexListener(this, 3))
        // RegionProvider also gets an index: 0 for this row and 1 for the catch-entrance row
        // below.
        findViewById<View>(R.id.layout_mins_between).setOnClickListener(
           RegionProvider(isEveryone, this, 0))
        findViewById<View>(R.id.layout_interrupt_count).setOnClickListener(AdDebugCountListener(this, 3))
        findViewById<View>(R.id.layout_show_count).setOnClickListener(
            MultiModeClickListener(isEveryone, this))
        findViewById<View>(R.id.layout_ad_interval).setOnClickListener(AdDebugClickListener(
            this, 4))
        findViewById<View>(R.id.layout_auto_retry).setOnClickListener(AdDebugIndexListener(this, 4))
        findViewById<View>(R.id.layout_ad_weight).setOnClickListener(AdDebugCountListener(this, 4))
        findViewById<View>(R.id.layout_uast_platform).setOnClickListener(AdDebugFlagListener(this, 2))
        findViewById<View>(R.id.layout_uast_category).setOnClickListener(
            AdDebugClickListener(this, 5))
        findViewById<View>(R.id.layout_buffer_wait_timeout).setOnClickListener(AdDebugOrdinalListener(this, 3))
        findViewById<View>(R.id.layout_strategy_profile).setOnClickListener(AdDebugCountListener(this, 5))
        findViewById<View>(R.id.layout_uast_alert_interval).setOnClickListener(AdDebugFlagListener(this, 3))
        findViewById<View>(R.id.layout_uast_disable_retry_interval).setOnClickListener(
            AdDebugClickListener(
            this, 6))
        findViewById<View>(R.id.layout_catch_capacity).setOnClickListener(AdDebugIndexListener(this, 5))
        findViewById<View>(R.id.layout_catch_entrance).setOnClickListener(
           RegionProvider(isEveryone, this, 1))
        findViewById<View>(R.id.layout_max_enable_category).setOnClickListener(AdDebugFlagListener(this, 4))
        findViewById<View>(R.id.layout_ad_stop_range).setOnClickListener(
            ToolClickListener(isEveryone, this))

        // Placeholder views are added only after the layout is in place, using the same colour for
        // both bars.
        StatusBarUtils.addPlaceholderViews(window, setBarColor, setBarColor)
        LocaleUtils.updateContextLocale(this)
    }

    /**
     * Calls super first, then hands the resumed activity to AdResumeHelper.
     */
    override fun onResume() {
        super.onResume()
        AdResumeHelper.onResume(this)
    }
}
