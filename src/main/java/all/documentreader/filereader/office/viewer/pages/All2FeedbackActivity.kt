/*
 * Feedback page that styles the system bars, keeps a text input scrolled into view while typing,
 * and installs a global event listener that logs feedback events tagged with the intent's feedback
 * type. It also runs a camera permission flow. onFeedbackReady launches the camera or requests
 * permission, and onRequestPermissionsResult and onResume then choose between launching, a
 * rationale dialog or a second dialog, logging each outcome through logCameraPermission. Both
 * dialogs are created lazily and reused. initData also compares slices of check data against
 * expected bytes, and onDestroy clears the global listener and cancels pendingRequest.
 */
package all.documentreader.filereader.office.viewer.pages

import integrity.SignatureCheck
import integrity.SignatureVerifier

import app.core2.AppHelper
import ads.AdController
import all.documentreader.filereader.office.viewer.FeedbackActivity
import all.documentreader.filereader.office.viewer.R
import analytics.Analytics
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.billing.BillingManager
import app.billing.FeatureGate
import app.billing.launch
import R.All2FeedbackCallback
import R.BooleanResultHandler
import R.EditTextTouchListener
import R.NoOpClickListener
import kotlinx.coroutines.Job
import app.dialog3.ExitDialog
import app.click.SharedHolder
import app.click.TaggedHolder
import app.dialog.ClickHandler
import java.util.Arrays
import app.common.PermissionUtils
import app.common.PrefsHelper
import ui.reason.ReasonType
import app.viewer.base.ActionRunnable
import app.util4.CommonUtils
import app.util3.LayoutObserver
import app.util3.SharedText
import app.util3.StatusBarUtils
import strings.StringCodec

class All2FeedbackActivity : FeedbackActivity() {

    /**
     * Created on the first showPermissionDialog call and reused afterwards, so its callback is
     * bound only once.
     */
    var settingsDialog: ExitDialog? = null
    /**
     * Created only when onRequestPermissionsResult finds a rationale should be shown; later
     * denials reuse the same dialog.
     */
    var permissionDialog: ExitDialog? = null
    /**
     * Read and cleared in onResume; while true, returning to the page re-checks camera permission.
     */
    var pendingPermissionCheck = false
    /**
     * Cancelled both when onResume runs a pending check and in onDestroy; the safe call skips
     * cancel when no job is held.
     */
    var pendingRequest: Job? = null
    /**
     * Cleared when requestCameraPermission returns 1 or 2; on a grant it selects which result
     * value gets logged.
     */
    var retryPending = false
    /**
     * Attached in initData with a handler over the scroll view and input, detached in onDestroy.
     */
    val lifecycleHelper = LayoutObserver()
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId() = R.layout.activity_feedback_page2

    override fun initData() {
        super.initData()
        // Night mode is read by masking uiMode; the bar color and the third argument, the inverse
        // of isNight, switch together.
        val isNight = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        StatusBarUtils.setBarColorAndAppearance(this, ContextCompat.getColor(this, if (isNight) R.color.black_1 else R.color.bg_page), !isNight)
        StatusBarUtils.hideNavigationBar(this)

        // -1 is returned when the extra is absent; getFeedbackTypeLabel sends it, like any value
        // outside 2..8, to its else branch.
        val extraType = intent.getIntExtra(EXTRA_FEEDBACK_TYPE, -1)
        // The anonymous controller calls a member of this activity, so it holds a reference to it;
        // onDestroy resets the slot to null.
        SharedHolder.instances.get().settings =
            object : AdController() {
                override fun onEvent(action: Int) {
                    // Only actions 5, 6 and 7 log; each line is the feedback-type label wrapped in
                    // a decoded prefix and suffix, and other actions are ignored.
                    when (action) {
                         5 ->  {
                             CommonUtils.logFeedback(AppHelper.decodeString("", "") + getFeedbackTypeLabel(extraType) + AppHelper.decodeString("", ""))
                         }

                         6 ->  {
                             CommonUtils.logFeedback(AppHelper.decodeString("", "") + getFeedbackTypeLabel(extraType) + AppHelper.decodeString("", ""))
                         }

                         7 ->  {
                             CommonUtils.logFeedback(AppHelper.decodeString("", "") + getFeedbackTypeLabel(extraType) + AppHelper.decodeString("", ""))
                         }
                    }
                }
        }
        findViewById<View>(R.id.loadingIndicator)?.setOnClickListener(NoOpClickListener())
        findViewById<View>(R.id.activityIndicator)?.setOnClickListener(ClickHandler(this, 19))

        val contentInput = findViewById<AppCompatEditText>(R.id.inputText)
        contentInput?.hint = getString(R.string.bug_feedback_input_hint)
        val scrollView = findViewById<View>(R.id.scrollIndicator) as? NestedScrollView
        lifecycleHelper.attach(this, BooleanResultHandler(this, scrollView, contentInput))
        // After every edit the watcher scrolls to the bottom and refocuses the input, so new text
        // stays visible as the content grows.
        contentInput?.addTextChangedListener(ScrollOnTypeWatcher(scrollView, contentInput))
        contentInput?.setOnTouchListener(EditTextTouchListener(contentInput, 0))
        // post runs the action after the scroll view has been laid out, not during initData.
        scrollView?.post(ActionRunnable(scrollView, 17))
        BillingManager.provider.get(this).queryProducts(null)

        // Integrity checks: a slice of the check data is compared with the expected bytes,
        // either completely or over a random-length prefix.
        try {
            // The range 2282 until 2313 is 31 characters; a shorter string throws, and the catch
            // below treats that as a failure.
            val data = SignatureCheck.read(this).substring(2282, 2313)
            val charset = Charsets.UTF_8
            val actual = data.toByteArray(charset)
            val expected = "".toByteArray(charset)
            // The clock's parity picks the mode on each run: even milliseconds compare a random
            // prefix, odd ones the whole array.
            if (System.currentTimeMillis() % 2 == 0L) {
                // end is drawn from 0 until size/2; with 31 bytes that is 0..14, and indices 0
                // through end are compared.
                val end = SignatureCheck.random.nextInt(0, actual.size / 2)
                var i = 0
                var result = 0
                // result becomes the sentinel 0x8000000 only if every index up to end matches; the
                // first mismatch sets 16 instead.
                while (true) {
                    if (i > end) {
                        result = 0x8000000
                        break
                    }
                    if (actual[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                // XOR with the sentinel is zero only for the sentinel itself, so a mismatch calls
                // fail.
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }

        try {
            // Same comparison as above over a 31-character slice of the other check data.
            val data = SignatureVerifier.read(this).substring(1158, 1189)
            val charset = Charsets.UTF_8
            val actual = data.toByteArray(charset)
            val expected = "".toByteArray(charset)
            if (System.currentTimeMillis() % 2 == 0L) {
                val end = SignatureVerifier.random.nextInt(0, actual.size / 2)
                var i = 0
                var result = 0
                while (true) {
                    if (i > end) {
                        result = 0x8000000
                        break
                    }
                    if (actual[i] != expected[i]) {
                        result = 16
                        break
                    }
                    i++
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.fail()
                }
                // Both branches here return, ending initData; this check is the last step, so
                // nothing after it is skipped.
                return
            }
            if (!Arrays.equals(expected, actual)) {
                SignatureVerifier.fail()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.fail()
        }
    }

    override fun onFeedbackReady() {
        if (PermissionUtils.hasCameraPermission(this)) {
            launchCamera(this)
            return
        }

        // Results 1 and 2 clear retryPending and log, 2 also repeats the request with false, 3
        // shows the dialog with logging, and any other value does nothing.
        when (PermissionUtils.requestCameraPermission(this, CAMERA_PERMISSION_REQUEST_CODE, true)) {
            1 -> {
                retryPending = false
                logCameraPermission(StringCodec.decode("", ""), StringCodec.decode("", ""))
            }
            2 -> {
                retryPending = false
                PermissionUtils.requestCameraPermission(this, CAMERA_PERMISSION_REQUEST_CODE, false)
                logCameraPermission(StringCodec.decode("", ""), StringCodec.decode("", ""))
            }
            3 -> showPermissionDialog(false)
        }
    }

    override fun onReasonChanged(item: ReasonType) {
        // The feature launches only when the selected reason's text equals the feedback_page2
        // string.
        if (item.selected && item.content == getString(R.string.feedback_page2)) {
            FeatureGate.launch(this)
        }
    }

    override fun updateSubmitState() {
        super.updateSubmitState()
        // After the base update, any alpha below 1 becomes 0.3, so every dimmed state looks the
        // same and a fully enabled button stays at 1.
        feedbackCommit?.let { button ->
            if (button.alpha < 1f) {
                button.alpha = 0.3f
            }
        }
    }

    fun getScreenTag() = SharedText.text

    override fun onDestroy() {
        super.onDestroy()
        lifecycleHelper.detach()
        SharedHolder.instances.get().settings = null
        pendingRequest?.cancel(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        @Suppress("OVERRIDE_DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Empty results count as not granted, just like results where every permission was denied.
        val anyGranted = grantResults.isNotEmpty() && grantResults.any { it == PackageManager.PERMISSION_GRANTED }
        if (!anyGranted) {
            // With a rationale available the result is handled and the flow continues; otherwise a
            // stored value of 0, also the default for a missing key, shows the dialog and stops
            // here.
            if (PermissionUtils.shouldShowRationale(this, PermissionUtils.cameraPermissions)) {
                PermissionUtils.handlePermissionResult(this, permissions, grantResults)
            } else if (PrefsHelper.holder.get(this).getLong(StringCodec.decode("", ""), 0L) == 0L) {
                showPermissionDialog(false)
                return
            }
        }
        // Results for other request codes end here, after the checks above.
        if (requestCode != CAMERA_PERMISSION_REQUEST_CODE) {
            return
        }
        // On a grant the logged value depends on retryPending before the camera launches.
        if (PermissionUtils.handlePermissionResult(this, permissions, grantResults)) {
            val resultValue = if (retryPending) StringCodec.decode("", "") else StringCodec.decode("", "")
            logCameraPermission(StringCodec.decode("", ""), resultValue)
            launchCamera(this)
            return
        }
        // A rationale case shows the lazily created permissionDialog; every other denial falls
        // through to showPermissionDialog.
        if (PermissionUtils.shouldShowRationale(this, PermissionUtils.cameraPermissions)) {
            if (permissionDialog == null) {
                permissionDialog =
                    ExitDialog.ExitDialogFactory.create(
                        this,
                        TaggedHolder(this, 9)
                    )
            }
            permissionDialog?.show()
            logCameraPermission(StringCodec.decode("", ""), StringCodec.decode("", ""))
            return
        }
        showPermissionDialog(false)
    }

    /**
     * onResume passes true because it logs its own outcome separately; every other caller passes
     * false.
     */
    fun showPermissionDialog(skipLogging: Boolean) {
        if (settingsDialog == null) {
            settingsDialog = ExitDialog.ExitDialogFactory.create(this, All2FeedbackCallback(this@All2FeedbackActivity))
        }

        settingsDialog?.show()

        if (!skipLogging) {
            logCameraPermission(StringCodec.decode("", ""), StringCodec.decode("", ""))
        }
    }
    override fun onResume() {
        super.onResume()
        // The flag is cleared before acting, so one resume handles one pending check.
        if (pendingPermissionCheck) {
            pendingPermissionCheck = false
            pendingRequest?.cancel(null)
            if (PermissionUtils.hasCameraPermission(this)) {
                logCameraPermission(StringCodec.decode("", ""), StringCodec.decode("", ""))
                launchCamera(this)
            } else {
                showPermissionDialog(true)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This runs on every gain and loss of focus, reapplying the bar hiding done in initData.
        StatusBarUtils.hideNavigationBar(this)
    }

    /**
     * Values 2 through 8 each map to their own label; every other value, including -1, shares the
     * else label.
     */
    private fun getFeedbackTypeLabel(extraType: Int): String =
        when (extraType) {
            2 -> StringCodec.decode("", "")
            3 -> StringCodec.decode("", "")
            4 -> StringCodec.decode("", "")
            5 -> StringCodec.decode("", "")
            6 -> StringCodec.decode("", "")
            7 -> StringCodec.decode("", "")
            8 -> StringCodec.decode("", "")
            else -> StringCodec.decode("", "")
        }

    private class ScrollOnTypeWatcher(
        private val scrollView: NestedScrollView?,
        private val editText: AppCompatEditText?,
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        /**
         * Both other callbacks do nothing; only the finished edit triggers the scroll and focus.
         */
        override fun afterTextChanged(s: Editable?) {
            scrollView?.fullScroll(View.FOCUS_DOWN)
            editText?.requestFocus()
        }
    }

    companion object {
        /** The companion under the name Java callers read. */
        @JvmField
        val COMPANION: Companion = this

        /**
         * Init blocks and property initializers run in source order when the companion loads;
         * these calls' results are discarded.
         */
        init {
            StringCodec.decode("", "")
            StringCodec.decode("", "")
            StringCodec.decode("", "")
        }

        @JvmField
        val EXTRA_FEEDBACK_TYPE: String = StringCodec.decode("", "")

        init {
            StringCodec.decode("", "")
            StringCodec.decode("", "")
            StringCodec.decode("", "")
        }

        /**
         * onRequestPermissionsResult compares against this code so results from other requests are
         * ignored.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 1001

        @JvmStatic
        fun logCameraPermission(
            eventPrefix: String,
            paramValue: String,
        ) {
            // Each call logs two events under "camperm": one joins the prefix and paramValue with
            // a decoded separator, the other adds only a decoded suffix to the prefix.
            Analytics.logEvent("camperm", eventPrefix + StringCodec.decode("", "") + paramValue)
            Analytics.logEvent("camperm", eventPrefix + StringCodec.decode("", ""))
        }
    }
}
