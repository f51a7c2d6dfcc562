/*
 * Shows a password prompt that cannot be cancelled from outside, with a show/hide toggle, an error
 * line and cancel/confirm buttons, and runs a signature check on its host activity before the
 * views are bound. Factory.create builds the dialog and calls setUpContent. bindContent finds the
 * views, wires the listeners and calls updateToggle, so the field starts masked. isPasswordVisible
 * is the shared state: updateToggle reads it, and the toggle button and showPasswordError change
 * it. The error line is shown by showPasswordError and hidden again by the next text change.
 */
package app.dialog

import app.integrity.SignatureVerifier
import app.base.EdgeToEdgeActivity
import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import android.text.Editable
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.common.DelayedFocusRunnable
import app.click.ClickDispatcher

class PasswordDialog(
    private val activity: Activity,
    val listener: Listener?
) : SoftInputDialog(activity) {

    private var inputPassword: AppCompatEditText? = null
    val passwordField: AppCompatEditText? get() = inputPassword
    private var btnTogglePassword: AppCompatImageView? = null
    private var errorText: View? = null
    /**
     * Starts false, so the first updateToggle in bindContent masks the text; the toggle button
     * flips it and showPasswordError sets it to true.
     */
    private var isPasswordVisible = false

    /**
     * Of these, only onCancel is called in this class, from the cancel button and the back key.
     */
    interface Listener {
        fun onConfirm()
        fun onCancel()
        fun onPasswordEntered(password: String)
    }

    object Factory {
        @JvmStatic
        fun create(activity: Activity, listener: Listener?): PasswordDialog {
            // The plain constructor does not call setUpContent, so create builds the dialog and
            // its content in one step.
            return PasswordDialog(activity, listener).also {
                it.setUpContent()
            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_password

    override fun prepareViews() {
        // Compares a slice of the data read for the activity with the expected bytes
        SignatureVerifier.verifySignature((activity as EdgeToEdgeActivity))
        // The casts require the host activity to be an EdgeToEdgeActivity; the first cast is
        // outside the try, so another activity type throws out of prepareViews instead of reaching
        // terminate.
        try {
            // substring(1204, 1235) takes 31 characters because the end index is excluded; a
            // shorter string throws, and the catch calls terminate.
            val data = SignatureVerifier.readSignatureHex((activity as EdgeToEdgeActivity)).substring(1204, 1235)
            val bytes = data.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The check depends on whether the current millisecond count is even: the even path
            // compares a prefix of random length, and the odd path compares the full arrays.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Only a prefix of random length is compared
                val half = bytes.size / 2
                var index = 0
                // For 31 single-byte characters half is 15 and limit falls in 0 to 14, with the
                // upper bound excluded; the loop then compares indices 0 through limit inclusive.
                val limit = SignatureVerifier.launchTime.nextInt(0, half)
                var result: Int
                while (true) {
                    if (index > limit) {
                        // 134217728 equals 0x8000000, so the xor below is zero only when every
                        // compared byte matched; the mismatch value 16 gives a nonzero xor and
                        // leads to terminate.
                        result = 134217728
                        break
                    }
                    // An index past the end of either array throws, and the catch turns that into
                    // terminate.
                    if (bytes[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.terminate()
                }
                return
            }
            if (!expected.contentEquals(bytes)) {
                SignatureVerifier.terminate()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.terminate()
        }
    }

    override fun bindContent() {
        // Outside touches and the framework cancel path are both turned off, so the dialog stays
        // open until code dismisses it, such as the cancel button.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        inputPassword = findViewById(R.id.input_password)
        btnTogglePassword = findViewById(R.id.btn_toggle_password)
        errorText = findViewById(R.id.error_text)

        inputPassword?.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // INVISIBLE keeps the error line's space in the layout, so hiding it on every edit
                // does not shift the field.
                errorText?.visibility = View.INVISIBLE
            }
        })

        btnTogglePassword?.setOnClickListener {
            isPasswordVisible = !isPasswordVisible
            updateToggle()
        }

        findViewById<View>(R.id.btn_cancel_manage)?.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }

        // Confirm clicks go to ClickDispatcher with this dialog and the value 3; this class does
        // no confirm handling of its own.
        findViewById<View>(R.id.btn_confirm_manage)?.setOnClickListener(ClickDispatcher(this, 3))

        if (activity != null) {
            inputPassword?.let { field ->
                try {
                    val runnable = DelayedFocusRunnable(0, field, activity)
                    // The runnable is posted on the field with a 120 ms delay rather than run at
                    // once.
                    field.postDelayed(runnable, 120)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        updateToggle()

        // Back-key events call onCancel and are consumed by returning true; this handler does not
        // dismiss the dialog itself.
        setOnKeyListener { _, keyCode, _ ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                listener?.onCancel()
                true
            } else {
                false
            }
        }
    }

    /**
     * Applies isPasswordVisible to both the icon and the field: when true the text is shown
     * plainly, otherwise it is masked.
     */
    fun updateToggle() {
        if (isPasswordVisible) {
            btnTogglePassword?.setImageResource(R.drawable.ic_visibility_on)
            inputPassword?.transformationMethod =
                android.text.method.HideReturnsTransformationMethod.getInstance()
        } else {
            btnTogglePassword?.setImageResource(R.drawable.ic_visibility_off)
            inputPassword?.transformationMethod =
                android.text.method.PasswordTransformationMethod.getInstance()
        }
        // Moves the cursor to the end of the text after the transformation is swapped; any
        // exception here, including a null text reaching !!, is printed and ignored.
        inputPassword?.let {
            try {
                it.setSelection(it.text!!.length)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same effect as showPasswordError.
     */
    fun revealPassword() = showPasswordError()

    /**
     * Forces the plain-text state and sets isPasswordVisible to true, so the next toggle press
     * masks the text again. The error line stays visible until the next edit, and the same delayed
     * runnable as in bindContent is posted on the field.
     */
    fun showPasswordError() {
        btnTogglePassword?.setImageResource(R.drawable.ic_visibility_on)
        inputPassword?.transformationMethod =
            android.text.method.HideReturnsTransformationMethod.getInstance()
        isPasswordVisible = true
        errorText?.visibility = View.VISIBLE
        if (activity != null) {
            inputPassword?.let { field ->
                try {
                    val runnable = DelayedFocusRunnable(0, field, activity)
                    field.postDelayed(runnable, 120)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        const val MODE_DEFAULT = 0
    }

}
