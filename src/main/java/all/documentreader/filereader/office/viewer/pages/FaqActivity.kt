/*
 * Shows a help screen of question-and-answer rows grouped under three section headers, with a
 * horizontal tab strip whose selection follows the first visible row. initData finds the views,
 * wires the click handlers and the app bar listener, sets up both RecyclerViews, runs a signature
 * comparison, then builds the item list and scrolls to a target row; onNewIntent repeats the build
 * and the scroll. Two launch extras, a boolean flag and an integer entry type, are read from the
 * intent, saved and restored across recreation, and choose the analytics message, the footer
 * visibility and the row to scroll to. Storage permission is cached in a field and rechecked in
 * onResume; when it turns on, only the storage answer is rebuilt in place through a payload
 * update.
 */
package all.documentreader.filereader.office.viewer.pages

import security.SignatureCheck

import actions.ActivityAction
import app.viewer.base.LazyActionRunner2
import app.viewer.base.UiEventDispatcher
import adapter.ChooserAdapter
import adapter.FaqAdapter
import config.AdConfig2
import all.documentreader.filereader.office.viewer.ad.AdState
import app.util4.CommonUtils
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.EdgeToEdgeActivity
import app.billing.BillingManager
import app.billing.FeatureGate
import holder.ConfirmHolder as DialogListener
import app.dialog.ActionInvoker
import app.dialog.ClickDispatcher
import com.google.android.material.appbar.AppBarLayout
import app.core2.AppHelper
import app.pages.decor.CenteredImageSpan
import app.rating.ConfirmDialog
import app.dispatch2.ActionDispatcher
import faq.ActionClick
import R.ClickHandler
import R.ClickableLinkSpan
import R.FaqActionTask
import R.FaqAppBarListener
import app.filedata.AppConfig
import app.filedata.NotificationTracker
import app.filedata.PrefStore
import app.documents.process.ImportState
import app.documents.process.ProcessFileUtil
import app.documents.process.ImportState as ResultFlags
import app.ui.actions.UiActionHandler
import insets.DispatchRunnable
import app.runner.WindowInsetsCompat2
import java.util.Arrays
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import app.menu.EmptyText
import app.menu.MenuState
import app.menu.Tag
import app.common.PermissionUtils
import tasks.PostedAction
import text.TextConcat
import tracking.ActivityHook
import app.util3.CallbackSpan as ActionSpan
import app.util3.AppUtils
import app.util3.CallbackSpan
import app.util3.CallbackSpan as ClickSpan
import app.util3.CallbackSpan as ListenerSpan
import app.util3.StatusBarUtils
import app.util3.StringRepeater
import app.tasks4.ViewUtils

class FaqActivity : EdgeToEdgeActivity() {

    /**
     * Views are looked up in initData and stay null until then, which is why every member reaches
     * them through ?. calls.
     */
    var tabRecycler: RecyclerView? = null
    var contentRecycler: RecyclerView? = null
    var titleView: AppCompatTextView? = null
    var headerView: View? = null
    var footerView: View? = null
    var backButton: View? = null
    var actionButton: View? = null

    /**
     * Holds a mixed list of Tag headers, MenuState rows and one EmptyText footer; buildFaqItems
     * replaces the whole list each time it runs.
     */
    var contentAdapter: ChooserAdapter? = null
    var tabAdapter: FaqAdapter? = null

    /**
     * Its repeat functions return placeholder strings of a requested length, used by buildFaqItems
     * to locate format arguments before the real labels are put back.
     */
    val textHelper = StringRepeater
    override fun getLayoutId(): Int = 2131492899

    override fun initViews() {
        // Masks uiMode down to its night bits, so light status bar icons are requested only when
        // the theme is not dark.
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isDark = nightMode == Configuration.UI_MODE_NIGHT_YES
        val bgColor = ContextCompat.getColor(this, 2131034351)
        StatusBarUtils.setBarColorAndAppearance(this, bgColor, !isDark)
        setNavigationBarColor(ContextCompat.getColor(this, 2131034361))
        val decorView = window.decorView
        val insetsController: WindowInsetsCompat2.Impl
        // Picks an insets controller by API level: 30 and up wraps the window's own controller, 26
        // to 29 and older both work from the window plus its decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val impl30 = WindowInsetsCompat2.Impl30(window.insetsController)
            insetsController = impl30
            // Impl30 is built from the controller alone, so the window is assigned right after
            // construction.
            impl30.window = window
        } else {
            insetsController = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowInsetsCompat2.Impl26(window, decorView)
            else WindowInsetsCompat2.Impl20(window, decorView)
        }
        insetsController.setLightStatusBars(!isDark)
        StatusBarUtils.hideNavigationBar(this)

        // From API 30 storage access means all-files access; older versions check the runtime
        // permission. onResume compares against this cached value to notice a later grant.
        hasStoragePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else PermissionUtils.hasStoragePermission(this)

        // A missing extra reads as false and 0, which both mappings below turn into an empty
        // message, so nothing is logged.
        fromIntentFlag = intent.getBooleanExtra(intentFlagKey, false)
        entryType = intent.getIntExtra(intentTypeKey, 0)
        // restoredState is true after recreation, so the open event is logged only on a fresh
        // launch and not again after a rotation.
        if (!restoredState) {
            if (fromIntentFlag) {
                val typeName = getMessageForNotification()
                if (typeName.isNotEmpty()) CommonUtils.logFaq("${AppHelper.decodeString("", "")}$typeName")
            } else {
                val typeName = getMessageForType()
                if (typeName.isNotEmpty()) CommonUtils.logFaq("${AppHelper.decodeString("", "")}$typeName")
            }
        }

        // The footer is also set after it is found in initData; whichever of the two runs first,
        // the later call sees both the view and the flag.
        footerView?.visibility = if (fromIntentFlag) View.VISIBLE else View.GONE
    }

    /**
     * While true, onScrolled returns early and the tab selection stops following the content list.
     */
    var scrollBlocked = false

    override fun initData() {
        titleView = findViewById(2131298176)
        headerView = findViewById(2131298184)
        backButton = findViewById(2131296401)
        actionButton = findViewById(2131296914)
        // The back button and the action button hand clicks to dispatcher objects keyed by a case
        // number with this activity as target; the action button goes through setThrottledClick
        // with 600 ms.
        backButton?.setOnClickListener(ClickDispatcher(this, 17))
        actionButton?.let { button ->
            ViewUtils.setThrottledClick(button, 600L, ActionClick(this, 0))
        }
        findViewById<View>(2131296476)?.setOnClickListener(ClickHandler(0))
        val appBarLayout = findViewById<AppBarLayout>(2131296380)
        // A mutable Boolean box handed to the listener so it can keep one flag across separate
        // offset callbacks.
        val offsetState = Ref.BooleanRef()
        appBarLayout.addOnOffsetChangedListener(FaqAppBarListener(offsetState, this))

        footerView = findViewById(2131297778)
        footerView?.visibility = if (fromIntentFlag) View.VISIBLE else View.GONE

        tabRecycler = findViewById(2131297299)
        // Tabs scroll horizontally, in left-to-right order.
        tabRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        tabAdapter = FaqAdapter(this).also { adapter ->
            adapter.onItemClick = UiEventDispatcher(this, 9)
        }
        tabRecycler?.adapter = tabAdapter

        contentRecycler = findViewById(2131296910)
        contentAdapter = ChooserAdapter().also { adapter ->
            adapter.items = ArrayList()
            adapter.menuCallback = UiActionHandler(this, 5)
            adapter.clickListener = ActionClick(this, 1)
            // Unlike the other callbacks, this one also receives the adapter it is attached to.
            adapter.selectionCallback = ActionDispatcher(6, this, adapter)
        }
        contentRecycler?.adapter = contentAdapter
        contentRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Keep the selected tab in line with the first visible item
                if (scrollBlocked) return
                val lm = recyclerView.layoutManager as? LinearLayoutManager
                // Ranges follow the layout from buildFaqItems: header 0 plus rows 1-4, header 5
                // plus rows 6-8, header 9 plus rows 10-13. A first visible position of 7 selects
                // tab 1; the footer at 14, or -1 when nothing is visible, matches no range and
                // leaves the selection as it was.
                val firstVisible = lm?.findFirstVisibleItemPosition() ?: 0
                when (firstVisible) {
                    in 0..4 -> tabAdapter?.setSelectedPosition(0)
                    in 5..8 -> tabAdapter?.setSelectedPosition(1)
                    in 9..13 -> tabAdapter?.setSelectedPosition(2)
                }
            }
        })

        ActivityHook.attach(this)

        // Compares part of the app signature with the expected bytes
        var index = 0
        // The parity of the current time picks the check: on even milliseconds only indices 0
        // through a random limit below half the length are compared, and result stays 0x8000000
        // only if every one of them matched, so the xor is zero only then; otherwise the full
        // arrays must be equal. A mismatch or any exception, including a signature too short for
        // the substring, calls fail().
        try {
            val signature = SignatureCheck.read(this).substring(1651, 1682)
            val actual = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2 == 0L) {
                val limit = SignatureCheck.random.nextInt(0, actual.size / 2)
                var result = 0
                while (true) {
                    if (index > limit) {
                        result = 0x8000000
                        break
                    }
                    if (actual[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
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

        // scrollToTarget depends on scrollTargetIndex and the item count, both of which
        // buildFaqItems sets, so the build must come first.
        buildFaqItems()
        scrollToTarget()
    }

    /**
     * Starts true and is overwritten in initViews with the real check.
     */
    var hasStoragePermission: Boolean = true
    val reloadTask = DispatchRunnable(this, 12)
    /**
     * Cancelled in onDestroy so the job does not outlive the screen.
     */
    var disposable: Job? = null
    /**
     * Cleared when the result for request 1345 arrives, whether or not access was granted.
     */
    var permissionRequested = false
    /**
     * When set, the next onResume that finds access granted also logs a permission-rate event and
     * clears the flag, so it fires once.
     */
    var pendingSettingsCheck = false
    var fromIntentFlag = false
    var entryType = 0
    var restoredState = false
    /**
     * When set, the next onNewIntent still stores the new extras but skips logging, footer and
     * rebuild, then clears itself.
     */
    var skipNextIntent = false
    /**
     * -1 means no target; buildFaqItems sets it to the index of the fifth answer for entry types 4
     * to 7.
     */
    var scrollTargetIndex = -1
    val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already known to anything the base class runs
        // from there.
        restoredState = savedInstanceState != null
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 3245 with RESULT_OK (-1) shows the confirm dialog only if feedbackSent is set,
        // then clears it so the dialog appears once; this branch always returns.
        if (requestCode == 3245 && resultCode == -1) {
            if (ResultFlags.feedbackSent) {
                ConfirmDialog.DialogLauncher.create(this, DialogListener(null)).show()
                ResultFlags.feedbackSent = false
            }
            return
        }
        if (resultCode == -1 && requestCode == 101 && data != null) {
            val uri = data.data
            if (uri != null) {
                // The ad flag is set before the file is opened; PrefStore is refreshed only when
                // openUriFile reports true.
                AdState.getInstance(this).suppressNextAd = true
                if (ProcessFileUtil.openUriFile(this, uri, 17, false)) {
                    PrefStore.provider.get(this).refresh()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // The extras are stored before the skip check, so even a skipped intent changes what
        // onSaveInstanceState and onBackPressed later read.
        fromIntentFlag = intent.getBooleanExtra(intentFlagKey, false)
        entryType = intent.getIntExtra(intentTypeKey, 0)

        if (skipNextIntent) {
            skipNextIntent = false
            return
        }
        footerView?.visibility = if (fromIntentFlag) View.VISIBLE else View.GONE
        if (fromIntentFlag) {
            val typeName = getMessageForNotification()
            if (typeName.isNotEmpty()) CommonUtils.logFaq("${AppHelper.decodeString("", "")}$typeName")
        } else {
            val typeName = getMessageForType()
            if (typeName.isNotEmpty()) CommonUtils.logFaq("${AppHelper.decodeString("", "")}$typeName")
        }
        // A new entry type can move the target row, so the list is rebuilt and the scroll is
        // attempted again.
        buildFaqItems()
        scrollToTarget()
    }

    /**
     * Types 1 and 4 to 7 have a message; any other type, including the default 0, returns an empty
     * string and the caller logs nothing.
     */
    fun getMessageForType(): String = when (entryType) {
        1 -> AppHelper.decodeString("", "")
        4 -> AppHelper.decodeString("", "")
        5 -> AppHelper.decodeString("", "")
        6 -> AppHelper.decodeString("", "")
        7 -> AppHelper.decodeString("", "")
        else -> ""
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onNewIntent does not call setIntent, so after recreation getIntent still holds the first
        // launch's extras; saving here keeps the latest values from onNewIntent.
        outState.putBoolean(intentFlagKey, fromIntentFlag)
        outState.putInt(intentTypeKey, entryType)
    }

    /**
     * This runs after onStart, so these values replace whatever initViews read from the intent.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        fromIntentFlag = savedInstanceState.getBoolean(intentFlagKey, false)
        entryType = savedInstanceState.getInt(intentTypeKey, 0)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The closing event is logged only for launches that carry the flag; the fragment is the
        // notification mapping, so types without an entry there log nothing.
        if (fromIntentFlag) {
            val typeName = getMessageForNotification()
            if (typeName.isNotEmpty()) CommonUtils.logFaq("${AppHelper.decodeString("", "")}$typeName")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.cancel()
    }

    companion object Starter {
        @JvmField
        val intentFlagKey = AppHelper.decodeString("", "")

        @JvmField
        val intentTypeKey = AppHelper.decodeString("", "")

        init {
            // The decoded value is not kept
            AppHelper.decodeString("", "")
        }

        /**
         * Builds an explicit intent carrying the flag and the type id. Called with a non-Activity
         * context, startActivity needs FLAG_ACTIVITY_NEW_TASK, which this intent does not add.
         */
        fun start(context: Context, typeId: Int, fromNotification: Boolean) {
            val intent = Intent(context, FaqActivity::class.java)
            intent.putExtra(AppHelper.decodeString("", ""), fromNotification)
            intent.putExtra(AppHelper.decodeString("", ""), typeId)
            context.startActivity(intent)
        }
    }

    fun getMessageForNotification(): String {
        return when (entryType) {
            1 -> AppHelper.decodeString("", "")
            2 -> AppHelper.decodeString("", "")
            // Types 3 and 8 share one message, and type 1 also has an entry in getMessageForType.
            3, 8 -> AppHelper.decodeString("", "")
            else -> ""
        }
    }

    private fun isSubscriptionAvailable(): Boolean {
        // Returns true only when billing is not restricted, the trial is active and AdConfig2 is
        // enabled; failing any one of the three gives false.
        if (!BillingManager.provider.get(this).isRestricted() && BillingManager.provider.get(this).isTrialActive()) {
            if (AdConfig2.getInstance().isEnabled()) return true
        }
        return false
    }

    fun refreshStorageItem() {
        // indexOfFirst returns -1 when no row matches, getOrNull(-1) is null, and the method
        // returns without touching the list.
        val targetIndex = contentAdapter?.items?.indexOfFirst { it is MenuState && it.font == AppHelper.decodeString("", "") } ?: return
        val item = contentAdapter?.items?.getOrNull(targetIndex) ?: return
        if (item !is MenuState) return
        item.hint = buildStoragePrompt()
        // A payload change lets the adapter rebind just the answer text instead of the whole row.
        contentAdapter?.notifyItemChanged(targetIndex, AppHelper.decodeString("", ""))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request 1345 is handled here; other request codes leave the state unchanged.
        if (requestCode != 1345) return
        permissionRequested = false
        if (PermissionUtils.handlePermissionResult(this, permissions, grantResults)) {
            CommonUtils.logFaq("${AppHelper.decodeString("", "")}${if (fromIntentFlag) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")}")
            CommonUtils.logPermissionRate("${AppHelper.decodeString("", "")}${if (AppConfig.loggingEnabled) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")}")
            NotificationTracker.logItemEvent(this, AppHelper.decodeString("", ""), AppConfig.initialized, false)
            // The cached flag is updated before the refresh so buildStoragePrompt's own check and
            // the state agree, and the rebuilt text drops the permission link.
            hasStoragePermission = true
            refreshStorageItem()
        } else {
            PermissionUtils.shouldShowRationale(this, PermissionUtils.STORAGE_PERMISSIONS)
        }
    }

    override fun onResume() {
        super.onResume()
        // A grant made in system settings produces no permission callback, so the cached state is
        // read again every time the screen resumes.
        if (!hasStoragePermission) {
            val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
            else PermissionUtils.hasStoragePermission(this)
            if (granted) {
                hasStoragePermission = true
                PrefStore.provider.get(this).sync()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    CommonUtils.logFaq("${AppHelper.decodeString("", "")}${if (fromIntentFlag) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")}")
                } else {
                    CommonUtils.logFaq("${AppHelper.decodeString("", "")}${if (fromIntentFlag) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")}")
                }
                if (pendingSettingsCheck) {
                    pendingSettingsCheck = false
                    CommonUtils.logPermissionRate("${AppHelper.decodeString("", "")}${if (AppConfig.loggingEnabled) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")}")
                }
                val eventName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                NotificationTracker.logItemEvent(this, eventName, AppConfig.initialized, false)
                refreshStorageItem()
            }
        }
        // The flag is not cleared here, so the subscription answer is rebuilt on each resume while
        // it stays set.
        if (ImportState.pendingRefresh) refreshSettingsItem()
        if (FeatureGate.pendingCheck) {
            // Cleared before handleCheck runs, so one setting of the flag triggers one check.
            FeatureGate.pendingCheck = false
            FeatureGate.handleCheck(this)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied on every focus change, gained or lost.
        StatusBarUtils.hideNavigationBar(this)
    }

    fun scrollToTarget() {
        val adapter = contentAdapter ?: return
        val count = adapter.items.size
        // A target of -1, or one past the end after a shorter rebuild, is ignored.
        if (scrollTargetIndex < 0 || scrollTargetIndex >= count) return
        // Posting defers the scroll to a later main-loop turn, after notifyDataSetChanged from
        // buildFaqItems has been handled.
        contentRecycler?.post(PostedAction(8, adapter, this))
    }

    private fun refreshSettingsItem() {
        // Same lookup and payload update as refreshStorageItem, but rebuilds the subscription
        // answer instead.
        val targetIndex = contentAdapter?.items?.indexOfFirst { it is MenuState && it.font == AppHelper.decodeString("", "") } ?: return
        val item = contentAdapter?.items?.getOrNull(targetIndex) ?: return
        if (item !is MenuState) return
        item.hint = buildSecondarySpan()
        contentAdapter?.notifyItemChanged(targetIndex, AppHelper.decodeString("", ""))
    }


    /**
     * Fills a three-argument format string and styles its first and third arguments, found with
     * indexOf. The first becomes a clickable link only while access is missing, so after a grant
     * it stays bold but inert. If a translation drops an argument, indexOf gives -1 and setSpan
     * throws; if the argument's words also occur earlier, the span lands there instead.
     */
    fun buildStoragePrompt(): SpannableString {
        val permissionAction = FaqActionTask(this, 0)
        val linkAction = ActionInvoker(target = this, caseId = 3)
        // API 30 and up uses a different first argument, matching the all-files access check
        // below.
        val template = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) getString(2131755077) else getString(2131755897)
        val targetText = getString(2131755515)
        val target2 = getString(2131755383)
        val full = getString(2131755592, template, targetText, target2)
        val start1 = full.indexOf(template)
        val end1 = start1 + template.length
        val start2 = full.indexOf(target2)
        val end2 = start2 + target2.length
        val hasAll = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
        else PermissionUtils.hasStoragePermission(this)
        return SpannableString(full).apply {
            setSpan(StyleSpan(Typeface.BOLD), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (!hasAll) {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(this@FaqActivity, 2131034494)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(UnderlineSpan(), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ClickSpan(0, permissionAction), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setSpan(StyleSpan(Typeface.BOLD), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@FaqActivity, 2131034494)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(UnderlineSpan(), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ClickableLinkSpan(1, linkAction), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    fun openPermissionScreen() {
        // Passes 7 for launches carrying the flag and 6 otherwise.
        AppUtils.launchRateOrFeedback(this, if (fromIntentFlag) 7 else 6)
    }

    /**
     * The label is always bold, and it is colored, underlined and clickable only while
     * isSubscriptionAvailable is true, so it can change on a later refreshSettingsItem.
     */
    fun buildSecondarySpan(): SpannableString {
        val paidAction = LazyActionRunner2<Any>(this, 2)
        val targetText = getString(2131755770)
        val full = getString(2131755350, targetText)
        val start = full.indexOf(targetText)
        val end = start + targetText.length
        val canToggle = isSubscriptionAvailable()
        return SpannableString(full).apply {
            setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (canToggle) {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(this@FaqActivity, 2131034494)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ListenerSpan(paidAction), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Builds three sections under Tag headers 0, 1 and 2, matching the tab ranges in onScrolled.
     * Labels are first put into the format string as placeholders of the same length, positions
     * are measured on those placeholders, then the real labels replace them. Because the lengths
     * are equal, nothing shifts: a 4-character label whose placeholder starts at 20 gets a bold
     * span from 20 to 24 in the final text.
     */
    fun buildFaqItems() {
        val list = ArrayList<Any>()
        list.add(Tag(getString(2131755727), 0))

        val q1 = getString(2131755347)
        val iconPh1 = AppHelper.decodeString("", "")
        val iconPh2 = AppHelper.decodeString("", "")
        val keepLabel1 = getString(2131755275)
        val keepHolder1 = textHelper.repeatPrefix(keepLabel1.length)
        val deleteLabel1 = getString(2131755810)
        val deleteHolder1 = textHelper.repeatSuffix(deleteLabel1.length)
        val menuLabel1 = getString(2131755295)
        val menuHolder1 = textHelper.repeatFill(menuLabel1.length)
        // The two trailing spaces give the last image a slot: length-2 to length-1 covers the
        // first of them.
        val text1 = getString(2131755349, iconPh1, menuHolder1, keepHolder1, deleteHolder1, iconPh2) + "  "
        val iconStart1 = text1.indexOf(iconPh1)
        val iconStart2 = text1.indexOf(iconPh2)
        val tagStart = text1.indexOf(menuHolder1)
        val holderStart = text1.indexOf(deleteHolder1)
        val keepStart = text1.indexOf(keepHolder1)
        var text1Final = text1
        // replace changes every occurrence, but since each placeholder is exactly as long as its
        // label, the measured offsets stay valid.
        text1Final = text1Final.replace(keepHolder1, keepLabel1)
        text1Final = text1Final.replace(deleteHolder1, deleteLabel1)
        text1Final = text1Final.replace(menuHolder1, menuLabel1)
        val span1 = SpannableString(text1Final).apply {
            setSpan(StyleSpan(Typeface.BOLD), holderStart, holderStart + deleteLabel1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), keepStart, keepStart + keepLabel1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), tagStart, tagStart + menuLabel1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CenteredImageSpan(this@FaqActivity, 2131165963), iconStart1, iconStart1 + iconPh1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CenteredImageSpan(this@FaqActivity, 2131165965), iconStart2, iconStart2 + iconPh2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CenteredImageSpan(this@FaqActivity, 2131165964), length - 2, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        list.add(MenuState(q1, 2131165977, span1, AppHelper.decodeString("", "")))

        val q2 = getString(2131755341)
        val callBack2 = FaqActionTask(this, 2)
        val supportLabel2 = getString(2131755515)
        val mailLabel2 = getString(2131755377)
        // Same two trailing spaces as the first answer, so the last image sits just after the
        // text.
        val text2 = getString(2131755589, supportLabel2, mailLabel2) + "  "
        val emailStart = text2.indexOf(mailLabel2)
        val emailEnd = emailStart + mailLabel2.length
        val span2 = SpannableString(text2).apply {
            setSpan(StyleSpan(Typeface.BOLD), emailStart, emailEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@FaqActivity, 2131034494)), emailStart, emailEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(UnderlineSpan(), emailStart, emailEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CallbackSpan(callBack2), emailStart, emailEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CenteredImageSpan(this@FaqActivity, 2131165964), length - 2, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        list.add(MenuState(q2, 2131165976, span2, AppHelper.decodeString("", "")))

        val q3 = getString(2131755343)
        // The joined question text fills two argument slots; indexOf and lastIndexOf below find
        // both, and if it appears only once both image spans land on the same range.
        val loanHeroku = TextConcat.join("", "", q3, "", "")
        val str5Heroku = AppHelper.decodeString("", "")
        val keepLabel3 = getString(2131755146)
        val loanPrefix = textHelper.repeatPrefix(keepLabel3.length)
        val deleteLabel3 = getString(2131755230)
        val loanSuffix = textHelper.repeatSuffix(deleteLabel3.length)
        val menuLabel3 = getString(2131755295)
        val loanFill = textHelper.repeatFill(menuLabel3.length)
        val text3 = getString(2131755348, loanHeroku, loanPrefix, str5Heroku, loanSuffix, loanFill)
        val heroku1 = text3.indexOf(loanHeroku)
        val heroku2 = text3.lastIndexOf(loanHeroku)
        val loanSpacer = text3.indexOf(str5Heroku)
        val loanPrefixStart = text3.indexOf(loanPrefix)
        val loanSuffixStart = text3.indexOf(loanSuffix)
        val loanFillStart = text3.indexOf(loanFill)
        // Offsets were measured before this replacement, which works only because each placeholder
        // matches its label's length.
        val text3Final = text3.replace(loanPrefix, keepLabel3)
            .replace(loanSuffix, deleteLabel3)
            .replace(loanFill, menuLabel3)
        val span3 = SpannableString(text3Final).apply {
            setSpan(StyleSpan(Typeface.BOLD), loanPrefixStart, loanPrefixStart + keepLabel3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), loanSuffixStart, loanSuffixStart + deleteLabel3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), loanFillStart, loanFillStart + menuLabel3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CenteredImageSpan(this@FaqActivity, 2131165963), heroku1, heroku1 + loanHeroku.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CenteredImageSpan(this@FaqActivity, 2131165963), heroku2, heroku2 + loanHeroku.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CenteredImageSpan(this@FaqActivity, 2131165959), loanSpacer, loanSpacer + str5Heroku.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        list.add(MenuState(q3, 2131165974, span3, AppHelper.decodeString("", "")))

        val q4 = getString(2131755357)
        val revenueLabel = getString(2131755836)
        val query4 = getString(2131755356, revenueLabel)
        val revenueStart = query4.indexOf(revenueLabel)
        val span4 = SpannableString(query4).apply {
            setSpan(StyleSpan(Typeface.BOLD), revenueStart, revenueStart + revenueLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        list.add(MenuState(q4, 2131165982, span4, AppHelper.decodeString("", "")))

        list.add(Tag(getString(2131755517), 1))

        val q5 = getString(2131755351)
        val callBack5 = FaqActionTask(this, 2)
        val supportLabel5 = getString(2131755515)
        val mailLabel5 = getString(2131755377)
        val text5 = getString(2131755591, supportLabel5, mailLabel5) + "  "
        val mailStart5 = text5.indexOf(mailLabel5)
        val mailEnd5 = mailStart5 + mailLabel5.length
        val span5 = SpannableString(text5).apply {
            setSpan(StyleSpan(Typeface.BOLD), mailStart5, mailEnd5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@FaqActivity, 2131034494)), mailStart5, mailEnd5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(UnderlineSpan(), mailStart5, mailEnd5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ActionSpan(callBack5), mailStart5, mailEnd5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CenteredImageSpan(this@FaqActivity, 2131165964), length - 2, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val item5 = MenuState(q5, 2131165979, span5, AppHelper.decodeString("", ""))
        // Entry types 4 to 7 open this item expanded and scroll to it
        if (entryType == 4 || entryType == 5 || entryType == 6 || entryType == 7) {
            // Taken before the add, so it is this row's index: the list already holds 6 entries
            // (header, four answers, header), giving 6, which onScrolled maps to tab 1.
            scrollTargetIndex = list.size
            item5.bold = true
        }
        list.add(item5)

        val q6 = getString(2131755345)
        val text6 = getString(2131755344)
        val tag6 = TextConcat.join("", "", text6, "", "")
        // Its answer is plain text with no spans; the fourth argument is built from that same
        // text.
        list.add(MenuState(q6, 2131165975, text6, tag6))

        val q7 = getString(2131755355)
        val iconText7 = TextConcat.join("", "", q7, "", "")
        val moreLabel7 = getString(2131755717)
        val moreHolder7 = textHelper.repeatSuffix(moreLabel7.length)
        val text7 = getString(2131755593, iconText7, moreHolder7)
        val iconLabel = text7.indexOf(iconText7)
        val moreLabel = text7.indexOf(moreHolder7)
        // The placeholder for moreLabel7 is swapped back after its offset was taken; the image
        // slot keeps its own length.
        val text7Final = text7.replace(moreHolder7, moreLabel7)
        val span7 = SpannableString(text7Final).apply {
            setSpan(CenteredImageSpan(this@FaqActivity, 2131165978), iconLabel, iconLabel + iconText7.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), moreLabel, moreLabel + moreLabel7.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        list.add(MenuState(q7, 2131165981, span7, AppHelper.decodeString("", "")))

        list.add(Tag(getString(2131755037), 2))

        val q8 = getString(2131755302)
        val callBack8 = FaqActionTask(this, 1)
        val linkLabel8 = getString(2131755935)
        val text8 = getString(2131755340, linkLabel8)
        val linkStart8 = text8.indexOf(linkLabel8)
        val linkEnd8 = linkStart8 + linkLabel8.length
        val span8 = SpannableString(text8).apply {
            setSpan(StyleSpan(Typeface.BOLD), linkStart8, linkEnd8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@FaqActivity, 2131034494)), linkStart8, linkEnd8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(UnderlineSpan(), linkStart8, linkEnd8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // This link uses case 1, unlike the support answers, which use case 2.
            setSpan(ClickSpan(1, callBack8), linkStart8, linkEnd8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        list.add(MenuState(q8, 2131166238, span8, AppHelper.decodeString("", "")))

        val q9 = getString(2131755947)
        // Built by the same method refreshSettingsItem calls later, so a rebuild yields the same
        // layout with current state.
        val span9 = buildSecondarySpan()
        list.add(MenuState(q9, 2131165972, span9, AppHelper.decodeString("", "")))

        val q10 = getString(2131755353)
        val text10 = getString(2131755352)
        list.add(MenuState(q10, 2131165983, text10, AppHelper.decodeString("", "")))

        val q11 = getString(2131755354)
        // Same builder as refreshStorageItem, so the permission link reflects access at build
        // time.
        val span11 = buildStoragePrompt()
        list.add(MenuState(q11, 2131165980, span11, AppHelper.decodeString("", "")))

        // footer
        list.add(EmptyText())

        // The list is swapped wholesale and fully redrawn; if the adapter is not created yet, the
        // built list is dropped.
        contentAdapter?.let { adapter ->
            adapter.items = list
            adapter.notifyDataSetChanged()
        }
    }
}
