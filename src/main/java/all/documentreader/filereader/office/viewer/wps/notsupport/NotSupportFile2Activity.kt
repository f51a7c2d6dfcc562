/*
 * Shows a screen for a file the app cannot open. It sets bar colours for day or night mode, reads
 * a file reference from the intent extras, shows its name, logs a view event with the lowercased
 * last segment, and opens a notice dialog at once. All three dialog callbacks finish the activity,
 * and decline opens the FAQ first. initData then checks two slices of the app's signature hex, and
 * any mismatch or exception calls SignatureVerifier.terminate.
 */
package all.documentreader.filereader.office.viewer.wps.notsupport

import all.documentreader.filereader.office.viewer.R
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.util4.CommonUtils
import app.base.EdgeToEdgeActivity
import core.AppHelper
import app.files.FileUtil
import app.util3.StatusBarUtils
import app.integrity.SignatureVerifier
import app.dialog.ClickHandler
import app.dialog.NoticeDialog
import app.util.AppUtils
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import app.filedata.FeatureFunnel
import java.util.Locale

class NotSupportFile2Activity : EdgeToEdgeActivity() {

    override fun getLayoutId(): Int = R.layout.activity_not_support_file2

    override fun initViews() {
        // Night mode counts only when the night bits of uiMode equal UI_MODE_NIGHT_YES; the
        // appearance flag passed below is true in day mode.
        val isNight =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        StatusBarUtils.setBarColorAndAppearance(
            this,
            ContextCompat.getColor(this, R.color.background),
            !isNight
        )
        FeatureFunnel.reportFirstLaunch()
    }

    override fun initData() {
        val tvFileName = findViewById<AppCompatTextView>(R.id.tvFileName)
        val btnSelect = findViewById<View>(R.id.btnSelect)
        btnSelect.setOnClickListener(ClickHandler(this, 15))

        // Takes the first extra and falls back to the second when the first is missing or empty;
        // orEmpty keeps the result non-null.
        val name = intent.getStringExtra(AppHelper.decodeString("","")).orEmpty().ifEmpty { intent.getStringExtra(AppHelper.decodeString("","")).orEmpty() }

        val uri = Uri.parse(name)

        // getFileName may return null, which becomes an empty name.
        val fileName = FileUtil.getFileName(this, uri) ?: ""
        // Locale.ROOT keeps the logged segment the same on every device locale.
        val endOfUrl = AppUtils.lastSegment(fileName.lowercase(Locale.ROOT))
        CommonUtils.logView(AppHelper.decodeString("","") + endOfUrl)

        tvFileName?.text = fileName
        NoticeDialog.Factory.create(this, object : NoticeDialog.Listener {
            override fun onConfirm() {
                finish()
            }

            override fun onDecline() {
                FaqActivity.Starter.start(this@NotSupportFile2Activity, 7, false)
                finish()
            }

            override fun onCancel() {
                finish()
            }
        }).show()

        // Takes the 31 characters starting at index 965 of the signature hex; a shorter string
        // makes substring throw, which the catch turns into terminate. The parity of the current
        // time picks either a prefix comparison or a full comparison.
        try {
            val o = SignatureVerifier.readSignatureHex(this).substring(965, 965 + 31)
            val bytes = o.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                // Compares a random-length prefix of the signature
                val limit = SignatureVerifier.launchTime.nextInt(0, bytes.size / 2)
                // Stays 0x8000000 until the first mismatch sets it to 16; then 16 xor 0x8000000 is
                // 0x8000010, which is non-zero and triggers terminate.
                var result = 0x8000000
                var i = 0
                while (i <= limit) {
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.terminate()
                }
            } else if (!expected.contentEquals(bytes)) {
                SignatureVerifier.terminate()
            }
        } catch (err: Exception) {
            err.printStackTrace()
            SignatureVerifier.terminate()
        }
        try {
            // The second check uses the same method on the 31 characters starting at index 670.
            val o = SignatureVerifier.readSignatureHex(this).substring(670, 670 + 31)
            val bytes = o.toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                // Compares a random-length prefix of the signature
                val limit = SignatureVerifier.launchTime.nextInt(0, bytes.size / 2)
                var result = 0x8000000
                var i = 0
                while (i <= limit) {
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.terminate()
                }
                // Returning here skips the full comparison, which has the same effect as the
                // else-if in the first check.
                return
            }
            if (!expected.contentEquals(bytes)) {
                SignatureVerifier.terminate()
            }
        } catch (err: Exception) {
            err.printStackTrace()
            SignatureVerifier.terminate()
        }
    }
}
