/*
 * Shows a Word file and exports it to PDF. start packs the path, export kind and auto flag into
 * the intent. initData reads them, creates the WordViewerListener, opens the file in a coroutine
 * and adds the viewer's view to the container. The companion's helpers take the activity as an
 * argument and drive its loading overlay, error view, page line and export end from outside.
 * setLoading(true) enables the export button and fires a requested auto export. convert writes a
 * .pdf beside the source through a new PageScroller, and the converting flag holds off a second
 * export until setStatus or a back press clears it.
 */
package all.documentreader.filereader.office.viewer.wps.wps.convert

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.base.EdgeToEdgeActivity
import app.beldera.ConvertCallback
import app.beldera.WordViewerListener
import app.beldera.realOpenFile
import app.dialog.PageNumberDialog
import app.featureloader.callback.PageScroller
import app.helpers.FeatureFlags
import app.pages.decor.ToastUtils
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The Word screen: opens a Word file in the office engine ([WordViewerListener]), pages through
 * it, and exports it to PDF through [PageScroller] ([ConvertCallback] hears the export). Written
 * from its callers (dispatchers, app/beldera, the file chooser).
 */
class BeldeRaActivity : EdgeToEdgeActivity() {
    /**
     * Intent extra keys, written by start and read by initData.
     */
    companion object {
        private const val EXTRA_PATH = "beldera_path"
        private const val EXTRA_TYPE = "beldera_convert_type"
        private const val EXTRA_AUTO = "beldera_auto_convert"

        /** Callers start the screen as `LAUNCHER.start(...)` too. */
        @JvmField val LAUNCHER = this

        /** Opens [path]; [convertType] is the export's kind, [autoConvert] starts it at once. */
        fun start(context: Context, path: String, convertType: Int, autoConvert: Boolean = false) {
            val intent = Intent(context, BeldeRaActivity::class.java)
                .putExtra(EXTRA_PATH, path)
                .putExtra(EXTRA_TYPE, convertType)
                .putExtra(EXTRA_AUTO, autoConvert)
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Stops the spinner and hides the loading overlay; both the export's end and a back press
         * during an export come here.
         */
        fun hideProgress(activity: BeldeRaActivity) {
            activity.progress?.cancel()
            activity.loadingView?.visibility = View.GONE
        }

        /** [state] 2: the file can't be opened. */
        fun showState(activity: BeldeRaActivity, state: Int) {
            activity.viewState = state
            // Any state other than 2 hides the error view.
            activity.errorView?.visibility = if (state == 2) View.VISIBLE else View.GONE
        }

        /** The page count and the page line follow the engine. */
        fun updateState(activity: BeldeRaActivity) {
            activity.loadedPages = activity.countPages()
            activity.scrollHandle?.setPageCount(activity.loadedPages)
            // Without a scroll handle the page line shows page 1; with 12 pages and the handle on
            // 3 it passes 3 and 12 to the word_page_of text.
            activity.showPage(activity.scrollHandle?.currentPageNum ?: 1)
        }

        fun setResult(activity: BeldeRaActivity, result: Int) {
            activity.resultType = result
        }

        /** The export's end: [status] 3 written, 2 not exportable, 1 out of memory, 0 failed. */
        fun setStatus(activity: BeldeRaActivity, status: Int, type: Int) {
            // Clears converting first so the button can start another export; only statuses 0 and
            // 1 show the error toast, while 2 and 3 end silently.
            activity.converting = false
            activity.convertDialog?.dismiss()
            hideProgress(activity)
            if (status == 0 || status == 1) {
                ToastUtils.showIconToast(activity, activity.getString(R.string.a_txt_error), null)
            }
        }
    }

    /**
     * Main-thread handler for setPendingAction; onDestroy empties its queue.
     */
    val handler = Handler(Looper.getMainLooper())
    var filePath = ""
    /**
     * When not empty, convert reads this instead of filePath.
     */
    var realPath = ""
    var convertType = 0
    val convertState: Int get() = convertType
    var resultType = 0
    var viewState = 0
    var autoConverting = false
    /**
     * Set by convert, and cleared by setStatus or by a back press during an export.
     */
    var converting = false
    var coroutineJob: Job? = null

    var documentView: WordViewerListener? = null
    /**
     * The current export; each convert releases the previous one before replacing it, and
     * onDestroy releases the last.
     */
    @JvmField
    var pageScroller: PageScroller? = null
    var scrollHandle: WPSViewerScrollHandleInter? = null
    var pageDialog: PageNumberDialog? = null
    var bottomSheet: app.dialog.BaseDialogFragment? = null
    var convertDialog: Dialog? = null
    var progress: Animation? = null
    var loadedPages = 0
    var loadFinished = false
    val pageState: Boolean get() = loadFinished
    val convertJob: PageScroller? get() = pageScroller
    var viewerReady = false
    var isShown = false
    var dialogShown = false
    var adShowing = false
    var adPending = false
    var adSuppressed = false
    var isPermissionDialogShown = false
    var isRequestingPermission = false

    private var loadingView: View? = null
    private var loadingText: TextView? = null
    private var errorView: View? = null
    private var pageText: TextView? = null
    private var convertButton: View? = null
    private var pendingAction: (() -> Any?)? = null
    private var resumeAction: (() -> Any?)? = null

    override fun getLayoutId(): Int = R.layout.activity_word_export

    override fun initViews() {
        loadingView = findViewById(R.id.word_loading)
        loadingText = findViewById(R.id.word_loading_text)
        errorView = findViewById(R.id.word_error_text)
        pageText = findViewById(R.id.word_page_text)
        scrollHandle = findViewById(R.id.word_scroll_handle)
        convertButton = findViewById(R.id.word_convert)
        findViewById<View>(R.id.word_back).setOnClickListener { onBackPressed() }
        // Stays disabled until setLoading(true) reports the document open.
        convertButton?.isEnabled = false
        convertButton?.setOnClickListener { convert() }
        // One full turn per second about the icon's centre, repeated without end at constant
        // speed.
        progress = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
        findViewById<View>(R.id.word_loading_icon).startAnimation(progress)
    }

    override fun initData() {
        filePath = intent.getStringExtra(EXTRA_PATH) ?: ""
        convertType = intent.getIntExtra(EXTRA_TYPE, 0)
        autoConverting = intent.getBooleanExtra(EXTRA_AUTO, false)
        val view = WordViewerListener(this)
        documentView = view
        launch {
            realOpenFile(filePath, this@BeldeRaActivity)
            // Runs after realOpenFile returns; if the viewer has no view yet, nothing is added.
            view.currentView()?.let {
                findViewById<FrameLayout>(R.id.word_container).addView(it)
            }
        }
    }

    /**
     * Returns 0 when the viewer, its session or its page list is missing.
     */
    fun countPages(): Int = documentView?.session?.pageListView?.pageCount ?: 0

    fun showPage(page: Int) {
        pageText?.text = getString(R.string.word_page_of, page, loadedPages)
    }

    fun getPageCount(): Int = loadedPages

    /** The export's button is live once the document is open. */
    fun setLoading(ready: Boolean) {
        convertButton?.isEnabled = ready
        // autoConverting is cleared before convert, so a later setLoading(true) does not start a
        // second automatic export.
        if (ready && autoConverting) {
            autoConverting = false
            convert()
        }
    }

    fun updateProgress(percent: Int) {
        // A value of 40 becomes "40%" inside the loading_first_open_page text.
        loadingText?.text = getString(R.string.loading_first_open_page, "$percent%")
    }

    /** Runs [action] on the main thread after the export; null drops a waiting one. */
    fun setPendingAction(action: (() -> Any?)?) {
        pendingAction = action
        // The posted runnable checks identity: if another action or null was set before it runs,
        // it does nothing. Setting A and then B in one go therefore runs only B.
        if (action != null) {
            handler.post {
                if (pendingAction === action) {
                    pendingAction = null
                    action.invoke()
                }
            }
        }
    }

    /** Runs [action] now when resumed, otherwise once the activity is resumed. */
    fun launchWhenResumed(action: () -> Any?) {
        // Only one action waits; a second call before resuming replaces the first.
        if (isResumed) action.invoke() else resumeAction = action
    }

    /**
     * Kotlin's File.extension: "" for a name without a dot.
     */
    fun selectedFormatLabel(): String = File(filePath).extension

    fun closePage() = finish()

    private fun convert() {
        // With no viewer yet, or an export already running, the call returns at once.
        val view = documentView ?: return
        if (converting) return
        converting = true
        FeatureFlags.enabled = false
        loadingView?.visibility = View.VISIBLE
        updateProgress(0)
        val source = File(realPath.ifEmpty { filePath })
        // Same folder and base name: /docs/report.docx gives /docs/report.pdf.
        val output = File(source.parentFile, source.nameWithoutExtension + ".pdf")
        pageScroller?.release()
        pageScroller = PageScroller().also {
            it.convert(this, view, source.absolutePath, output.absolutePath, false,
                ConvertCallback(this, output, System.currentTimeMillis()))
        }
    }

    override fun onResume() {
        super.onResume()
        resumeAction?.let {
            // Cleared before running, so each launchWhenResumed action runs once.
            resumeAction = null
            it.invoke()
        }
    }

    override fun onBackPressed() {
        if (converting) {
            // Stops the export; the screen stays open.
            pageScroller?.finish()
            converting = false
            hideProgress(this)
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        pageScroller?.release()
        documentView?.release()
        // Drops posted pending actions so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
