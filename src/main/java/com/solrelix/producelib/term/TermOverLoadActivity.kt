/*
 * Shows the terms screen through TermActivity with the same bar and WebView styling as the policy
 * screen. Two intent extras are set before the base onCreate, and TermScreenSetup.applyTo runs
 * after the styling. It then checks one 31-character slice of the term text, either as a
 * random-length prefix or in full, and reports a mismatch or any exception through
 * TermIntegrityChecker. The navigation bar is hidden again on every focus change.
 */
package com.solrelix.producelib.term

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import barstyle.BarStyleHelper
import termintegrity.TermIntegrityChecker
import termsetup.TermScreenSetup

class TermOverLoadActivity : TermActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Computed before super.onCreate so the same value can go on the intent and later pick the
        // navigation bar's argument.
        val isLight = BarStyleHelper.isLightBackground(this)
        // Set before super.onCreate, so the extras are present when the base class's onCreate
        // runs.
        intent.putExtra(AppHelper.decodeString("", ""), isLight)
        intent.putExtra(AppHelper.decodeString("", ""),
            ContextCompat.getColor(this, R.color.policy_status_bar_color))
        super.onCreate(savedInstanceState)

        // The status bar's third argument is always false, unlike the navigation bar's !isLight.
        BarStyleHelper.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.policy_status_bar_color),
            false
        )
        // nav 아이콘 색상
        BarStyleHelper.setNavigationBarColor(
            this,
            ContextCompat.getColor(this, R.color.policy_nav_bar_color),
            !isLight
        )
        BarStyleHelper.applyTransparentBars(this)

        // WebView background
        val attachScreen = findViewById<View>(R.id.ad_consent_webview)
        // The ?. skips this when the layout has no view with this id.
        attachScreen?.setBackgroundColor(ContextCompat.getColor(this, R.color.policy_bg_color))

        // Called after the bars and background are styled and before the integrity check.
        TermScreenSetup.applyTo(this)

        // 약관 문구 무결성 체크
        try {
            val info = TermIntegrityChecker.loadTermText(this)
            // The slice is 93 - 62 = 31 characters. Shorter text throws, and the catch reports it
            // as a failure.
            val liParam = info.substring(62, 93)
            val u = liParam.toByteArray(Charsets.UTF_8)
            val vIsEqual = "".toByteArray(Charsets.UTF_8)
            // The millisecond parity chooses the branch, roughly half the time each.
            val numCheck = (System.currentTimeMillis() % 2) == 0L
            if (numCheck) { // 절반 체크
                // For 31 single-byte characters the bound is 15, so i is 0..14, and i + 1 bytes
                // are compared.
                val i = TermIntegrityChecker.random.nextInt(0, u.size / 2)
                // The sentinel stays 0x8000000 only if no byte differs. Then the xor gives zero
                // and nothing is reported.
                var result = 0x8000000

                for (index in 0..i){
                    if (u[index] != vIsEqual[index]) {
                        result = 16
                        break
                    }
                }
                if (result xor 0x8000000 != 0) {
                    TermIntegrityChecker.reportFailure()
                }
            } else { // 전체 체크
                // Fails unless the lengths match and every byte is equal.
                if (!u.contentEquals(vIsEqual)){
                    TermIntegrityChecker.reportFailure()
                }
            }
        } catch (e: Exception){
            // A load, slice or index error is reported the same way as a mismatch.
            e.printStackTrace()
            TermIntegrityChecker.reportFailure()
        }


    }

    /**
     * Reapplies the hidden navigation bar whenever focus changes in either direction.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppHelper.decodeString("", "")
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                // A null controller skips the block.
                window.decorView.windowInsetsController?.let {
                    it.hide(android.view.WindowInsets.Type.navigationBars())
                    it.systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                // The flags are OR-ed into the existing visibility, so other flags are kept.
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (
                        window.decorView.systemUiVisibility or
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        )
            }
        } catch (t: Throwable) { t.printStackTrace() }
    }
}
