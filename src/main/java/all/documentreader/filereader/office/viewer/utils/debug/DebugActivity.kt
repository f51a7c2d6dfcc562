/*
 * Builds a debug settings screen. initViews finds each switch, text field and row in the
 * activity_debug layout and sets its starting state, from DebugSettings or PreferenceStore or from
 * a fixed value. It then attaches a SwitchListener, DebugClickListener or TextApplyClickListener
 * that carries a small integer telling the listener which setting or action it handles. After the
 * wiring, two checks compare a slice of a signature, read through StringIntegrityCheck and
 * ResourceIntegrityCheck, with expected bytes, and call fail() on a mismatch or on any exception.
 * hideKeyboard, an extension on View, shows a toast and then asks the input method manager to hide
 * the soft keyboard for that view's window.
 */
package all.documentreader.filereader.office.viewer.utils.debug

import app.core2.AppHelper
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import all.documentreader.filereader.office.viewer.R
import base.BaseActivity
import integrity.ResourceIntegrityCheck
import listener.DebugSwitchListener
import listener.SwitchListener
import listener.TextApplyClickListener
import app.common.PrefsHelper as PreferenceStore
import security.StringIntegrityCheck
import java.util.Arrays

/**
 * Supplies its layout id and does all of its setup in initViews, while initData is left empty.
 */
class DebugActivity : BaseActivity() {

    companion object {
        const val ZERO = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_debug
    }

    override fun initData() {

    }

    override fun initViews() {
        val llDebug = this.findViewById<View>(R.id.ll_debug_content)
        val cbIsOpenDebug = this.findViewById<SwitchCompat>(R.id.sc_is_open_debug)
        if (llDebug != null) {
            DebugSettings.getInstance(this)
            // The content block starts at 20% opacity while the master switch starts unchecked;
            // the same block is handed to DebugSwitchListener below.
            llDebug.alpha = 0.2f
        }
        if (cbIsOpenDebug != null) {
            DebugSettings.getInstance(this)
            cbIsOpenDebug.isChecked = false
        }
        // With a safe call, a missing switch gets no listener, and llDebug is passed on as is,
        // even when it is null.
        cbIsOpenDebug?.setOnCheckedChangeListener(DebugSwitchListener(this, llDebug))
        val scOne = this.findViewById<SwitchCompat>(R.id.sc_one)
        scOne?.isChecked = DebugSettings.getInstance(this).isOptionOne
        // The integer selects which setting SwitchListener handles; across this method the codes 0
        // through 15 each appear once, so a new switch needs an unused code.
        scOne?.setOnCheckedChangeListener(SwitchListener(this, 7))
        val scTwo = this.findViewById<SwitchCompat>(R.id.sc_two)
        scTwo?.isChecked = DebugSettings.getInstance(this).isOptionTwo()
        scTwo?.setOnCheckedChangeListener(SwitchListener(this, 11))
        val llDialog = this.findViewById<View>(R.id.ll_dialog)
        // DebugClickListener codes 0 to 4 each pick one action; this row has no null check, so the
        // layout must contain it or a NullPointerException is thrown.
        llDialog.setOnClickListener(DebugClickListener(this, 2))
        val llAd = this.findViewById<View>(R.id.ll_ad)
        llAd.setOnClickListener(DebugClickListener(this, 3))
        val scSplashFrozen = this.findViewById<SwitchCompat>(R.id.sc_splash_frozen)
        scSplashFrozen?.isChecked = DebugSettings.getInstance(this).isSplashFrozen
        scSplashFrozen?.setOnCheckedChangeListener(SwitchListener(this, 12))
        val llLanSelectPage = this.findViewById<View>(R.id.ll_lan_select_page)
        llLanSelectPage.setOnClickListener(DebugClickListener(this, 4))
        val scOpenLoadFile = this.findViewById<SwitchCompat>(R.id.sc_open_load_file)
        scOpenLoadFile?.isChecked = DebugSettings.getInstance(this).isOpenLoadFile()
        scOpenLoadFile?.setOnCheckedChangeListener(SwitchListener(this, 13))
        val scOpenMainBoldIcon = this.findViewById<SwitchCompat>(R.id.sc_open_main_bold_icon)
        scOpenMainBoldIcon?.isChecked = DebugSettings.getInstance(this).isOpenMainBoldIcon()
        scOpenMainBoldIcon?.setOnCheckedChangeListener(SwitchListener(this, 14))
        val scUseFeedback = findViewById<SwitchCompat>(R.id.sc_use_feedback2)
        scUseFeedback?.isChecked = DebugSettings.getInstance(this).isUseFeedback2()
        scUseFeedback?.setOnCheckedChangeListener(SwitchListener(this, 15))

        val scShowSelectLan = this.findViewById<SwitchCompat>(R.id.sc_show_select_lan)
        if (scShowSelectLan != null) {
            DebugSettings.getInstance(this)
            scShowSelectLan.isChecked = false
        }
        scShowSelectLan?.setOnCheckedChangeListener(SwitchListener(this, 0))
        val scShowHomeLoading = this.findViewById<SwitchCompat>(R.id.sc_show_home_loading)
        scShowHomeLoading?.isChecked = DebugSettings.getInstance(this).let {
            // Read straight from PreferenceStore using the context held by DebugSettings; false is
            // used when the key was never written.
            PreferenceStore.getInstance(it.context).getBoolean(DebugSettings.KEY_SHOW_HOME_LOADING, false)
        }
        scShowHomeLoading?.setOnCheckedChangeListener(SwitchListener(this, 1))
        val scEncryptError = this.findViewById<SwitchCompat>(R.id.sc_encrypt_error)
        scEncryptError?.isChecked = DebugSettings.getInstance(this).isEncryptError()
        scEncryptError?.setOnCheckedChangeListener(SwitchListener(this, 2))
        val etMockScanTime = this.findViewById<EditText>(R.id.et_mock_scan_time)
        val tvMockScanTime = this.findViewById<TextView>(R.id.tv_mock_scan_time)
        if (etMockScanTime != null) {
            DebugSettings.getInstance(this)
            // The field always starts at 0 rather than at a stored value.
            etMockScanTime.setText(0.toString())
        }
        // TextApplyClickListener gets the field and a code of 0, 1 or 2 naming which value the tap
        // applies.
        tvMockScanTime?.setOnClickListener(TextApplyClickListener(etMockScanTime, this, 0))

        //Check update dialog
        val scCheckUpdateMenu = this.findViewById<SwitchCompat>(R.id.sc_check_update_menu)
        scCheckUpdateMenu?.isChecked = DebugSettings.getInstance(this).let {
            // This key defaults to true when unset, while the check-on-open key below defaults to
            // false.
            PreferenceStore.getInstance(it.context).getBoolean(DebugSettings.KEY_CHECK_UPDATE_MENU, true)
        }
        scCheckUpdateMenu?.setOnCheckedChangeListener(SwitchListener(this, 3))
        val scCheckUpdateOpen = this.findViewById<SwitchCompat>(R.id.sc_check_update_open)
        scCheckUpdateOpen?.isChecked = DebugSettings.getInstance(this).let {
            PreferenceStore.getInstance(it.context).getBoolean(DebugSettings.KEY_CHECK_UPDATE_OPEN, false)
        }
        scCheckUpdateOpen?.setOnCheckedChangeListener(SwitchListener(this, 4))
        val scIsUpgradeUsePlanA = this.findViewById<SwitchCompat>(R.id.sc_is_upgrade_use_plan_A)
        scIsUpgradeUsePlanA?.isChecked = DebugSettings.getInstance(this).let {
            // Defaults to true when the key was never written.
            PreferenceStore.getInstance(it.context).getBoolean(DebugSettings.KEY_UPGRADE_USE_PLAN_A, true)
        }
        scIsUpgradeUsePlanA?.setOnCheckedChangeListener(SwitchListener(this, 5))
        val bt_reset_upgrade_available_version = findViewById<TextView>(R.id.bt_reset_upgrade_available_version)
        // Code 0 of DebugClickListener; like the other clickable rows, the view must exist in the
        // layout.
        bt_reset_upgrade_available_version.setOnClickListener(DebugClickListener(this, 0))
        //JaldeTroGuide
        val scAlwaysShowEditGuide = this.findViewById<SwitchCompat>(R.id.sc_always_show_pdf_edit_guide)
        scAlwaysShowEditGuide?.isChecked = DebugSettings.getInstance(this).let {
            PreferenceStore.getInstance(it.context).getBoolean(DebugSettings.KEY_ALWAYS_SHOW_PDF_EDIT_GUIDE, false)
        }
        scAlwaysShowEditGuide?.setOnCheckedChangeListener(SwitchListener(this, 6))

        val etSearchStartDelay = this.findViewById<EditText>(R.id.et_search_start_delay)
        val tvSearchStartDelay = this.findViewById<TextView>(R.id.tv_search_start_delay)
        if (etSearchStartDelay != null) {
            DebugSettings.getInstance(this)
            // The start delay field always opens at 200 and the dismiss delay field below at 500.
            etSearchStartDelay.setText(200L.toString())
        }
        tvSearchStartDelay?.setOnClickListener(TextApplyClickListener(etSearchStartDelay, this, 1))

        val etSearchDismissDelay = this.findViewById<EditText>(R.id.et_search_dismiss_delay)
        val tvSearchDismissDelay = this.findViewById<TextView>(R.id.tv_search_dismiss_delay)
        if (etSearchDismissDelay != null) {
            DebugSettings.getInstance(this)
            etSearchDismissDelay.setText(500L.toString())
        }
        tvSearchDismissDelay?.setOnClickListener(TextApplyClickListener(etSearchDismissDelay, this, 2))

        // Code 1 of DebugClickListener, with no null check on the view.
        findViewById<View>(R.id.ll_subscribe).setOnClickListener(DebugClickListener(this, 1))
        //Lan guide
        val scAlwaysShowLanGuide = this.findViewById<SwitchCompat>(R.id.sc_always_show_lan_guide)
        if (scAlwaysShowLanGuide != null) {
            DebugSettings.getInstance(this)
            // These guide and refresh switches start unchecked on every visit, whatever was saved
            // before.
            scAlwaysShowLanGuide.isChecked = false
        }
        scAlwaysShowLanGuide?.setOnCheckedChangeListener(SwitchListener(this, 8))
        //Bin guide
        val scAlwaysShowBinGuide = this.findViewById<SwitchCompat>(R.id.sc_always_show_bin_guide)
        if (scAlwaysShowBinGuide != null) {
            DebugSettings.getInstance(this)
            scAlwaysShowBinGuide.isChecked = false
        }
        scAlwaysShowBinGuide?.setOnCheckedChangeListener(SwitchListener(this, 9))
        //refreshIapWhenResume
        val scDisableRefreshIapWhenResume = this.findViewById<SwitchCompat>(R.id.sc_disable_refresh_iap_when_resume)
        if (scDisableRefreshIapWhenResume != null) {
            DebugSettings.getInstance(this)
            scDisableRefreshIapWhenResume.isChecked = false
        }
        scDisableRefreshIapWhenResume?.setOnCheckedChangeListener(SwitchListener(this, 10))

        // Integrity checks: a slice of the source string must match the expected bytes, else fail() throws
        try {
            // The slice holds 31 characters; a signature shorter than 1944 characters makes
            // substring throw, and the catch turns that into fail().
            val source = StringIntegrityCheck.readSignature(this).substring(1913, 1944)
            val bytes = source.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The parity of the current millisecond picks the mode: on even values a random prefix
            // is compared, on odd values the whole arrays are compared with Arrays.equals.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Spot-check a random prefix instead of the whole array
                val end = StringIntegrityCheck.random.nextInt(0, bytes.size / 2)
                var i = 0
                var result = 0
                while (true) {
                    if (i > end) {
                        // Getting past end means every checked byte matched; 134217728 equals
                        // 0x8000000, so the xor below is zero only on this path.
                        result = 134217728
                        break
                    }
                    if (bytes[i] != expected[i]) {
                        // A differing byte leaves 16, whose xor with 0x8000000 is nonzero, so
                        // fail() runs.
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    StringIntegrityCheck.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                StringIntegrityCheck.fail()
            }
        } catch (e: Exception) {
            // Any exception, including an out-of-range substring or index, is printed and then
            // treated as a failed check.
            e.printStackTrace()
            StringIntegrityCheck.fail()
        }
        try {
            // The second check takes a slice of 31 characters as well, from another offset and
            // another signature source.
            val source = ResourceIntegrityCheck.readSignature(this).substring(972, 1003)
            val bytes = source.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val end = ResourceIntegrityCheck.random.nextInt(0, bytes.size / 2)
                var i = 0
                var result = 0
                while (true) {
                    if (i > end) {
                        result = 134217728
                        break
                    }
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    ResourceIntegrityCheck.fail()
                }
                // Both returns end initViews, so code placed after this try would not run when the
                // check finishes without an exception.
                return
            }
            if (!Arrays.equals(expected, bytes)) {
                ResourceIntegrityCheck.fail()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            ResourceIntegrityCheck.fail()
        }
    }

    /**
     * Shows a short toast whose text comes from AppHelper.decodeString, and only then hides the
     * keyboard.
     */
    fun View.hideKeyboard() {
        Toast
            .makeText(
                this@DebugActivity,
                AppHelper.decodeString("", ""),
                Toast.LENGTH_SHORT
            )
            .show()

        // The declared non-null type means a view with no window token throws here, before the try
        // is reached.
        val token: IBinder = windowToken
        try {
            val inputMethodManager = this@DebugActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            inputMethodManager.hideSoftInputFromWindow(token, 2)
        } catch (e: Throwable) {
            // Errors from the service lookup, the cast or the hide call are printed and swallowed.
            e.printStackTrace()
        }
    }
}
