/*
 * Shows a sheet dialog with a Lottie animation and a close control, and dismisses it on back or
 * close. Once the content is bound, it checks the app signature in one of two ways chosen at
 * random, and any mismatch or exception ends in SignatureVerifier.terminate.
 */
package app.dialog

import app.integrity.SignatureVerifier
import app.base.EdgeToEdgeActivity
import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.dialog2.DialogHelperRef2
import app.viewer.base.ActionCallback
import app.tasks4.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import java.nio.charset.Charset
import java.util.Arrays

/**
 * callback is stored for callers, and the dismiss listener set in prepareViews is built from this
 * dialog.
 */
class AnimatedDialog(
    @JvmField val activity: Activity,
    @JvmField val callback: DialogHelperRef2?
) : EdgeToEdgeSheet(true, activity) {

    @JvmField
    var animationView: LottieAnimationView? = null

    @JvmField
    var ready: Boolean = false

    var actionCallback: ActionCallback? = null

    override fun getLayoutId(): Int {
        return 2131493010
    }

    override fun prepareViews() {
        // The dismiss listener is registered here, before the content views are bound.
        setOnDismissListener(ActivityDismissListener(this, 2))
    }

    override fun bindContent() {
        var index = 0
        findViewById<AppCompatTextView>(2131298314)?.setOnClickListener(ClickHandler2(this, 5))
        animationView = findViewById<LottieAnimationView>(2131297193)
        // The close view uses a 600 ms debounce, so repeated taps run ActionHandler kind 0 only
        // once per window.
        findViewById<View>(2131297305)?.let { view ->
            ViewUtils.setDebouncedClick(view, 600L, ActionHandler(this, 0))
        }
        setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                // Key code 4 is KEYCODE_BACK; the back key dismisses the dialog and is consumed,
                // while all other keys pass through.
                if (keyCode != 4) {
                    return false
                }
                dismiss()
                return true
            }
        })
        // Compares a slice of the app signature with the expected value, either fully or up to a random index
        try {
            // substring(812, 843) takes 31 characters, and a shorter signature string throws,
            // which the catch turns into termination.
            val signature = SignatureVerifier.readSignatureHex((activity as EdgeToEdgeActivity)).substring(812, 843)
            val charset: Charset = Charsets.UTF_8
            val bytes = signature.toByteArray(charset)
            val expected = "".toByteArray(charset)
            // An even millisecond picks the partial prefix check, and an odd one picks the full
            // array comparison.
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureVerifier.launchTime.nextInt(0, bytes.size / 2)
                var result = 0
                while (true) {
                    // result is 134217728 (0x8000000) only when every byte up to limit matched,
                    // which makes the xor zero; a mismatch leaves 16, and the xor is then
                    // non-zero.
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
            } else if (!Arrays.equals(expected, bytes)) {
                SignatureVerifier.terminate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.terminate()
        }
        // verifySignature runs after either branch, whatever the outcome above.
        SignatureVerifier.verifySignature((activity as EdgeToEdgeActivity))
    }

    companion object {
        val defaultFlags = 0
    }
}
