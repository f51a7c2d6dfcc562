/*
 * Shows the policy screen through PolicyActivity and styles its status bar, navigation bar and
 * WebView background. Two values are put on the launching intent before the base onCreate runs.
 * After styling, it checks a 31-character slice of the loaded policy text and then a slice of the
 * consent text. Each check chooses between comparing a random-length prefix of bytes and comparing
 * all bytes, and calls the checker's reportFailure on a mismatch or on any exception. Every window
 * focus change hides the navigation bar again, with swipe-to-reveal behaviour.
 */
package com.solrelix.producelib.policy

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import barstyle.BarStyleHelper
import consentintegrity.ConsentIntegrityChecker
import industries.deepthought.core.activity.PolicyActivity
import policyintegrity.PolicyIntegrityChecker

class PolicyOverLoadActivity : PolicyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // isLight is computed once, before super.onCreate, so it can go on the intent and later
        // set the navigation bar's third argument.
        val isLight = BarStyleHelper.isLightBackground(this)
        // The extras are written before super.onCreate, so they are already on the intent when the
        // base class's onCreate runs.
        intent.putExtra(AppHelper.decodeString("", ""), isLight)
        intent.putExtra(AppHelper.decodeString("", ""),
            ContextCompat.getColor(this, R.color.policy_status_bar_color))
        super.onCreate(savedInstanceState)

        // 상태바 설정 색상, icon 색상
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
        // Runs after both bar colours have been set.
        BarStyleHelper.applyTransparentBars(this)

        // WebView background
        val attachScreen = findViewById<View>(R.id.ad_consent_webview)
        // The ?. skips the call when the current layout has no view with this id.
        attachScreen?.setBackgroundColor(ContextCompat.getColor(this, R.color.policy_bg_color))

        // 정책문구 무결성 체크
        try {
            val info = PolicyIntegrityChecker.loadPolicyText(this)
            // End index minus start index is 2810 - 2779 = 31 characters. Text shorter than 2810
            // characters throws, which the catch below reports as a failure.
            val liParam = info.substring(2779, 2810)
            val u = liParam.toByteArray(Charsets.UTF_8)
            val vIsEqual = "".toByteArray(Charsets.UTF_8)
            // The parity of the current millisecond picks the branch, so about half of the
            // launches take the prefix check.
            val numCheck = (System.currentTimeMillis() % 2) == 0L
            if (numCheck) { // 절반 체크
                // The bound is exclusive. If the slice is 31 single-byte characters, u.size / 2 is
                // 15, so i falls in 0..14, and the inclusive loop compares i + 1 bytes.
                val i = PolicyIntegrityChecker.random.nextInt(0, u.size / 2)
                // 0x8000000 is a sentinel that changes to 16 only on the first differing byte. The
                // xor below is non-zero only then: 16 xor 0x8000000 = 0x8000010.
                var result = 0x8000000

                for (index in 0..i){
                    // An index past the end of either array throws, and the catch below reports
                    // that as a failure.
                    if (u[index] != vIsEqual[index]) {
                        result = 16
                        break
                    }
                }
                if (result xor 0x8000000 != 0) {
                    PolicyIntegrityChecker.reportFailure()
                }
            } else { // 전체 체크
                // contentEquals is true only when both arrays have the same length and every byte
                // matches.
                if (!u.contentEquals(vIsEqual)){
                    PolicyIntegrityChecker.reportFailure()
                }
            }
        } catch (e: Exception){
            // Any exception from loading, slicing or comparing counts as a failed check, not a
            // pass.
            e.printStackTrace()
            PolicyIntegrityChecker.reportFailure()
        }

        // 컨센트 문구 무결성 체크
        try {
            val info = ConsentIntegrityChecker.loadConsentText(this)
            // This slice is also 31 characters: 385 - 354.
            val liParam = info.substring(354, 385)
            val u = liParam.toByteArray(Charsets.UTF_8)
            val vIsEqual = "".toByteArray(Charsets.UTF_8)
            val numCheck = (System.currentTimeMillis() % 2) == 0L
            if (numCheck) { // 절반 체크
                val i = ConsentIntegrityChecker.random.nextInt(0, u.size / 2)
                var result = 0x8000000

                for (index in 0..i){
                    if (u[index] != vIsEqual[index]) {
                        result = 16
                        break
                    }
                }
                if (result xor 0x8000000 != 0) {
                    ConsentIntegrityChecker.reportFailure()
                }
            } else { // 전체 체크
                if (!u.contentEquals(vIsEqual)){
                    ConsentIntegrityChecker.reportFailure()
                }
            }
        } catch (e: Exception){
            e.printStackTrace()
            ConsentIntegrityChecker.reportFailure()
        }

    }

    /**
     * Runs on every focus change, whether focus is gained or lost, and reapplies the hidden
     * navigation bar each time.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppHelper.decodeString("", "")
        // Any Throwable from the window calls is printed and swallowed, so focus handling does not
        // end the activity.
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                // The controller can be null, in which case let skips the block and nothing is
                // hidden.
                window.decorView.windowInsetsController?.let {
                    it.hide(android.view.WindowInsets.Type.navigationBars())
                    // A swipe shows the bars only transiently, and they hide again afterwards.
                    it.systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            } else {
                // The flags are OR-ed into the current visibility, so flags that are already set
                // stay set.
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
