/*
 * Base activity for document screens. It listens to FileWatcherManager from onCreate to onDestroy
 * and queues each changed path into filePaths on the UI thread. It tracks pause and stop state so
 * that a start after a stop calls onRestarted. Each onStart first compares part of the app
 * signature with a stored key and terminates on a mismatch or error. Because insetsEnabled is
 * true, the content is laid out edge to edge and padded by the system bar insets.
 */
package app.convert.pdf

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.base.EdgeToEdgeActivity
import app.core2.AppHelper
import app.filewatch.FileEventListener
import app.filewatch.FileWatcherManager
import androidx.core.view.WindowCompat
import app.integrity.SignatureVerifier

abstract class BaseDocActivity : EdgeToEdgeActivity(), FileEventListener {
    /**
     * Filled on the UI thread by ConvertRunnable kind 0. Nothing here removes entries, so repeated
     * events for one path add duplicates.
     */
    val filePaths: ArrayList<String> = ArrayList()

    final override fun onPathChanged(filePath: String) {
        // While busy, change events are dropped rather than queued for later.
        if (isBusy) {
            return
        }
        runOnUiThread(ConvertRunnable(0, this, filePath))
    }

    var isBusy = false
    var isPaused = false
    /**
     * Set by onStop, so the first start skips onRestarted. It is never reset, so every later start
     * calls it.
     */
    var needsOnRestart = false

    open fun onRestarted() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the consent information only when the shared manager holds none yet.
        if (consent.ConsentManager.getInstance().consentInformation == null) consent.ConsentManager.getInstance().consentInformation = com.google.android.ump.UserMessagingPlatform.getConsentInformation(this)
        FileWatcherManager.getInstance().listeners += this
        if (insetsEnabled) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val content = findViewById<View>(android.R.id.content)
            // Pads the content by the system bar insets
            ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                insets
            }
        }
    }

    val insetsEnabled = true


    override fun onDestroy() {
        super.onDestroy()
        FileWatcherManager.getInstance().listeners -= this
        window?.decorView?.let { ViewCompat.setOnApplyWindowInsetsListener(it, null) }
    }

    final override fun onPause() {
        isPaused = true
        super.onPause()
    }

    override fun onResume() {
        isPaused = false
        super.onResume()
    }

    final override fun onStart() {
        super.onStart()
        try {
            // Takes 31 characters of the signature hex, the same length as the key literal. A
            // signature shorter than 2155 characters throws here, which leads to terminate.
            val seg = SignatureVerifier.readSignatureHex(this).substring(2124, 2155).toByteArray()
            val key: ByteArray = "13c5a35445b522d87e283ed04c69ca4".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                // Compare a random-length prefix of the signature
                val last = SignatureVerifier.launchTime.nextInt(0, seg.size / 2)
                var flag = 0x8000000
                for (i in 0..last) {
                    if (seg[i] != key[i]) {
                        flag = 0x10
                        break
                    }
                }
                // The flag keeps 0x8000000 only if every compared byte matched; a mismatch sets
                // 0x10 and makes the xor nonzero.
                if (flag xor 0x8000000 != 0) {
                    SignatureVerifier.terminate()
                }
            } else if (!key.contentEquals(seg)) {
                SignatureVerifier.terminate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.terminate()
        }
        SignatureVerifier.verifySignature(this)
        if (needsOnRestart) onRestarted()
    }

    final override fun onStop() {
        super.onStop()
        needsOnRestart = true
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the theme on every focus change, whether focus is gained or lost.
        app.ui.AppHelper.applyTheme(this@BaseDocActivity)
    }
}
