/*
 * Hosts the search screen and wires in its signature check, ad loading and one-shot feature
 * relaunch. On view setup it refreshes the system bars, checks a slice of the app signature, hooks
 * the activity and registers an event watcher whose callback finishes the screen. On data setup it
 * may attach a SearchAdListener and ask AdManager to load or show an ad. onDestroy undoes the
 * watcher and listener registrations made during setup.
 */
package all.documentreader.filereader.office.viewer.pages

import integrity.SignatureCheck

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.ad.AppOpenAdController as AdController
import all.documentreader.filereader.office.viewer.ad.AdManagerRegistry as AdManager
import all.documentreader.filereader.office.viewer.widget.ShortcutHelper
import android.content.Context
import android.content.Intent
import R.StorageSpaceBaseActivity
import base.SearchAdListener
import common.FeatureHelper
import helper.PageCallbacks
import java.util.Arrays
import app.hook.ActivityHook
import state.AppState
import system.EventWatcher
import system.SystemBars
import strings.ObfuscatedStrings

class FileSearchActivity : StorageSpaceBaseActivity(), PageCallbacks {

    fun contentPadding(): Int {
        return resources.getDimensionPixelSize(2131100153)
    }

    override fun getLayoutId(): Int {
        return 2131492919
    }

    // The search fragment reloads its results itself when shown; the file index tick needs nothing here.
    override fun dispatch(tick: Int) {}

    override fun postRefresh() {}

    var permissionPending = false
    var permissionGranted = false

    override fun onStart() {
        super.onStart()
        AdController.getInstance(this).attach(this)
    }

    override fun initViews() {
        checkIntegrity()
    }

    override fun initData() {
        initAdsForMode()
    }

    fun initAdsForMode() {
        // A missing extra yields 99, which is neither 3 nor 8, so no ad is prepared.
        val searchMode = intent.getIntExtra(EXTRA_SEARCH_MODE, 99)
        // Only modes 3 and 8 prepare an ad.
        if (searchMode == 3 || searchMode == 8) {
            var isJustInstalled = false
            // The step only advances to 2 when the feature check passes, so a later call sees step
            // 2 and skips the check.
            if (AppState.searchAdStep == 1) {
                isJustInstalled = FeatureHelper.isEnabled(this, ObfuscatedStrings.decode("", ""))
                if (isJustInstalled) AppState.searchAdStep = 2
            }
            if (AdManager.getInstance(this).isAdEnabled(this)) {
                // The existing listener is reused, so repeated calls keep one listener object.
                if (adListener == null) {
                    adListener = SearchAdListener(this, isJustInstalled)
                }
                AdManager.getInstance(this).addListener(adListener)
                AdManager.getInstance(this).loadOrShow(this)
            }
        }
    }

    var shortcutHelper: ShortcutHelper? = null
    var adListener: SearchAdListener? = null

    override fun onResume() {
        super.onResume()
        // Clearing the pending flag makes the relaunch happen at most once per request, even
        // across later resumes.
        if (permissionPending && !permissionGranted) {
            FeatureHelper.start(this)
            permissionPending = false
        }
    }

    fun checkIntegrity() {
        SystemBars.update(this)
        // Compares a slice of the app's signature with the expected value; a mismatch fails.
        try {
            val signature = SignatureCheck.read(this)
            // A signature shorter than 2042 characters throws here, which the catch below treats
            // as a failure.
            val signaturePart = signature.substring(2011, 2042)
            val actualBytes = signaturePart.toByteArray()
            val expectedBytes = "".toByteArray()
            // An even clock value picks a partial prefix comparison; an odd one compares the whole
            // arrays.
            if (System.currentTimeMillis() % 2 == 0L) {
                var result = 134217728
                // For a 31-byte slice the bound is drawn from 0 to 14, and the inclusive loop
                // checks up to 15 bytes.
                val limit = SignatureCheck.random.nextInt(0, actualBytes.size / 2)
                for (i in 0..limit) {
                    if (actualBytes[i] != expectedBytes[i]) {
                        result = 16
                        break
                    }
                }
                // A full match leaves result at 0x8000000, so the xor is 0 and nothing fails; any
                // mismatch sets it to 16, which fails.
                if (result xor 0x8000000 != 0) {
                    SignatureCheck.fail()
                }
            } else {
                if (!Arrays.equals(expectedBytes, actualBytes)) {
                    SignatureCheck.fail()
                }
            }
        } catch (e: Exception) {
            // Any exception during the check is counted as a failure.
            e.printStackTrace()
            SignatureCheck.fail()
        }
        ActivityHook.attach(this)
        // The watcher's callback closes this screen.
        dispatcher.register(this) { finish() }
    }

    val dispatcher = EventWatcher()

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        SystemBars.update(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatcher.unregister()
        // The safe call skips removal when no AdManager instance exists.
        AdManager.instance?.removeListener(adListener)
    }

    companion object {
        val EXTRA_SEARCH_MODE: String = ObfuscatedStrings.decode("", "")

        /** Opens the search screen with its two extras (0 and 99 by default). */
        fun start(
            context: Context,
            searchMode: Int = 0,
            extraSearchMode: Int = 99,
        ) {
            val intent = Intent(context, FileSearchActivity::class.java).apply {
                putExtra(ObfuscatedStrings.decode("", ""), searchMode)
                putExtra(ObfuscatedStrings.decode("", ""), extraSearchMode)
            }
            context.startActivity(intent)
        }
    }
}
