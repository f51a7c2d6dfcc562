/*
 * Shows the name of a file that cannot be opened, logs a view event tagged with its extension, and
 * at once shows a not-supported dialog in which every choice closes this screen. The FAQ choice
 * opens the FAQ page before closing. After the dialog is shown, two token checks run in turn. Each
 * compares a fixed slice of a token with an expected byte array and calls fail() on a mismatch or
 * on any exception.
 */
package all.documentreader.filereader.office.viewer.wps.notsupport

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.dialog.FileNotSupportDialog
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import base.BaseActivity
import check.AppCheck
import com.compat.dr.bl.utils.FileUtil
import common.Utils
import ext.fileExtension
import guard.AppGuard
import java.util.Arrays
import java.util.Locale

class NotSupportFileActivity : BaseActivity() {

    companion object {
        const val defaultFlag = 0
    }

    override fun getLayoutId(): Int = getLayoutResId()

    override fun initViews() = onCreateContent()

    fun onCreateContent() {
        val fileNameTv = findViewById<AppCompatTextView>(R.id.fileNameTv)
        findViewById<View>(R.id.iv_close).setOnClickListener {
            finish()
        }

        // The URI is read from one intent extra, and from a second extra only when the first is
        // missing or empty. Both fall back to "" so Uri.parse never receives null.
        val fileUriString = intent.getStringExtra(AppHelper.decodeString("", "")) ?: ""
        val fileUriString2 =
            if (fileUriString.isEmpty()) (intent.getStringExtra(AppHelper.decodeString("", "")) ?: "") else fileUriString

        // If no name can be resolved, an empty name is shown and logged.
        val filePath = FileUtil.getFileName(this, Uri.parse(fileUriString2)) ?: ""
        // Lowercasing with Locale.ROOT keeps the logged extension the same whatever the device
        // locale is.
        app.util4.CommonUtils.logView(AppHelper.decodeString("", "") + "$filePath".lowercase(Locale.ROOT).fileExtension())
        fileNameTv?.text = filePath

        FileNotSupportDialog.create(this, object : FileNotSupportDialog.Listener {
            override fun onCancel() {
                finish()
            }

            override fun onConfirm() {
                finish()
            }

            override fun onFaqClick() {
                FaqActivity.start(this@NotSupportFileActivity, 7, false)
                finish()
            }
        }).show()

        // Integrity checks: either a random prefix or the whole value is compared; fail() does not return.
        try {
            // substring(66, 97) takes 31 characters. A shorter token makes substring throw, and
            // the catch below then calls fail().
            val actual = AppCheck.getToken(this).substring(66, 97).toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // On an even millisecond only a random prefix is compared. With 31 bytes, size / 2 is
            // 15, so lastIndex falls in 0..14 and at most 15 bytes are checked. Any index error is
            // caught and routed to fail().
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = AppCheck.random.nextInt(0, actual.size / 2)
                for (i in 0..lastIndex) {
                    if (actual[i] != expected[i]) {
                        AppCheck.fail()
                    }
                }
            } else if (!Arrays.equals(expected, actual)) {
                AppCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppCheck.fail()
        }

        try {
            // Uses the same two-way comparison as above, on characters 1649 until 1680 of the
            // AppGuard token.
            val actual = AppGuard.getToken(this).substring(1649, 1680).toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val lastIndex = AppGuard.random.nextInt(0, actual.size / 2)
                for (i in 0..lastIndex) {
                    if (actual[i] != expected[i]) {
                        AppGuard.fail()
                    }
                }
                return
            }
            if (!Arrays.equals(expected, actual)) {
                AppGuard.fail()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            AppGuard.fail()
        }
    }

    override fun initData() {
    }

    fun getLayoutResId(): Int {
        return R.layout.activity_not_support_file
    }

}
