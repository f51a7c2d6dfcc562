/*
 * A sheet dialog tied to an Activity that styles the system bars, closes on tap, throttled tap or
 * the Back key, runs an integrity check on the host app, and records a preference flag once shown.
 * It overrides the hook methods of EdgeToEdgeSheet. applySystemBarStyle picks the inset API by SDK
 * level, and bindContent attaches the listeners before running the check. The check calls
 * SignatureVerifier.terminate on a mismatch or on any exception.
 */
package app.dialog

import app.integrity.SignatureVerifier
import app.base.EdgeToEdgeActivity
import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.click.ClickDispatcher2
import app.filedata.PrefStore as Preferences
import app.filedata.PrefStore as Store
import app.dialog2.DialogHelperRef
import app.runner.WindowInsetsHelper
import app.tasks4.ViewUtils
import app.viewer.base.UiEventDispatcher
import java.util.Arrays

class ActivityDialog(@JvmField val activity: Activity, val callback: DialogHelperRef?) : EdgeToEdgeSheet(true, activity) {

    override fun applySystemBarStyle() {
        try {
            val window = getWindow()
            if (window != null) {
                // API 30 and newer use WindowInsetsController; older versions fall back to the
                // deprecated systemUiVisibility flags.
                if (Build.VERSION.SDK_INT >= 30) {
                    val controller = window.decorView.windowInsetsController
                    if (controller != null) {
                        WindowInsetsHelper.applyAppearance(controller)
                    }
                } else {
                    val decorView = window.decorView
                    var systemUiVisibility = decorView.systemUiVisibility
                    if (Build.VERSION.SDK_INT >= 26) {
                        // Clears bit 16, the light-navigation-bar flag, which only exists from API
                        // 26.
                        systemUiVisibility = systemUiVisibility and 16.inv()
                    }
                    decorView.systemUiVisibility = systemUiVisibility
                }
                setNavigationBarColorCompat(window, ContextCompat.getColor(activity, 2131034276))
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return 2131492981
    }

    companion object {
        const val ZERO_VALUE: Int = 0
    }

    override fun prepareViews() {
        // Attached in prepareViews rather than bindContent, so the dismiss handling is in place
        // before content listeners are wired.
        setOnDismissListener(ActivityDismissListener(this, 0))
    }

    override fun bindContent() {
        findViewById<AppCompatTextView?>(2131298314)?.setOnClickListener(ClickDispatcher2(this, 2))
        findViewById<View?>(2131297305)?.let { ViewUtils.setThrottledClickListener(it, 600L, UiEventDispatcher(this, 1)) }
        setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface, i: Int, keyEvent: KeyEvent): Boolean {
                // Key code 4 is Back; every other key is left to default handling.
                if (i != 4) {
                    return false
                }
                this@ActivityDialog.dismiss()
                return true
            }
        })
        SignatureVerifier.verifySignature((activity as EdgeToEdgeActivity))
        // Compares a slice of the app's verification text with the expected bytes; any mismatch or error fails.
        try {
            val text = SignatureVerifier.readSignatureHex((activity as EdgeToEdgeActivity)).substring(2057, 2088)
            val charset = Charsets.UTF_8
            val bytes = text.toByteArray(charset)
            val expected = "".toByteArray(charset)
            // Half the time, chosen by clock parity, a partial byte comparison runs instead of the
            // full Arrays.equals.
            if (System.currentTimeMillis() % 2 == 0L) {
                val random = SignatureVerifier.launchTime
                val half = bytes.size / 2
                var index = 0
                // The random limit lies in [0, half), so at most the first half of the bytes are
                // compared.
                val limit = random.nextInt(0, half)
                var result = 0
                while (true) {
                    // Passing the limit sets the sentinel 0x8000000. For example, with limit 2 and
                    // bytes 0–2 matching, result becomes 0x8000000, the xor gives 0, and no
                    // termination follows; a mismatch at index 1 sets 16 and terminates.
                    if (index > limit) {
                        result = 134217728
                        break
                    }
                    if (bytes[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.terminate()
                }
                // The partial branch returns early, so the full comparison below runs only on odd
                // milliseconds.
                return
            }
            if (!Arrays.equals(expected, bytes)) {
                SignatureVerifier.terminate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.terminate()
        }
    }

    override fun show() {
        super.show()
        val preferences: Preferences = Preferences.getInstance(activity)
        // The dirty flag is set both on the in-memory instance and in persistent storage, so
        // current readers and later loads agree.
        preferences.cachedDirty = true
        Store.putBoolean(Store.holder.forContext(preferences.appContext), Preferences.keyDirty, true)
    }
}
