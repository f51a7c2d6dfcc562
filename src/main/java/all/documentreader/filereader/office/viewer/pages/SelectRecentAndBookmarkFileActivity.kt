/*
 * Shows either the favourite files (mode 10) or the recent files (any other mode) as a checkable
 * list, and lets the user drop them from that list, recycle them or share them. initViews reads
 * the launch extras and builds the adapter over fileItems. initData then binds the views to that
 * adapter, wires the click handlers and starts the loader, so initViews must run first. The dialog
 * callbacks remove the affected items through the adapter, call refreshSelectionState to recolour
 * the header from the checked count, and close the screen when the adapter reports an update. Ad
 * managers are paused and resumed with the activity lifecycle.
 */
package all.documentreader.filereader.office.viewer.pages

import integrity.SignatureCheck
import integrity.SignatureVerifier

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdListeners
import ads2.AdManager
import all.documentreader.filereader.office.viewer.ad.FileListNativeBannerAd as AdPreloader
import app.dialog.ClickHandler
import app.dialog.ClickHandler2
import app.dialog.CleanupDialog
import app.dialog.DialogActionListener
import app.dialog.DualTextConfirmDialog
import app.dialog.DualTextPromptDialog
import app.dialog.ProgressDialog
import components.ClickDispatcher
import common.DelayedTask
import R.RecentFileFilterCallback
import common.RefUpdateAction
import R.SelectRecentLoadData
import R.StorageSpaceBaseActivity
import R.UiActionRunner
import app.documents.process.ImportState
import state.ProcessFileUtil
import app.storage3.StorageHelper
import utils.RecycleFilesTask
import app.util3.StatusBarUtils
import androidx.appcompat.app.b.DBDataRepo
import app.util4.CommonUtils
import app.pages.decor.ToastUtils
import app.tasks2.TaskDispatcher
import app.dispatch.ImageViews
import app.core2.AppHelper
import adapter.FileListAdapter2
import model.FileItem
import app.click.ClickDispatcher as ActionClickHandler
import app.click.ClickDispatcher2
import kotlin.text.Charsets

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Arrays

class SelectRecentAndBookmarkFileActivity : StorageSpaceBaseActivity(), DialogActionListener, DualTextConfirmDialog.SelectionListener, DualTextPromptDialog.SelectionCallback {
    var nightView: View? = null
    var recycleLayout: LinearLayout? = null
    var restoreLayout: LinearLayout? = null
    var shareLayout: LinearLayout? = null

    var leftIcon: AppCompatImageView? = null
    var mainIcon: AppCompatImageView? = null
    var rightIcon: AppCompatImageView? = null
    var leftLabel: AppCompatTextView? = null
    var titleText: AppCompatTextView? = null
    var rightLabel: AppCompatTextView? = null

    var recyclerView: RecyclerView? = null
    var adapter: FileListAdapter2? = null

    var contentLayout: LinearLayout? = null
    var footerLayout: LinearLayout? = null
    /**
     * Number of checked items, recomputed only by refreshSelectionState; zero selects the neutral
     * header colours.
     */
    var selectedCount: Int = 0
    var filePath: String? = null
    var backButton: AppCompatImageView? = null
    var checkButton: AppCompatImageView? = null
    var selectedCountText: AppCompatTextView? = null
    var selectable: Boolean = true
    /**
     * 10 means favourites and any other value means recent; 10 is also the default when the launch
     * extra is absent.
     */
    var mode: Int = 10
    /**
     * The same list instance is handed to FileListAdapter2, so the adapter reads and edits this
     * list rather than a copy made here.
     */
    val fileItems: ArrayList<FileItem> = ArrayList()

    override fun getLayoutId(): Int = R.layout.activity_file_list_all

    override fun initViews() {
        // The last argument is true only outside night mode, so the status bar appearance follows
        // the current uiMode.
        StatusBarUtils.setStatusBarColorAndAppearance(this, ContextCompat.getColor(this, R.color.appThemeColor2), !(resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES))
        StatusBarUtils.hideNavigationBar(this)
        // Example: an intent with no mode extra gives 10, so initData shows the favourites icon
        // and title.
        mode = intent.getIntExtra(EXTRA_MODE, 10)
        filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        selectable = intent.getBooleanExtra(EXTRA_ENABLED, true)
        // Built here rather than in initData because initData binds it to the RecyclerView and
        // refreshSelectionState dereferences it with !!.
        adapter = FileListAdapter2(this, mode, fileItems)
    }

    override fun initData() {
        contentLayout = findViewById<LinearLayout>(R.id.layout_content)
        footerLayout = findViewById<LinearLayout>(R.id.layout_footer)
        recycleLayout = findViewById<LinearLayout>(R.id.layout_recycle)
        restoreLayout = findViewById<LinearLayout>(R.id.layout_un_recycle)
        shareLayout = findViewById<LinearLayout>(R.id.layout_share)
        backButton = findViewById<AppCompatImageView>(R.id.iv_back)
        checkButton = findViewById<AppCompatImageView>(R.id.iv_check)
        selectedCountText = findViewById<AppCompatTextView>(R.id.txt_selected)
        recyclerView = findViewById<RecyclerView>(R.id.list_files)
        nightView = findViewById(R.id.view_night)

        leftIcon = findViewById<AppCompatImageView>(R.id.iv_left_icon)
        mainIcon = findViewById<AppCompatImageView>(R.id.iv_main_icon)
        rightIcon = findViewById<AppCompatImageView>(R.id.iv_right_icon)

        leftLabel = findViewById<AppCompatTextView>(R.id.tv_left_text)
        titleText = findViewById<AppCompatTextView>(R.id.txt_header_title)
        rightLabel = findViewById<AppCompatTextView>(R.id.tv_right_text)

        backButton?.setOnClickListener(ClickHandler(this, 25))
        checkButton?.setOnClickListener(ClickDispatcher(this, 21))
        // Any change to the list reports back here, so the checked count and header colours stay
        // in step with the rows.
        adapter?.listener = object : FileListAdapter2.FileListAdapterListener {
            override fun onListChange(isAllFilesEmpty: Boolean) {
                refreshSelectionState()
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(this@SelectRecentAndBookmarkFileActivity)
        recyclerView?.adapter = adapter
        // The overlay is hidden in night mode and visible in day mode.
        nightView?.visibility = if (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK == android.content.res.Configuration.UI_MODE_NIGHT_YES) View.GONE else View.VISIBLE

        if (mode == 10) {
            mainIcon?.setImageResource(R.drawable.ic_favourite_min_new)
            titleText?.text = getString(R.string.favorites)
        } else {
            mainIcon?.setImageResource(R.drawable.ic_recent_min_new)
            titleText?.text = getString(R.string.recent)
        }

        recycleLayout?.setOnClickListener(ClickDispatcher2(this, 21))
        restoreLayout?.setOnClickListener(ActionClickHandler(this, 25))
        shareLayout?.setOnClickListener(ClickHandler2(this, 15))

        // Runs before any data arrives, so with the list still empty the count is 0 and the header
        // starts in its neutral colours.
        refreshSelectionState()
        // The loader runs in a coroutine launched on the activity, so initData returns without
        // waiting for it.
        launch { SelectRecentLoadData(this@SelectRecentAndBookmarkFileActivity).loadData() }

        // Integrity checks: a mismatch with the expected bytes aborts the app.
        val modulus = 2L
        try {
            // Takes a fixed 31-character slice; a shorter source throws and ends in the catch,
            // which also calls fail.
            val source = SignatureCheck.read(this).substring(1114, 1145)
            val charset = Charsets.UTF_8
            val bytes = source.toByteArray(charset)
            val expected = "".toByteArray(charset)
            // On an even millisecond only a prefix from index 0 up to a random inclusive index is
            // compared; result stays 134217728 (0x8000000) only if every byte in that prefix
            // matches, so the xor gives 0 and fail is skipped, while any mismatch sets 16 and the
            // xor is non-zero.
            if (System.currentTimeMillis() % modulus == 0L) {
                val last = SignatureCheck.random.nextInt(0, bytes.size / 2)
                var result = 134217728
                for (i in 0..last) {
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        // Same check as above, run on a 31-character slice from SignatureVerifier.
        try {
            val source = SignatureVerifier.read(this).substring(2682, 2713)
            val charset = Charsets.UTF_8
            val bytes = source.toByteArray(charset)
            val expected = "".toByteArray(charset)
            if (System.currentTimeMillis() % modulus == 0L) {
                val last = SignatureVerifier.random.nextInt(0, bytes.size / 2)
                var result = 134217728
                for (i in 0..last) {
                    if (bytes[i] != expected[i]) {
                        result = 16
                        break
                    }
                }
                if ((result xor 0x8000000) != 0) {
                    SignatureVerifier.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                SignatureVerifier.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureVerifier.fail()
        }
    }

    /**
     * Passes the result straight to replaceDialog from the base class.
     */
    override fun onDialogDismissed(dialog: Dialog, success: Boolean, ogFilePath: String) {
        replaceDialog(dialog, success, ogFilePath)
    }

    /**
     * Favourite removal clears favoriteId on each item before the repository call, then sets four
     * ImportState flags so that other screens reload their data.
     */
    override fun onFilesDeleted(removeFileModelList: ArrayList<FileItem>) {
        removeFileModelList.forEach { it.favoriteId = 0 }
        DBDataRepo.getInstance(this).removeFavoriteFile(removeFileModelList)
        ImportState.needsSync = true
        ImportState.needsRefresh = true
        ImportState.needsCache = true
        ImportState.needsIndex = true

        // A null adapter counts as no update, so the screen stays open.
        var isUpdated = adapter?.removeFiles(removeFileModelList) ?: false
        refreshSelectionState()
        if (isUpdated) finish()
    }

    /**
     * Recent removal clears recentId and sets only needsRefresh, unlike favourite removal, which
     * also sets needsSync, needsCache and needsIndex.
     */
    override fun onConfirmed(removeFileModelList: ArrayList<FileItem>) {
        removeFileModelList.forEach {
            it.recentId = 0
        }
        DBDataRepo.getInstance(this).removeRecentFile(removeFileModelList)
        ImportState.needsRefresh = true
        var isUpdated = adapter?.removeFiles(removeFileModelList) ?: false
        refreshSelectionState()
        if (isUpdated) finish()
    }

    /**
     * dirsChecked stays true while RecycleFilesTask runs on the IO dispatcher; the code after
     * withContext runs back on the activity's context with the list of files that were actually
     * recycled.
     */
    override fun onFilesChanged(dialog: CleanupDialog, selectedAll: List<FileItem>) {
        launch {
            StorageHelper.dirsChecked = true
            ImportState.reset()
            withContext(Dispatchers.IO, RecycleFilesTask(this@SelectRecentAndBookmarkFileActivity, selectedAll, null)).also { deletedFiles ->
                dialog.dismissAfterDelay()
                // An empty result shows a notice toast and leaves the list unchanged.
                if (deletedFiles.isNotEmpty()) {
                    CommonUtils.logFileMore(AppHelper.decode("", ""))
                    var isUpdated = adapter?.removeFiles(deletedFiles) ?: false
                    refreshSelectionState()
                    if (isUpdated) {
                        finish()
                        // The screen finishes first, and DelayedTask(0) runs 300 ms later on the
                        // main looper.
                        Handler(Looper.getMainLooper()).postDelayed(DelayedTask(0), 300)
                    }
                    else ToastUtils.showActionBanner(this@SelectRecentAndBookmarkFileActivity, true, UiActionRunner(this@SelectRecentAndBookmarkFileActivity, 2))
                } else {
                    ToastUtils.showNoticeToast(true, this@SelectRecentAndBookmarkFileActivity)
                }
                // Cleared once the result has been handled, on both the empty and the non-empty
                // path.
                StorageHelper.dirsChecked = false
            }
        }
    }

    /**
     * Forwards the two space strings unchanged to showSpaceWarning.
     */
    override fun onNameChanged(dialog: CleanupDialog, availableSpace: String, requireSpace: String) {
        showSpaceWarning(dialog, availableSpace, requireSpace)
    }

    override fun dispatch(position: Int) {
    }

    // The screen shows a snapshot of the recent or bookmarked files; the index tick changes nothing.
    override fun postRefresh() {
    }

    fun onCancelled() {
    }

    /**
     * Counts the checked files and styles the header from that count. For example, with 3 of 5
     * rows checked the count is 3, the "_on" icon and appThemeColor are used, and the check button
     * shows ic_check_all because not all rows are selected.
     */
    fun refreshSelectionState() {
        // The !! throws if the adapter is null, so this method may only run after initViews.
        selectedCount = adapter?.run { files.count { it.isChecked } }!!
        if (selectedCount == 0) {
            if (mode == 10) {
                mainIcon?.setImageResource(R.drawable.ic_favourite_min_new)
            } else {
                mainIcon?.setImageResource(R.drawable.ic_recent_min_new)
            }
            val color = ColorStateList.valueOf(
                ContextCompat.getColor(
                    this,
                    R.color.appTextColor3
                )
            )
            leftIcon?.let { ImageViews.setTint(it, color) }
            rightIcon?.let { ImageViews.setTint(it, color) }
            leftLabel?.setTextColor(ContextCompat.getColor(this, R.color.appTextColor3))
            titleText?.setTextColor(ContextCompat.getColor(this, R.color.appTextColor3))
            rightLabel?.setTextColor(ContextCompat.getColor(this, R.color.appTextColor3))
        } else {
            if (mode == 10) {
                mainIcon?.setImageResource(R.drawable.ic_favourite_min_new_on)
            } else {
                mainIcon?.setImageResource(R.drawable.ic_recent_min_new_on)
            }
            val color = ColorStateList.valueOf(
                ContextCompat.getColor(
                    this,
                    R.color.appThemeColor
                )
            )
            leftIcon?.let { ImageViews.setTint(it, color) }
            rightIcon?.let { ImageViews.setTint(it, color) }
            leftLabel?.setTextColor(ContextCompat.getColor(this, R.color.appThemeColor))
            titleText?.setTextColor(ContextCompat.getColor(this, R.color.appThemeColor))
            rightLabel?.setTextColor(ContextCompat.getColor(this, R.color.appThemeColor))
        }
        // The check-all icon follows isAllSelected, independently of the count branch above.
        if (adapter?.isAllSelected() == true) checkButton?.setImageResource(R.drawable.file_ic_cb_checkall)
        else checkButton?.setImageResource(R.drawable.ic_check_all)
        // The count is passed as text into the R.string.selected format.
        selectedCountText?.text = getString(R.string.selected, selectedCount.toString())
    }

    /**
     * The ad listeners are registered in onResume and removed here, so they are attached only
     * while the screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        AdManager.getInstance(this@SelectRecentAndBookmarkFileActivity).pause()
        AdPreloader.getInstance(this@SelectRecentAndBookmarkFileActivity).pause()
        AdManager.getInstance(this@SelectRecentAndBookmarkFileActivity)
            .removeListener(AdListeners.primary)

        AdPreloader.getInstance(this@SelectRecentAndBookmarkFileActivity)
            .removeListener(AdListeners.secondary)
    }

    override fun onResume() {
        super.onResume()
        AdManager.getInstance(this@SelectRecentAndBookmarkFileActivity).resume()
        AdPreloader.getInstance(this@SelectRecentAndBookmarkFileActivity).resume()
        AdManager.getInstance(this@SelectRecentAndBookmarkFileActivity)
            .addListener(AdListeners.primary)

        AdPreloader.getInstance(this@SelectRecentAndBookmarkFileActivity)
            .addListener(AdListeners.secondary)
        // Posting to contentLayout delays TaskDispatcher until that view's message queue runs,
        // after the current resume work.
        contentLayout?.post(TaskDispatcher(this, 15))
    }


    /**
     * Hides the navigation bar again on every focus change, for example when a dialog closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        StatusBarUtils.hideNavigationBar(this)
    }

    companion object {
        @JvmField val EXTRA_MODE: String = AppHelper.decode("", "")
        @JvmField val EXTRA_FILE_PATH: String = AppHelper.decode("", "")
        @JvmField val EXTRA_ENABLED: String = AppHelper.decode("", "")
        /**
         * Adds the path extra only when both the item and its path are non-null, so a null item
         * opens the screen with no path.
         */
        fun start(context: FragmentActivity, mode: Int, hasTint: Boolean, item: FileItem?) {
            val intent = Intent(context, SelectRecentAndBookmarkFileActivity::class.java)
            intent.putExtra(AppHelper.decode("", ""), mode)
            item?.let { fileItem ->
                fileItem.path?.let {
                    intent.putExtra(AppHelper.decode("", ""), it)
                }
            }
            intent.putExtra(AppHelper.decode("", ""), hasTint)
            context.startActivity(intent)
        }
    }

    /**
     * dirsChecked is set before processing starts; the two BooleanRefs are shared by the prompt
     * callback and the completion callback, so flags set while prompting are visible when
     * processing finishes.
     */
    override fun onDeleteAction(
        dialog: ProgressDialog,
        confirmed: Boolean,
        list: List<FileItem>
    ) {
        StorageHelper.dirsChecked = true
        val ref2 = Ref.BooleanRef()
        val ref1 = Ref.BooleanRef()
        ProcessFileUtil.processFileList(this, list.orEmpty(), onFilePrompt = RefUpdateAction(ref1, ref2, 1), onProcessDone = RecentFileFilterCallback(confirmed, dialog, list.orEmpty(), this, ref2, ref1))
    }

}
