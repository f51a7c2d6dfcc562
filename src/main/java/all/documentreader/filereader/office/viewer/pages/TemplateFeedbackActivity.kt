/*
 * Runs a feedback screen where the user picks from six fixed reason options, may type a comment
 * and may attach photos; the submit button turns on only when the selection rules in
 * updateSubmitButton are met. initData connects the option adapter to updateSubmitButton and
 * updateEmptyState, and the comment field to updateSubmitButton, so selection changes and text
 * edits re-check the button. Photos come back through onActivityResult, either from a camera
 * capture written to captureUri or as a returned content URI, and addImagePath appends them to
 * imagePaths, which the photo adapter shares. Camera permission moves through
 * onRequestPermissionsResult, showPermissionDialog and onResume, which use pendingPermissionCheck
 * and pendingJob to start the camera once access is granted. Selections, photo paths and
 * captureUri are saved and restored across recreation.
 */
package all.documentreader.filereader.office.viewer.pages

import security.SignatureCheck
import integrity.SignatureVerifier

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdState
import adapter.FeedbackOption
import adapter.FeedbackOptionAdapter
import adapter.PhotoPickerAdapter
import app.util4.CommonUtils.logEvent
import app.base.EdgeToEdgeActivity
import callbacks.DialogCallback
import app.click.TaggedCallback
import app.dialog3.ExitDialog
import app.util.FilePathResolver
import app.dialog.ActionHandler
import app.dialog.ClickDispatcher
import app.dialog.ClickHandler2
import helpers.AppHelper
import text.TextConcat
import app.common.PermissionUtils
import app.common.PrefsHelper
import app.documents.process.ImportState
import app.util3.StatusBarUtils
import app.tasks2.TaskDispatcher
import ui.CloseTransition
import R.EditTextTouchListener
import ui.OpenTransition
import app.util4.CommonUtils
import app.tasks4.setThrottledClickListener

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.FlexDirection

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.io.File
import java.io.IOException

class TemplateFeedbackActivity : EdgeToEdgeActivity() {

    /**
     * Read from the launch intent in initViews. A value of 1 makes onBackPressed set
     * ImportState.feedbackClosed and exit without the slide animation; any other value exits with
     * it.
     */
    var mode = 0
    /**
     * Rebuilt in initViews and passed by reference to FeedbackOptionAdapter.
     * onRestoreInstanceState sets isSelected directly on these entries.
     */
    private val items = ArrayList<FeedbackOption>()
    /**
     * Set in onBackPressed before super.onBackPressed, so finish can read it to choose the exit
     * animation.
     */
    var exitWithTransition: Boolean = false
    var itemAdapter: FeedbackOptionAdapter? = null
    var pathAdapter: PhotoPickerAdapter? = null
    private var itemList: RecyclerView? = null
    private var pathList: RecyclerView? = null
    private var submitButton: AppCompatTextView? = null
    /**
     * Visible only while the "other" option is selected; updateEmptyState toggles it.
     */
    private var emptyHint: View? = null 
    var commentInput: AppCompatEditText? = null 
    private var cameraDialog: ExitDialog? = null
    private var permissionDialog: ExitDialog? = null
    /**
     * URI of the temp file created by the last launchCamera call. It stays null if no file could
     * be made, and it is read when result 1001 arrives.
     */
    private var captureUri: Uri? = null 
    /**
     * Its pending callbacks and messages are removed in onDestroy.
     */
    private val mainHandler = Handler(Looper.getMainLooper())  
    /**
     * Set when the settings dialog sends the user to app settings. onResume consumes it once and
     * then re-checks camera permission.
     */
    var pendingPermissionCheck: Boolean = false
    /**
     * Chooses which pair of decoded strings becomes the action label that
     * onRequestPermissionsResult logs when permission is granted.
     */
    var fromSettings: Boolean = false
    /**
     * Polling coroutine started from the settings dialog. It is cancelled before a new one starts,
     * in onResume and in onDestroy.
     */
    var pendingJob: Job? = null
    /**
     * Captured in onCreate before super.onCreate. When true, initViews skips the template log, so
     * that log fires only when there is no saved state.
     */
    private var restoredState: Boolean = false

    /**
     * The same list instance is given to PhotoPickerAdapter, so adding a path here and then
     * refreshing the adapter shows the new photo.
     */
    val imagePaths = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_template_feedback
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    override fun initViews() {
        // Defaults to 0 when the extra is missing.
        mode = intent.getIntExtra(EXTRA_MODE, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) OpenTransition.apply(this)

        // Cleared first so a repeated initViews call does not duplicate the options.
        items.clear()
        val onlineEvent = getString(R.string.online_event)
        // Each option takes its title from a string resource, and its value is built from that
        // same string with TextConcat.join. onRestoreInstanceState matches saved labels against
        // value.
        items.add(FeedbackOption(onlineEvent, TextConcat.join("", "", onlineEvent, "", "")))
        val increaseSpeed = getString(R.string.increase_speed)
        items.add(FeedbackOption(increaseSpeed, TextConcat.join("", "", increaseSpeed, "", "")))
        val soundEffects = getString(R.string.sound_effects_available)
        items.add(FeedbackOption(soundEffects, TextConcat.join("", "", soundEffects, "", "")))
        val goodAdaptable = getString(R.string.good_adaptable)
        items.add(FeedbackOption(goodAdaptable, TextConcat.join("", "", goodAdaptable, "", "")))
        val happy = getString(R.string.i_am_happy)
        items.add(FeedbackOption(happy, TextConcat.join("", "", happy, "", "")))
        // The title of this option is the one updateSubmitButton and updateEmptyState compare with
        // getString(R.string.other), so the two strings have to stay the same resource.
        val other = getString(R.string.other)
        items.add(FeedbackOption(other, TextConcat.join("", "", other, "", "")))

        // Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits. The bar calls below
        // receive !isNightMode, which is true in day mode.
        val isNightMode: Boolean =
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
        StatusBarUtils.setBarColorAndAppearance(
            this,
            ContextCompat.getColor(this, R.color.bgfeedback),
            !isNightMode
        )
        setNavigationBarColor2(ContextCompat.getColor(this, R.color.bgnavigation2))
        StatusBarUtils.applyBarStyle(
            ContextCompat.getColor(this, R.color.main_color),
            this,
            !isNightMode
        )
        // Skipped when the activity is recreated from saved state.
        if (!restoredState) {
            CommonUtils.logTemplate(app.core2.AppHelper.decodeString("", ""))
        }
    }

    override fun initData() {
        // The ?. call leaves the listener unset when the layout lacks the view. Each handler
        // receives this activity plus an integer tag.
        findViewById<View>(R.id.ivThanks)?.setOnClickListener(ClickDispatcher(this, 23))
        findViewById<View?>(R.id.ivFeedback)?.setOnClickListener(ClickHandler2(this, 17))
        itemList = findViewById(R.id.itemList)
        pathList = findViewById(R.id.pathList)
        submitButton = findViewById(R.id.submitButton)
        emptyHint = findViewById(R.id.emptyHint)
        commentInput = findViewById(R.id.commentInput)

        // A row-direction Flexbox wraps the option chips onto as many lines as they need.
        val flexboxLayoutManager = FlexboxLayoutManager(this).apply {
            flexDirection = FlexDirection.ROW
        }
        itemList?.layoutManager = flexboxLayoutManager

        // Any selection change re-checks the button. It also shows or hides the comment hint with
        // isTrigger true, so picking "other" focuses the comment field.
        val optionAdapter = FeedbackOptionAdapter(items, object : FeedbackOptionAdapter.OnSelectionChangeListener {
            override fun onSelectionChange() {
                updateSubmitButton()
                updateEmptyState(true)
            }
        })
        itemAdapter = optionAdapter
        itemList?.adapter = optionAdapter

        // Photo thumbnails scroll in a single horizontal row.
        pathList?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val photoAdapter = PhotoPickerAdapter(imagePaths, this)
        pathAdapter = photoAdapter
        pathList?.adapter = photoAdapter

        // Only afterTextChanged does work. Typing a comment can therefore enable submit while
        // "other" is selected.
        commentInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun afterTextChanged(p0: Editable?) {
                updateSubmitButton()
            }
        })
        // The !! requires the layout to contain the commentInput view.
        commentInput?.setOnTouchListener(EditTextTouchListener(commentInput!!, 1))

        // Submit clicks go to ActionHandler with tag 5, through a listener given a 600 ms throttle
        // value.
        submitButton?.setThrottledClickListener(600L, ActionHandler(this, 5))

        // Compares part of the signing data with the expected bytes; any mismatch or error fails hard
        val interval = 2L
        // Two identical checks follow, one per reader. Each takes a 31-character slice of the data
        // the reader returns (here indices 354 until 385). On an even millisecond it compares a
        // random-length prefix of the slice; on an odd millisecond it compares the whole slice. A
        // slice outside the string's bounds throws, which ends in the catch and the fail call.
        try {
            val signature = SignatureCheck.read(this).substring(354, 385)
            val bytes = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % interval == 0L) {
                // The loop runs over indices 0..end inclusive. For a 31-byte slice, bytes.size / 2
                // is 15, so end falls in 0..14 and up to 15 leading bytes are compared.
                val end = SignatureCheck.random.nextInt(0, bytes.size / 2)
                // 134217728 equals 0x8000000, so the xor below is zero while no byte differs. A
                // mismatch sets check to 16, the xor becomes nonzero, and fail is called.
                var check = 134217728
                for (i in 0..end) {
                    if (bytes[i] != expected[i]) {
                        check = 16
                        break
                    }
                }
                if ((check xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!expected.contentEquals(bytes)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        try {
            // Same scheme as above, applied to SignatureVerifier's data at indices 2208 until
            // 2239. Both branches return, so this block is the last step of initData.
            val signature = SignatureVerifier.read(this).substring(2208, 2239)
            val bytes = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % interval == 0L) {
                val end = SignatureVerifier.random.nextInt(0, bytes.size / 2)
                var check = 134217728
                for (i in 0..end) {
                    if (bytes[i] != expected[i]) {
                        check = 16
                        break
                    }
                }
                if ((check xor 0x8000000) != 0) {
                    SignatureVerifier.fail()
                }
                return
            }
            if (!expected.contentEquals(bytes)) {
                SignatureVerifier.fail()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.fail()
        }

    }
    @SuppressLint("NotifyDataSetChanged")
    fun addImagePath(uri: Uri) {
        // The resolved path is parsed again as a Uri and only its path part is kept. If that path
        // is null, nothing is added.
        val path = Uri.parse(FilePathResolver.resolvePath(this, uri)).path ?: return
        imagePaths.add(path)
        pathAdapter?.refreshAfterChange(-1, true)
        // Re-checks the button after the list changes.
        updateSubmitButton()
    }
    /**
     * The button starts each call disabled at half opacity. It is enabled only when at least one
     * option is selected and, if "other" is among them, the comment is non-blank. For example,
     * picking only the speed option enables it, while picking "other" with a comment of just
     * spaces keeps it disabled. If no adapter is set, the button stays disabled.
     */
    fun updateSubmitButton() {
        submitButton?.let { button ->
            button.alpha = 0.5f
            button.isEnabled = false
            itemAdapter?.let { adapter ->
                val selectedOptions = adapter.selectedOptions
                if (selectedOptions.isNotEmpty()) {
                    val other = getString(R.string.other)
                    val otherSelected = selectedOptions.any { it.title == other }
                    if (otherSelected) {
                        val commentText = commentInput?.text?.toString() ?: ""
                        if (!commentText.isBlank()) {
                            button.alpha = 1.0f
                            button.isEnabled = true
                        } else {
                            button.alpha = 0.5f
                            button.isEnabled = false
                        }
                    } else {
                        button.alpha = 1.0f
                        button.isEnabled = true
                    }
                } else {
                    button.alpha = 0.5f
                    button.isEnabled = false
                }
            }
        }
    }

    /**
     * Shows the hint while "other" is selected and hides it otherwise, acting only when the
     * visibility actually changes. isTrigger is true for user selections, which focus the comment
     * field and post a TaskDispatcher task to it; restore passes false, so recreation moves no
     * focus.
     */
    fun updateEmptyState(isTrigger: Boolean) {
        val other = getString(R.string.other)
        val showEmpty = itemAdapter?.selectedOptions
            ?.any { it.title == other } == true

        val isHintVisible = emptyHint?.visibility == View.VISIBLE

        if (showEmpty) {
            if (!isHintVisible) {
                emptyHint?.visibility = View.VISIBLE
                if(isTrigger) {
                    commentInput?.requestFocus()
                    commentInput?.post(TaskDispatcher(this, 17))
                }
            }
        } else {
            if (isHintVisible) {
                emptyHint?.visibility = View.GONE
                // Clearing the comment fires afterTextChanged, which calls updateSubmitButton
                // again. The comment therefore always starts empty the next time "other" is
                // picked.
                commentInput?.setText("")
                commentInput?.let { input ->
                    val windowToken: IBinder = input.windowToken
                    try {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // Hiding the keyboard is wrapped in a try, so a failure is only printed.
                        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK return here, before super.onActivityResult is reached.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            1001 -> {
                // The camera writes into the file whose FileProvider URI launchCamera put in the
                // intent, so the stored captureUri is what gets added. If no file was created,
                // captureUri is null and nothing is added.
                captureUri?.let { addImagePath(it) }
            }
            1002 -> {
                try {
                    // The returned URI is resolved to a file path and wrapped as a FileProvider
                    // URI. addImagePath then resolves it back to a path. getUriForFile throws for
                    // files outside the provider's configured paths, which the catch below
                    // absorbs.
                    val uri = FilePathResolver.resolvePath(this, data?.data)
                    uri?.let { addImagePath(
                        FileProvider.getUriForFile(
                            this,
                            getFileProviderAuthority(),
                            File(it)
                        )
                    ) }
                } catch (e: Exception) {
                    app.core2.AppHelper.decodeString("", "")
                    try {
                        e.printStackTrace()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Picks the exit animation after super.finish. With exitWithTransition set, API 34+ uses
     * CloseTransition and older versions slide the screen away. Without it, older versions turn
     * the animation off with (0, 0).
     */
    override fun finish() {
        super.finish()
        if (exitWithTransition) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                CloseTransition.apply(this)
            } else {
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation)
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun onBackPressed() {
        // Mode 1 records the close in ImportState and exits without animation; other modes animate
        // the exit.
        if (mode == 1) {
            ImportState.feedbackClosed = true
            exitWithTransition = false
        } else {
            exitWithTransition = true
        }
        super.onBackPressed()
    }

    companion object {
        /**
         * The bundle and intent keys all come from AppHelper.decodeString.
         */
        private val EXTRA_MODE = app.core2.AppHelper.decodeString("", "")

        private val KEY_SELECTED_ITEMS = app.core2.AppHelper.decodeString("", "")
        private val KEY_IMAGE_PATHS = app.core2.AppHelper.decodeString("", "")
        private val KEY_CAPTURE_URI = app.core2.AppHelper.decodeString("", "")


        /**
         * Logs two "camperm" events: mid joined to action by a decoded separator, and mid followed
         * by a decoded suffix. Callers use it for grants as well as for showing permission
         * dialogs.
         */
        fun reportGetPermissionSuccess(mid: String, action: String) {
            val id = mid + app.core2.AppHelper.decodeString("", "") + action
            logEvent("camperm", id)
            logEvent("camperm", mid + app.core2.AppHelper.decodeString("", ""))
        }

        /**
         * Launches with request code 3245 so the caller gets a result. Below API 34 the slide-in
         * is applied here; on API 34+ initViews applies OpenTransition instead.
         */
        fun start(activity: Activity, mode: Int) {
            val intent = Intent(activity, TemplateFeedbackActivity::class.java).apply {
                putExtra(app.core2.AppHelper.decodeString("", ""), mode)
            }
            activity.startActivityForResult(intent, 3245)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overridePendingTransition(R.anim.slide_up, R.anim.no_animation)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This branch runs only after returning from app settings. The polling job is cancelled
        // first, so the camera is started from here rather than from both places.
        if (pendingPermissionCheck) {
            pendingPermissionCheck = false

            pendingJob?.cancel(null)
            if (PermissionUtils.hasCameraPermission(this)) {
                reportGetPermissionSuccess(app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", ""))
                launchCamera()
            } else {
                // Passing true re-shows the dialog without logging the dialog display again.
                showPermissionDialog(true)
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Recorded before super.onCreate so the value is set before the base class runs.
        restoredState = savedInstanceState != null
        super.onCreate(savedInstanceState)
        // Locks portrait on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pendingJob?.cancel(null)
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 1003) {
            // Empty grantResults, as happens for an interrupted request, also counts as not
            // granted here.
            val isNotAskAgain = !grantResults.any { it == PackageManager.PERMISSION_GRANTED }
            if (isNotAskAgain) {
                // When the system would show its rationale again, the result is passed to
                // handlePermissionResult, and that return value is discarded. Otherwise a stored
                // long of 0 shows the settings dialog and returns early.
                val shouldShowRationale = PermissionUtils.shouldShowRationale(this, PermissionUtils.cameraPermissions)
                if (shouldShowRationale) {
                    PermissionUtils.handlePermissionResult(this, permissions, grantResults)
                } else {
                    val prefs = PrefsHelper.holder.getInstance(this)
                    val hasNotAskAgain = prefs.getLong(app.core2.AppHelper.decodeString("", ""), 0L) != 0L
                    if (!hasNotAskAgain) {
                        showPermissionDialog(false)
                        return
                    }
                }
            }
            // Reached when some grant exists, or when the rationale branch or a nonzero stored
            // long falls through.
            val granted = PermissionUtils.handlePermissionResult(this, permissions, grantResults)
            if (granted) {
                val action = app.core2.AppHelper.decodeString(
                    if (fromSettings) "" else "",
                    if (fromSettings) "" else ""
                )
                reportGetPermissionSuccess(app.core2.AppHelper.decodeString("", ""), action)
                launchCamera()
            } else {
                if (PermissionUtils.shouldShowRationale(this, PermissionUtils.cameraPermissions)) {
                    // The rationale dialog is created once, with a TaggedCallback tag 12, and then
                    // reused.
                    if (permissionDialog == null) {
                        permissionDialog =
                            ExitDialog.ExitDialogFactory.create(
                                this,
                                TaggedCallback(this, 12)
                            )
                    }
                    permissionDialog?.show()
                    reportGetPermissionSuccess(app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", ""))
                } else {
                    showPermissionDialog(false)
                }
            }
        }
    }

    /**
     * The settings dialog is created on first use and reused afterwards. resumeCheck true
     * suppresses the log call, because onResume already handles that case.
     */
    fun showPermissionDialog(resumeCheck: Boolean) {
        if (cameraDialog == null) {
            cameraDialog =
                ExitDialog.ExitDialogFactory.create(this, object : DialogCallback {
                    override fun onDismiss() {
                    }

                    override fun onConfirm() {
                        // Confirming opens app settings and marks the permission for re-check in
                        // onResume. Meanwhile a coroutine polls once per second and starts the
                        // camera as soon as permission appears. The loop ends on success or when
                        // the job is cancelled, since delay stops a cancelled coroutine.
                        pendingPermissionCheck = true
                        PermissionUtils.openAppSettings(this@TemplateFeedbackActivity)

                        pendingJob?.cancel(null)
                        pendingJob = launch {
                            while (isActive) {
                                delay(1000)
                                if (PermissionUtils.hasCameraPermission(this@TemplateFeedbackActivity)) {
                                    reportGetPermissionSuccess(app.core2.AppHelper.decodeString("", ""), app.core2.AppHelper.decodeString("", ""))
                                    launchCamera()
                                    break
                                }
                            }
                        }
                        // Flags the next ad to be suppressed while the user is away in settings.
                        AdState.instance?.suppressNextAd = true
                    }

                })
        }
        cameraDialog?.show()
        if (!resumeCheck) reportGetPermissionSuccess(
            app.core2.AppHelper.decodeString("", ""),
            app.core2.AppHelper.decodeString("", "")
        )

    }

    /**
     * Proceeds only if some activity resolves the decoded intent action. It creates a temp file in
     * filesDir, passes a FileProvider URI for it as an extra, and starts the activity with code
     * 1001. captureUri is set at the end, so any failure along the way leaves it null.
     */
    fun launchCamera() {
        var uri: Uri? = null
        try {
            val intent = Intent(app.core2.AppHelper.decodeString("", ""))
            if (intent.resolveActivity(packageManager) != null) {
                var photoFile: File? = null
                try {
                    val file = File.createTempFile(
                        app.core2.AppHelper.decodeString("", ""),
                        app.core2.AppHelper.decodeString("", ""),
                        filesDir
                    )
                    // From API 24 (N) a FileProvider content URI is used; earlier versions use a
                    // file URI.
                    uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            this,
                            getFileProviderAuthority(),
                            file
                        )
                    } else Uri.fromFile(file)
                    photoFile = file
                } catch (e: IOException) {

                }
                // An IOException from createTempFile leaves photoFile null, so the camera is not
                // started.
                if (photoFile != null) {
                    intent.putExtra(
                        app.core2.AppHelper.decodeString("", ""),
                        FileProvider.getUriForFile(
                            this,
                            getFileProviderAuthority(),
                            photoFile
                        )
                    )
                    try {
                        startActivityForResult(intent, 1001)
                        // Flags the next ad to be suppressed only after the camera activity has
                        // started.
                        AdState.instance?.suppressNextAd = true
                    } catch (e: ActivityNotFoundException) {
                        try {
                            e.printStackTrace()
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            app.core2.AppHelper.decodeString("", "")
            try {
                e.printStackTrace()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        captureUri = uri
    }

    /**
     * Joins the package name with a decoded suffix. The result has to match the authority under
     * which the app's FileProvider is declared, or getUriForFile throws.
     */
    fun getFileProviderAuthority(): String {
        return "${applicationInfo?.packageName}" + app.core2.AppHelper.decodeString("", "")
    }

    /**
     * Saves the selected option labels, the photo paths from the adapter's items and captureUri as
     * a string. A null captureUri is written as an empty string, and any exception is only
     * printed.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            outState.putStringArrayList(
                KEY_SELECTED_ITEMS,
                itemAdapter?.selectedLabels ?: arrayListOf()
            )
            outState.putStringArrayList(
                KEY_IMAGE_PATHS,
                pathAdapter?.let { AppHelper.toArrayList(it.items) } ?: arrayListOf()
            )
            outState.putString(KEY_CAPTURE_URI, captureUri?.toString() ?: "")
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Replaces imagePaths with the saved paths and marks each option whose value equals a
        // saved label. Labels with no matching option are ignored, and existing selections are not
        // cleared. It then re-derives the button and hint with isTrigger false, so no focus or
        // keyboard is forced.
        try {
            savedInstanceState.getStringArrayList(KEY_IMAGE_PATHS)?.let { stored ->
                imagePaths.clear()
                imagePaths.addAll(stored)
                pathAdapter?.notifyDataSetChanged()
            }
            savedInstanceState.getStringArrayList(KEY_SELECTED_ITEMS)?.let { stored ->
                stored.forEach { v -> items.find { v == it.value }?.isSelected = true }
                itemAdapter?.notifyDataSetChanged()
            }

            savedInstanceState.getString(KEY_CAPTURE_URI)?.let { captureUri = Uri.parse(it) }

            updateSubmitButton()
            updateEmptyState(false)
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

}
