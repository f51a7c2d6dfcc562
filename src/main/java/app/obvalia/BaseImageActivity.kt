/*
 * Base for the image screens: it listens to the file watcher between onCreate and onDestroy and,
 * until autoStartDone is set, keeps each changed path it hears of. Each onStart verifies the app
 * signature, exiting through SignatureVerifier.terminate() on a mismatch or an error, then runs
 * the onRestartAfterStop hook if the activity was stopped earlier. One progress dialog is created
 * lazily and reused.
 */
package app.obvalia

import all.documentreader.filereader.office.viewer.R
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import app.base.EdgeToEdgeActivity
import app.solmevex.detectCoroutine
import app.solmevex.SolmeVexDetector
import app.dialog3.AdjustDialog
import app.filewatch.FileEventListener
import app.filewatch.FileWatcherManager
import app.callbacks2.MultiDispatcher
import app.integrity.SignatureVerifier
import app.pdf.Image2PdfModuleCallbackImpl
import app.pdf.actions.EditorActions
import app.ui.AppHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseImageActivity : EdgeToEdgeActivity(), FileEventListener {
    /**
     * Created on the first showProgressDialog call and kept for every later call.
     */
    var progressDialog: AdjustDialog? = null
    var autoStartDone = false
    /**
     * Set by onStop and not cleared in this class, so every onStart after the first stop runs
     * onRestartAfterStop.
     */
    var resumePending = false
    var isEdgeToEdge2 = true
    /**
     * Paths from onPathChanged in arrival order; duplicates are kept.
     */
    val backHandled = ArrayList<String>()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        FileWatcherManager.getInstance().listeners.add(this)
        if (isEdgeToEdge2) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(android.R.id.content),
                MultiDispatcher(17)
            )
        }
    }

    suspend fun loadFileData(str: String?): Any? {
        // A null path throws at the !! check; an empty path or a missing file gives null.
        if (str!!.isEmpty()) return null
        val file = File(str)
        if (!file.exists()) return null

        val listModified = file.lastModified()
        val helper = SolmeVexDetector.holder.getInstance()
        return withContext(Dispatchers.Default) { detectCoroutine(helper, this@BaseImageActivity, str, listModified) }
    }

    override fun onDestroy() {
        super.onDestroy()
        FileWatcherManager.getInstance().listeners.remove(this)
        val decorView = window?.decorView
        if (decorView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(decorView, null)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val service: Image2PdfModuleCallbackImpl? = AppHelper.service
        AppHelper.applyTheme(this)
    }

    /**
     * Only the first call creates the dialog and binds its action; later calls only change the
     * mode, and their action is not used.
     */
    fun showProgressDialog(mode: Int, action: () -> Unit) {
        if (progressDialog == null) {
            progressDialog = AdjustDialog.create(false, this)
            progressDialog!!.callback = EditorActions(9, this, action)
        }
        progressDialog?.setMode(mode)
    }

    override fun onStart() {
        super.onStart()
        SignatureVerifier.verifySignature(this@BaseImageActivity)

        // Integrity check: a fixed part of the read value must match the expected bytes
        try {
            // Takes the 31 characters at index 1574 to 1604; a shorter value throws and ends in
            // terminate() through the catch below.
            val string = SignatureVerifier.readSignatureHex(this@BaseImageActivity).substring(1574, 1605)
            val bytes = string.toByteArray(Charsets.UTF_8)
            val bytes2 = "104bc3fd32d1f2302dbd8874a3552d1".toByteArray(Charsets.UTF_8)

            // On even milliseconds only a random prefix is compared: half is 15 for 31 bytes, so 1
            // to 15 leading bytes are checked. Otherwise all bytes must match.
            if (System.currentTimeMillis() % 2L == 0L) {
                val random2 = SignatureVerifier.launchTime
                val half = bytes.size / 2
                val endInclusive = random2.nextInt(0, half)
                var result = 0x8000000
                for (i in 0..endInclusive) {
                    if (bytes[i] != bytes2[i]) {
                        result = 0x10
                        break
                    }
                }
                // result keeps 0x8000000 only when every checked byte matched, which makes the xor
                // zero.
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.terminate()
                }
            } else if (!bytes2.contentEquals(bytes)) {
                SignatureVerifier.terminate()
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            SignatureVerifier.terminate()
        }

        if (resumePending) onRestartAfterStop()
    }

    override fun onStop() {
        super.onStop()
        resumePending = true
    }

    open fun onRestartAfterStop() {
    }

    override fun onPathChanged(filePath: String) {
        if (!autoStartDone) backHandled.add(filePath)
    }

    companion object {
        const val zeroValue: Int = 0
    }
}
