/*
 * Drives a settings screen whose rows are bound and given click handlers once, in initData, and
 * then shown or hidden by a set of update methods. Each update method reads a row field set in
 * initData and checks conditions from billing, ad config, preference stores, the rating prompt and
 * UpdateChecker. It therefore has an effect only after its field is bound, and it returns early or
 * does nothing once the fragment is detached. initData ends by running the remaining updates and
 * notifying MainActivity. onShown refreshes the privacy row and posts a delayed tick each time the
 * page appears.
 */
package app.filelist.actions

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.billing.BillingManager
import app.common.LocaleUtils
import app.common.PrefsHelper
import app.config.AdConfig2
import app.core2.AppHelper
import app.dialog.ActionDispatcher
import app.dialog.ActionHandler
import app.dispatch3.ProgressTick
import app.filedata.PrefStore
import app.language.AppLanguage
import app.rating.RatingPrompt
import app.scan.adjust.FontSizeUtil
import app.settings2.SettingsStore
import app.tasks4.ViewUtils
import app.ui.actions.UiActionHandler
import app.ui2.BaseFragment
import app.util3.UpdateChecker
import java.util.Locale
import java.util.Properties

class SettingFragment : BaseFragment() {

    /**
     * These row views stay null until initData binds them, which is why every update method
     * reaches them through safe calls or early returns.
     */
    var themeLabel: AppCompatTextView? = null
    var storageLabel: AppCompatTextView? = null
    var fontSizeLabel: AppCompatTextView? = null

    var sizeLabel: AppCompatTextView? = null
    var localeLabel: AppCompatTextView? = null
    var pathLabel: AppCompatTextView? = null

    var arrowIconOne: View? = null
    var arrowIconTwo: View? = null
    var arrowIconThree: View? = null
    var feedbackRow: View? = null
    var premiumRow: View? = null
    var privacyRow: View? = null
    var adRow: View? = null
    var rateView: View? = null
    var upgradeRow: View? = null

    /**
     * Bound to the main looper, so work posted here, such as the tick from onShown, runs on the UI
     * thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    var pendingRefresh = false

    override fun getLayoutId(): Int {
        return R.layout.layout_content_settings
    }

    /**
     * Left empty because all view lookups and click wiring happen in initData.
     */
    override fun setupViews(hostActivity: FragmentActivity) {
    }

    @SuppressLint("")
    override fun initData(hostActivity: FragmentActivity) {
        // Read once and reused below to mirror the arrow icons and to decide which side of a label
        // gets the padding space.
        val isRtl = LocaleUtils.isRtl(hostActivity)

        premiumRow = requireView().findViewById(R.id.premium_style)
        // Each row gets its handler through ViewUtils.setDelayedClick; this premium button passes
        // 1500 where every other row passes 600.
        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.user_premium),
            1500L,
            ShareOrSubscribeClickHandler(this, hostActivity, 0)
        )
        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.theme),
            600L,
            FaqClickHandler(this, hostActivity)
        )
        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.button_split),
            600L,
            DialogClickHandler(this, 2)
        )

        // Starts hidden; updateLocaleLabel, called at the end of this method, decides whether it
        // appears.
        localeLabel = requireView().findViewById<AppCompatTextView>(R.id.update_feature).also {
            it.visibility = View.GONE
        }

        upgradeRow = requireView().findViewById<View>(R.id.delete_files).also {
            // Shown only on API 26 and above; on older devices the row stays gone even though its
            // click handler is still attached below.
            it.visibility = if (Build.VERSION.SDK_INT >= 26) View.VISIBLE else View.GONE
        }

        themeLabel = requireView().findViewById<AppCompatTextView>(R.id.text_dark)
        sizeLabel = requireView().findViewById<AppCompatTextView>(R.id.text_line).apply {
            // Because .plus(" ") binds only to the else branch, right-to-left layouts get a
            // leading space and left-to-right layouts a trailing one.
            text = if (isRtl) " ".plus(getString(R.string.open_app)) else getString(R.string.open_app)
                .plus(" ")
            // Starts hidden; updateFeedbackRow shows it when its conditions hold.
            visibility = View.GONE
        }
        fontSizeLabel = requireView().findViewById<AppCompatTextView>(R.id.text_mini)
        pathLabel = requireView().findViewById<AppCompatTextView>(R.id.text_loading).apply {
            text = if (isRtl) " ".plus(getString(R.string.open_app)) else getString(R.string.open_app)
                .plus(" ")
            // Starts hidden; ViewClickListener mode 1 hides it again when the recent-files dialog
            // opens.
            visibility = View.GONE
        }

        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.expandableTextMessage),
            600L,
            ViewClickListener(this, 1)
        )

        // Runs right after fontSizeLabel is bound, so the current size text is filled in at this
        // point.
        updateFontSizeLabel()
        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.title_container),
            600L,
            ActionDispatcher(this, 28)
        )
        // The theme label is filled from the stored setting as soon as themeLabel exists;
        // updateThemeLabel maps the value to text.
        updateThemeLabel(
            SettingsStore.getInstance(hostActivity).getStoredValue()
        )

        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.releaseName),
            600L,
            DialogClickHandler(this, 0)
        )
        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.show_promo_change),
            600L,
            UiActionHandler(hostActivity, 22)
        )

        feedbackRow = requireView().findViewById(R.id.shortVersion)
        // The !! requires the layout to contain this id; if it does not, initData throws here.
        ViewUtils.setDelayedClick(feedbackRow!!, 600L, ProClickHandler(this, 0))
        privacyRow = requireView().findViewById(R.id.policy_text)
        // Sets the initial visibility; onShown evaluates it again.
        updatePrivacyRow(hostActivity)

        privacyRow?.let {
            ViewUtils.setDelayedClick(
                it,
                600L,
                ShareOrSubscribeClickHandler(this, hostActivity, 1)
            )
        }

        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.white_icons),
            600L,
            ActionDispatcher(hostActivity, this)
        )

        rateView = requireView().findViewById(R.id.cl_update_slots)
        ViewUtils.setDelayedClick(rateView!!, 600L, ActionHandler(this, 16))

        arrowIconOne = requireView().findViewById(R.id.back_container)
        arrowIconTwo = requireView().findViewById(R.id.expand_layout)
        arrowIconThree = requireView().findViewById(R.id.expand_button_text)
        // A horizontal scale of -1 mirrors the arrow icons so they point the right way in
        // right-to-left layouts.
        arrowIconOne?.scaleX = if (isRtl) -1f else 1f
        arrowIconTwo?.scaleX = if (isRtl) -1f else 1f
        arrowIconThree?.scaleX = if (isRtl) -1f else 1f

        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.locale_div),
            600L,
            FaqClickHandler(hostActivity, this)
        )
        val storageLabelView = requireView().findViewById<AppCompatTextView>(R.id.item_layout)
        // Uses the same space placement as the labels above; whether this row shows is decided
        // later by updateStorageLabelVisibility.
        storageLabelView.text =
            if (isRtl) " ".plus(getString(R.string.open_app)) else getString(R.string.open_app).plus(
                " "
            )
        storageLabel = storageLabelView

        adRow = requireView().findViewById(R.id.favorite_all)
        ViewUtils.setDelayedClick(adRow!!, 600L, DialogClickHandler(this, 1))
        // The click goes to ViewClickListener mode 0, which posts an activity action onto this
        // same row.
        upgradeRow?.let {
            ViewUtils.setDelayedClick(
                it,
                600L,
                ViewClickListener(this, 0)
            )
        }
        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.main_options),
            600L,
            ProClickHandler(this, 1)
        )

        requireView().findViewById<AppCompatTextView>(R.id.text_buy).text =
            getString(
                R.string.tv_update_feature_version,
                getString(R.string.newFile)
            )

        ViewUtils.setDelayedClick(
            requireView().findViewById(R.id.loader),
            600L,
            ShareOrSubscribeClickHandler(this, hostActivity, 2)
        )

        // Shows the local name of the saved app language, independent of the system default locale
        // that updateLocaleLabel checks.
        requireView().findViewById<AppCompatTextView>(R.id.setting_rating).text =
            LocaleUtils.getSavedLocale(hostActivity).localName

        requireView().findViewById<AppCompatTextView>(R.id.white_icons).text =
            getString(R.string.template_edit_save_loading)
                .plus(
                    " ".plus(
                        runCatching {
                            // The version text is the package versionName followed by the optional
                            // version entry from the config.properties asset. If the asset or the
                            // package info cannot be read, the stack trace is printed and an empty
                            // string is used, leaving only the label and a space.
                            val props = Properties()
                            hostActivity.assets.open("config.properties").use { props.load(it) }
                            hostActivity.packageManager.getPackageInfo(hostActivity.packageName, 0).versionName + if (props.containsKey("version")) props.getProperty(
                                "version"
                            ) else ""
                        }.onFailure { it.printStackTrace() }.getOrDefault("")
                    )
                )

        // These run last because each one reads rows bound above; run any earlier, they would find
        // null fields and leave those rows at their layout defaults.
        updateAdRow()
        updatePremiumRow()
        updateStorageLabelVisibility()
        updateLocaleLabel()
        updateFeedbackRow()
        (hostActivity as? MainActivity)?.onSettingsPageReady()
    }

    override fun onShown(hostActivity: FragmentActivity) {
        DebugSettings.logger.log(hostActivity)
        // Re-evaluated on every show, so a rating prompt completed in the meantime hides the row
        // without rebuilding the page.
        updatePrivacyRow(hostActivity)
        // Nothing cancels this post, so the tick still runs about 200 later on the main thread
        // even if the page is hidden first.
        mainHandler.postDelayed(ProgressTick(this, 24), 200L)
        (hostActivity as? MainActivity)?.onSettingsPageShown()
    }

    override fun onHidden(hostActivity: FragmentActivity) {
    }

    /** The prompt row is hidden once the user has taken its tip. */
    fun hidePromptItem() {
        // The safe calls make this do nothing when the fragment currently has no view.
        view?.findViewById<View>(R.id.title_container)?.visibility = View.GONE
    }

    fun updateFeedbackRow() {
        val hostActivity = activity ?: return
        DebugSettings.logger.log(hostActivity)
        // The row is visible only when UpdateChecker approves with argument 48 and PrefStore does
        // not report it hidden; a detached fragment returns before logging.
        val shouldShow = UpdateChecker.shouldShowUpdate(hostActivity, 48L) &&
                !PrefStore.getInstance(hostActivity).isHidden()
        sizeLabel?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun updateStorageLabelVisibility() {
        val hostActivity = activity ?: return
        val label = storageLabel ?: return
        // Follows the same pattern with argument 38 and the first-run flag: on a first run the
        // label stays hidden even when UpdateChecker approves.
        val shouldShow = UpdateChecker.shouldShowUpdate(hostActivity, 38L) &&
                !PrefStore.getInstance(hostActivity).isFirstRun()
        label.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun updatePremiumRow(): Boolean {
        val context = context
        // All four checks must pass: not billing-restricted, premium per AdConfig2, and the
        // AdConfig2 instance both active and shown. A null context short-circuits to false, hides
        // the row and is returned to the caller.
        val shouldShow = context != null && !BillingManager.getInstance(context).isRestricted() &&
                AdConfig2.isPremium(context) &&
                AdConfig2.getInstance().isActive() && AdConfig2.getInstance().isShown()
        premiumRow?.visibility = if (shouldShow) View.VISIBLE else View.GONE
        return shouldShow
    }

    @SuppressLint("")
    fun updateLocaleLabel() {
        val hostActivity = activity ?: return
        // Only these two languages can make the label appear.
        val supportedLocales = listOf<AppLanguage>(
            AppLanguage.UK,
            AppLanguage.PL
        )
        // If mapping the system default locale to an AppLanguage throws, the error is logged and
        // the saved app language is used instead.
        val currentLocale =
            runCatching { Locale.getDefault().let { app.errors.AppHelper.toAppLanguage(it) } }
                .onFailure { throwable ->
                    app.errors.AppHelper.logException(
                        AppHelper.decodeString(
                            "",
                            ""
                        ), throwable
                    )
                }.getOrElse { LocaleUtils.getSavedLocale(hostActivity) }
        val savedLocale = PrefsHelper.getInstance(hostActivity)
            .getString("")
        // All four conditions must hold. For example, a system locale that maps to PL but comes
        // with an empty saved string keeps the label hidden, and so does a PrefStore that reports
        // itself initialized.
        val shouldShow = currentLocale in supportedLocales &&
                savedLocale.isNotEmpty() &&
                UpdateChecker.shouldShowUpdate(hostActivity, 40L) &&
                !PrefStore.getInstance(hostActivity).isInitialized()
        DebugSettings.logger.log(hostActivity)
        if (!shouldShow) {
            localeLabel?.visibility = View.GONE
        } else {
            localeLabel?.visibility = View.VISIBLE
            // The text is the language's local name with a trailing space.
            localeLabel?.text = currentLocale.localName.plus(" ")
        }
    }

    fun updatePrivacyRow(hostActivity: FragmentActivity) {
        // The row stays visible until the rating prompt reports completion.
        val shouldShow = !RatingPrompt.factory.getInstance(hostActivity).isCompleted()
        privacyRow?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun updateAdRow() {
        val hostActivity = activity ?: return
        // The ad row disappears once billing reports the user as restricted; a detached fragment
        // returns early.
        val shouldShow = !BillingManager.getInstance(hostActivity).isRestricted()
        adRow?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun updateFontSizeLabel() {
        val hostActivity = activity ?: return
        // Reads the stored index and asks FontSizeUtil for the matching display text.
        val fontSizeIndex = FontSizeUtil.getFontSizeIndex(hostActivity)
        fontSizeLabel?.text =
            FontSizeUtil.getFontSizeLabel(hostActivity, fontSizeIndex)
    }

    fun updateThemeLabel(theme: Int) {
        // 1 maps to dark mode and 2 to day mode; any other value, such as 0 or 5, falls through to
        // automatic.
        themeLabel?.text = when (theme) {
            1 -> getString(R.string.dark_mode)
            2 -> getString(R.string.day_mode)
            else -> getString(R.string.auto_mode)
        }
    }
}
