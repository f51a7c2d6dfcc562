/*
 * Shows a screen offered before uninstalling, styled for light or dark mode, with a keep button
 * plus uninstall and terms links wired to click handlers. initViews sets the status bar colour and
 * hides the navigation bar. initData sizes the status bar spacer, picks the background, binds the
 * views and runs two integrity checks that call fail() on a mismatch or an error. Keeping, by tap
 * or by Back, opens SplashUninstallActivity with a true extra and finishes this screen.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R

import integrity.SignatureCheck
import integrity.SignatureVerifier

import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.base.EdgeToEdgeActivity
import app.core2.AppHelper
import app.dialog.ClickHandler
import app.dialog.ClickHandler2
import app.util3.StatusBarUtils
import app.util4.CommonUtils
import java.util.Arrays

class UninstallRetainActivity : EdgeToEdgeActivity() {
    
    /**
     * Views are nullable and bound in initData, so listeners attach only to views found in the
     * layout.
     */
    private var keepButton: LinearLayoutCompat? = null
    private var uninstallButton: AppCompatTextView? = null
    private var learnMoreText: AppCompatTextView? = null
    
    override fun getLayoutId(): Int {
        return R.layout.activity_uninstall_retain
    }
    
    override fun initViews() {
        CommonUtils.logSplash(AppHelper.decodeString("", ""))

        // Configure status bar
        StatusBarUtils.setBarColorAndAppearance(
            this,
            ContextCompat.getColor(this, R.color.white),
            (resources.configuration.uiMode and 0x30) != 32
        )
        
        // Hide navigation bar
        StatusBarUtils.hideNavigationBarLegacy(this)
    }
    
    override fun initData() {
        // Match the placeholder height to the status bar height
        findViewById<View>(R.id.statusBarPadding)?.let { statusBarPadding ->
            val layoutParams = statusBarPadding.layoutParams
                ?: throw NullPointerException(AppHelper.decodeString("", ""))
            // Assigning the params back, rather than only mutating them, requests a new layout so
            // the new height takes effect.
            layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
            statusBarPadding.layoutParams = layoutParams
        }
        
        // Set background based on theme
        findViewById<ConstraintLayout>(R.id.main)?.let { root ->
            val backgroundRes = if ((resources.configuration.uiMode and 0x30) != 32) {
                // uiMode masked with 0x30 keeps the night-mode bits, and 32 (0x20) means night.
                // Any other value, including undefined, selects the light background.
                R.drawable.retain_bg_light
            } else {
                R.drawable.retain_bg_dark
            }
            root.setBackgroundResource(backgroundRes)
        }
        
        // Initialize views
        keepButton = findViewById(R.id.keep)
        uninstallButton = findViewById(R.id.uninstall)
        learnMoreText = findViewById(R.id.term)
        
        // Underline the terms text
        learnMoreText?.let { textView ->
            textView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        }
        
        // Set up click listeners
        keepButton?.setOnClickListener(ClickHandler(this, 29))
        // The uninstall and terms views share the same handler class and argument 18, so both
        // trigger the same action. The keep button uses a different handler.
        uninstallButton?.setOnClickListener(ClickHandler2(this, 18))
        learnMoreText?.setOnClickListener(ClickHandler2(this, 18))

        // Integrity checks: a mismatch or an error ends in fail()
        try {
            // Takes a fixed 31-character window (1721 - 1690) of the verifier's output. If the
            // output is shorter, substring throws and the catch turns that into fail().
            val actual = SignatureVerifier.read(this).substring(1690, 1721)
            val actualBytes = actual.toByteArray(Charsets.UTF_8)
            val expectedBytes = "".toByteArray(Charsets.UTF_8)
            // Whether the current millisecond is even decides the mode. In that case only a random
            // prefix is compared, otherwise the whole arrays must be equal.
            if (System.currentTimeMillis() % 2 == 0L) {
                // Compare only a random-length prefix
                val end = SignatureVerifier.random.nextInt(0, actualBytes.size / 2)
                var i = 0
                var result: Int
                while (true) {
                    if (i > end) {
                        // Passing end without a mismatch yields 134217728, which equals 0x8000000,
                        // so the xor below is zero and fail() is skipped. The mismatch code 16
                        // xors to a non-zero value and fails.
                        result = 134217728
                        break
                    }
                    if (actualBytes[i] != expectedBytes[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.fail()
                }
            } else if (!Arrays.equals(expectedBytes, actualBytes)) {
                SignatureVerifier.fail()
            }
        } catch (e: Exception) {
            // Any exception, such as an out-of-range substring or index, is logged and treated as
            // a failed check.
            e.printStackTrace()
            SignatureVerifier.fail()
        }
        try {
            // The second check repeats the first against SignatureCheck, over the 31-character
            // window 332..362. It fails independently of the first.
            val actual = SignatureCheck.read(this).substring(332, 363)
            val actualBytes = actual.toByteArray(Charsets.UTF_8)
            val expectedBytes = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                // Compare only a random-length prefix
                val end = SignatureCheck.random.nextInt(0, actualBytes.size / 2)
                var i = 0
                var result: Int
                while (true) {
                    if (i > end) {
                        result = 134217728
                        break
                    }
                    if (actualBytes[i] != expectedBytes[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expectedBytes, actualBytes)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
    }
    
    /**
     * Navigate to SplashUninstallActivity
     */
    fun onKeepClick() {
        CommonUtils.logSplash(AppHelper.decodeString("", ""))

        val intent = Intent(
            this@UninstallRetainActivity, SplashUninstallActivity::class.java
        )
        // The boolean extra is read by SplashUninstallActivity under the key returned by
        // decodeString.
        intent.putExtra(AppHelper.decodeString("", ""), true)
        startActivity(intent)
        // finish() removes this screen, so Back from the splash screen cannot return here.
        finish()
    }
    
    /**
     * Back goes through the keep path, so leaving by Back behaves like tapping keep and never
     * reaches the uninstall handler.
     */
    override fun onBackPressed() {
        onKeepClick()
    }
}
