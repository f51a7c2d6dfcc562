/*
 * Shows an unsupported-file dialog whose buttons hand most decisions to a Listener. OK only calls
 * onConfirm and does not dismiss, so closing is left to the caller. Back dismisses and then calls
 * onCancel, and the FAQ row calls onFaqClick and then dismisses. initView ends with two byte
 * comparisons on slices of reference data, first against DataValidator and then against
 * DataVerifier, each calling its own fail(). Factory.create builds the dialog and calls display()
 * before returning it.
 */
package all.documentreader.filereader.office.viewer.dialog

import app.core2.AppHelper
import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import all.documentreader.filereader.office.viewer.R
import base.BaseDialog
import app.tasks4.setThrottledClickListener as setOnClickFunction
import unnamed.applyGradient as setGradientColors
import validation.DataValidator
import verification.DataVerifier
import java.util.Arrays
import common.CommonUtils

class FileNotSupportDialog(
    private val activity: Activity,
    private val listener: Listener?
) : BaseDialog(activity) {
    init {
        CommonUtils.decodeString("", "")
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_not_support_file
    }

    override fun setupDismissListener() {
        // do nothing
    }

    override fun initView() {
        // Unlike the other buttons, OK leaves the dialog open; the listener must dismiss it if
        // needed.
        findViewById<AppCompatTextView>(R.id.tv_bt_ok)?.setOnClickListener {
            listener?.onConfirm()
        }
        findViewById<AppCompatTextView>(R.id.faqTv)?.apply {
            val faqText = context.getString(2131755518)
            text = SpannableString(faqText).apply {
                setSpan(UnderlineSpan(), 0, faqText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setGradientColors(
                ContextCompat.getColor(context, R.color.blue_gradient_start),
                ContextCompat.getColor(context, R.color.blue_gradient_end)
            )
        }
        findViewById<View>(R.id.faqLayout)?.setOnClickFunction {
            listener?.onFaqClick()
            dismiss()
        }

        // Consuming back prevents the default cancel; dismissal happens first, then onCancel.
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
        // One divisor of 2 serves both parity tests, but each block reads the clock separately, so
        // the two blocks can take different branches.
        val divisor: Long
        // compare a slice of the reference data with the expected bytes and fail on mismatch
        try {
            // Slices characters 1934 up to 1965 (31 characters). An out-of-range slice throws and
            // ends in DataValidator.fail().
            val reference = DataValidator.loadReference(context).substring(1934, 1965)
            val actualBytes = reference.toByteArray(Charsets.UTF_8)
            val expectedBytes = "".toByteArray(Charsets.UTF_8)
            val currentTimeMillis = System.currentTimeMillis()
            divisor = 2
            if (currentTimeMillis % divisor == 0L) {
                // For a 31-byte slice the limit lies in 0..14, so between 1 and 15 leading bytes
                // are compared.
                val limit = DataValidator.random.nextInt(0, actualBytes.size / 2)
                var index = 0
                var result = 0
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
                // Only the loop finishing past the limit yields 0x8000000 and a zero XOR; an early
                // mismatch (16) fails.
                if ((result xor 0x8000000) != 0) {
                    DataValidator.fail()
                }
            } else if (!Arrays.equals(expectedBytes, actualBytes)) {
                DataValidator.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DataValidator.fail()
        }
        // second comparison against another slice of reference data
        try {
            // The second slice runs from 2652 up to 2683, again 31 characters, and is checked the
            // same way through DataVerifier.
            val reference = DataVerifier.loadReference(context).substring(2652, 2683)
            val actualBytes = reference.toByteArray(Charsets.UTF_8)
            val expectedBytes = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % divisor == 0L) {
                val limit = DataVerifier.random.nextInt(0, actualBytes.size / 2)
                var index = 0
                var result = 0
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
                if ((result xor 0x8000000) != 0) {
                    DataVerifier.fail()
                }
                // Both branches of this block return, so only an exception falls through to the
                // catch.
                return
            }
            if (!Arrays.equals(expectedBytes, actualBytes)) {
                DataVerifier.fail()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            DataVerifier.fail()
        }
    }

    interface Listener {
        fun onConfirm()
        fun onFaqClick()
        fun onCancel()
    }

    companion object Factory {
        /**
         * The returned instance is already shown through display(), so callers should not show it
         * again.
         */
        fun create(activity: Activity, listener: Listener?): FileNotSupportDialog {
            CommonUtils.decodeString("", "")
            return FileNotSupportDialog(activity, listener).apply {
                display()
            }
        }
    }
}
