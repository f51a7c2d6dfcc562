/*
 * Shows a dark-mode prompt on top of BaseDialog and keeps AppSettings' "dark mode dialog showing"
 * flag in step with it. show() sets the flag to true after the dialog appears, and the dismiss
 * listener installed here sets it back to false. setupWindow styles the navigation bar, and
 * initView wires the OK, later and back actions to the DismissListener. initView then runs a byte
 * comparison on a slice of IntegrityChecker's reference data and calls ContextInspector.inspect.
 */
package all.documentreader.filereader.office.viewer.dialog

import app.core2.AppHelper
import android.app.Activity
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsetsController
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.data.AppSettings
import base.BaseDialog
import app.tasks4.setThrottledClickListener as setOnClickFunction
import inspection.ContextInspector
import integrity.IntegrityChecker
import java.util.Arrays
import common.CommonUtils

class DarkModeDialog(
    private val activity: Activity,
    private val listener: DismissListener?
) : BaseDialog(activity) {

    init {
        CommonUtils.decodeString("", "")
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_dark_mode
    }

    override fun setupWindow() {
        // Catching Throwable means any failure while styling the bar is only printed, and the
        // dialog still opens with default bar styling.
        try {
            window?.let { window ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.decorView.windowInsetsController?.setSystemBarsAppearance(
                        // clear the light navigation bar appearance
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                    )
                } else {
                    // clear the light navigation bar flag
                    @Suppress("DEPRECATION")
                    window.decorView.apply {
                        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26 (O), so
                        // older versions keep the current flags unchanged.
                        systemUiVisibility =
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                systemUiVisibility
                            } else {
                                // ANDing with the inverted flag clears only the light-navigation
                                // bit and leaves every other visibility flag as it was.
                                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                            }
                    }
                }

                window.navigationBarColor = ContextCompat.getColor(activity, R.color.dark_nav_bar)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun setupDismissListener() {
        setOnDismissListener {
            AppSettings.getInstance(activity).setDarkModeDialogShowing(false)
        }
    }

    override fun initView() {
        // OK requests dismissal and then reports confirmation; the later button only dismisses, so
        // it never reaches the listener.
        findViewById<AppCompatTextView>(R.id.tv_bt_ok)?.setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        findViewById<View>(R.id.laterTv)?.setOnClickFunction {
            dismiss()
        }
        // Returning true consumes the back key, so the default cancel path does not run; any other
        // key returns false and is passed on.
        setOnKeyListener { dialog, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss()
                listener?.onCancel()
                true
            } else {
                false
            }
        }

        val context: Activity = activity
        // compare a slice of the reference data with the expected bytes and fail on mismatch
        try {
            // Takes characters 2577 up to 2608, which is 31 characters. If the reference is
            // shorter, substring throws, and the catch below calls fail().
            val reference = IntegrityChecker.loadReference(context).substring(2577, 2608)
            val actualBytes = reference.toByteArray(Charsets.UTF_8)
            val expectedBytes = "".toByteArray(Charsets.UTF_8)
            // The parity of the clock picks the check: on an even millisecond a random-length
            // prefix is compared, otherwise both arrays are compared in full.
            if (System.currentTimeMillis() % 2 == 0L) {
                // The limit is drawn from 0 until size/2; a 31-byte slice gives size/2 = 15, so
                // the limit falls in 0..14.
                val limit = IntegrityChecker.random.nextInt(0, actualBytes.size / 2)
                var index = 0
                var result = 0
                // Walks indices 0..limit. Getting past the limit sets 134217728, and a differing
                // byte sets 16. An index beyond either array throws and ends in the catch.
                while (true) {
                    if (index > limit) {
                        result = 134217728
                        break
                    }
                    if (actualBytes[index] != expectedBytes[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // 134217728 equals 0x8000000, so the XOR is zero only when every compared byte
                // matched; a result of 16 leads to fail().
                if ((result xor 0x8000000) != 0) {
                    IntegrityChecker.fail()
                }
            } else if (!Arrays.equals(expectedBytes, actualBytes)) {
                IntegrityChecker.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityChecker.fail()
        }
        ContextInspector.inspect(context)
    }

    /**
     * The flag is set only after super.show() returns, and the dismiss listener clears it again.
     */
    override fun show() {
        super.show()
        AppSettings.getInstance(activity).setDarkModeDialogShowing(true)
    }

    interface DismissListener {
        fun onConfirm()
        fun onCancel()
    }
}
