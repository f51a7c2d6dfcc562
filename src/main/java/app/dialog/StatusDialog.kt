/*
 * Shows a bottom sheet reporting whether a subscription is active, with the text chosen by the
 * mode passed in. A close button and the back key both dismiss it. After binding views,
 * bindContent runs two integrity checks that read slices of the app signature hex from
 * SignatureVerifier. Each check calls terminate when its slice does not match or any exception
 * occurs.
 */
package app.dialog

import app.integrity.SignatureVerifier
import android.content.DialogInterface
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatTextView
import app.R
import app.base.EdgeToEdgeActivity
import java.util.Arrays

/**
 * A mode of 1 selects the active text; any other value, including NONE (0), selects the inactive
 * text.
 */
class StatusDialog(
    val activity: EdgeToEdgeActivity,
    val mode: Int
) : EdgeToEdgeSheet(true, activity) {

    companion object {
        const val NONE = 0
    }

    override fun getLayoutId(): Int = R.layout.dialog_status

    override fun prepareViews() {}

    override fun bindContent() {
        val title = findViewById<AppCompatTextView>(R.id.dialog_title)
        title?.text = title?.context?.getString(R.string.subscription_title)

        val closeButton: AppCompatTextView? = findViewById(R.id.dialog_confirm)
        closeButton?.setOnClickListener { dismiss() }

        val statusText: AppCompatTextView? = findViewById(R.id.dialog_text)
        if (statusText != null) {
            statusText.text = when (mode) {
                1 -> statusText.context.getString(R.string.subscription_active)
                else -> statusText.context.getString(R.string.subscription_inactive)
            }
        }

        setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    return true
                }
                return false
            }
        })

        // Each check compares a slice of the source string with the expected bytes:
        // on even milliseconds only a random-length prefix, otherwise the whole slice.
        try {
            // substring(1538, 1569) takes 31 characters, and a shorter hex string throws an
            // exception that the catch below turns into terminate.
            val source = SignatureVerifier.readSignatureHex(activity).substring(1538, 1569)
            val actual = source.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The path depends on the clock's parity at the moment of the call, so the same input
            // may take either branch on different runs.
            if (System.currentTimeMillis() % 2L == 0L) {
                // With 31 bytes, actual.size / 2 is 15, so limit falls between 0 and 14.
                val limit = SignatureVerifier.launchTime.nextInt(0, actual.size / 2)
                var index = 0
                var result = 0
                // Indices 0 through limit are compared inclusively: running past limit sets result
                // to 134217728, and a mismatch sets it to 16.
                while (true) {
                    if (index > limit) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // 134217728 equals 0x8000000, so the xor is zero only when the loop passed limit
                // without a mismatch; a result of 16 leads to terminate.
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.terminate()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.terminate()
            }
        } catch (e: Exception) {
            // Any exception, from the substring, the byte comparison or the random call, ends in
            // terminate, so a failed read counts as a failed check.
            e.printStackTrace()
            SignatureVerifier.terminate()
        }

        try {
            // The second check repeats the first on characters 128 to 158, but it returns from
            // bindContent after either branch.
            val source = SignatureVerifier.readSignatureHex(activity).substring(128, 159)
            val actual = source.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2L == 0L) {
                val limit = SignatureVerifier.launchTime.nextInt(0, actual.size / 2)
                var index = 0
                var result = 0
                while (true) {
                    if (index > limit) {
                        result = 134217728
                        break
                    }
                    if (actual[index] != expected[index]) {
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
            if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.terminate()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.terminate()
        }
    }
}
