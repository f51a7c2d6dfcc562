/*
 * Connects the document engine's callbacks to the viewer activity. Raw zoom values become a
 * displayed percentage. Page-load progress switches scrolling, the page-jump dialog, the spinner
 * and the loading indicator. When opening finishes, the loading bottom sheet is dismissed, the
 * page timer starts and a rating check is scheduled. Almost all state read or written here lives
 * on the activity; handlers either change its fields directly or post a runnable through its main
 * handler. onOpenFinish registers this object as the page list's load-data listener.
 */
package app.wps.viewer

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import app.core2.AppHelper
import app.dialog.ConfirmLinkDialog
import app.errors.AppHelper as ErrorHelper
import app.logging.Logger2
import app.pages.decor.ToastUtils
import app.pdf.actions.TaskRunnable
import app.rating.RatingPrompt
import app.text.CollectionUtils
import app.filedata.NotificationTracker
import app.util.AppUtils
import app.util4.CommonUtils
import app.viewer.base.ActionRunnable
import app.viewer.base.FileModelFetcher
import app.document.DocumentView
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import lib.android.wps.system.WrappedThrowableException
import lib.android.wps.system.beans.pagelist.APageListView
import java.io.File

/**
 * Holds only the activity reference and a log throttle timestamp; every other value it reads or
 * writes belongs to the activity.
 */
class ActivityViewerCallback(private val activity: WPSViewer2Activity) : DocumentView() {

    /**
     * Time of the last progress log in loadDataCoroutine, which limits that log to once every 2000
     * ms while pages are still loading.
     */
    private var lastToastTime: Long = 0L

    /**
     * Turns the engine's zoom into the value passed to showZoomPercent, then pushes the
     * scroll-handle task back so it runs 500 ms after the last zoom event.
     */
    override fun zoomTo(zoom: Float) {
        val activityRef = activity
        if (activityRef.fileCategory == 3) {
            // Category 3 uses a fixed formula: zoom 1 gives 0.5, which is shown as is; zoom 3
            // gives 1.5, so the second formula is used instead: (3*2.6-1)/4 = 1.7.
            val f = (zoom - 1) / 4 * 2 + 0.5f
            if (f < 1f) {
                WPSViewer2Activity.showZoomPercent(activityRef, f)
            } else {
                WPSViewer2Activity.showZoomPercent(
                    activityRef,
                    ((zoom * 2.6 - 1) / 4.0f).toFloat()
                )
            }
            return
        }
        val currentView = currentView()
        val listView = currentView as? APageListView
        var zoomValue = zoom
        if (listView != null) {
            // In landscape the fit level is taken once from the page list's base zoom, and only
            // while zoomLevel is still 0; portrait recomputes it on every call.
            if (activityRef.zoomLevel == 0f && activityRef.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activityRef.zoomLevel = listView.baseZoom
            }
            if (activityRef.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                activityRef.zoomLevel = listView.computeFitZoom(1)
            }
            val maxZoom = listView.getDoubleTapMaxZoom()
            val zoomLevel = activityRef.zoomLevel
            val midPoint = zoomLevel + (maxZoom - zoomLevel) / 2
            // Ranges are tested in order, so a boundary value goes to the earlier branch; zoom
            // below 0.5 matches no range and falls to the last branch with maxZoom..10.
            zoomValue = when {
                zoom in 0.5f..zoomLevel -> WPSViewer2Activity.mapToRange(zoom, 0.5f, zoomLevel, 0.5f, 1f)
                zoom in zoomLevel..midPoint -> WPSViewer2Activity.mapToRange(zoom, zoomLevel, midPoint, 1f, 2f)
                zoom in midPoint..maxZoom -> WPSViewer2Activity.mapToRange(zoom, midPoint, maxZoom, 2f, 3f)
                else -> WPSViewer2Activity.mapToRange(zoom, maxZoom, 10.0f, 3f, 10f)
            }
        }
        CommonUtils.logDebug(AppHelper.decodeString("", "") + zoomValue)
        WPSViewer2Activity.showZoomPercent(activityRef, zoomValue)
        val mainHandler = activityRef.mainHandler
        val restartRunnable = activityRef.scrollHandleTask
        // Removing before posting keeps a single pending scroll-handle task, so bursts of zoom
        // events delay it instead of queuing several.
        mainHandler.removeCallbacks(restartRunnable)
        mainHandler.postDelayed(restartRunnable, 500L)
    }

    override fun getActivity(): Activity = activity

    /**
     * Moves to the main dispatcher because loadDataCoroutine changes views, dialogs and the scroll
     * handle.
     */
    override fun loadData(pageNumber: Int, finish: Boolean) {
        AppHelper.startCoroutine(activity, Dispatchers.Main) {
            loadDataCoroutine(finish, activity, pageNumber)
        }
    }

    /**
     * Runs when the document is open: removes the loading sheet, marks loading complete, links the
     * page list and scroll handle to the current view, then starts the follow-up work for its
     * category.
     */
    override fun onOpenFinish() {
        val activityRef = activity
        val bottomSheet = activityRef.bottomSheet
        if (bottomSheet != null) {
            val dialog = bottomSheet.dialog
            if (dialog is BottomSheetDialog) {
                // reading the behavior creates it if it is still missing
                dialog.behavior
            }
            bottomSheet.dismiss()
        }
        // Cleared even when no sheet existed, so later checks find no pending dialog.
        activityRef.bottomSheet = null
        activityRef.dialogShown = false
        activityRef.onVisibilityChanged(true)
        activityRef.loadCompleted = true
        val currentView = currentView()
        val listView = currentView as? APageListView
        listView?.setLoadDataListener(this)
        activityRef.scrollHandle?.setListView(currentView!!)
        // Categories 2, 4, 5 and 7 skip the page timer and the delayed loading hide, and only post
        // action 24 to the scroll handle.
        if (activityRef.fileCategory != 2 && activityRef.fileCategory != 4 && activityRef.fileCategory != 5 && activityRef.fileCategory != 7) {
            activityRef.startPageTimer()
            activityRef.mainHandler.postDelayed(ScrollHandleRefresh(activityRef, 1), 500L)
            val currentTime = System.currentTimeMillis()
            val lastTimestamp = CommonUtils.lastTimestamp
            // Produces a strictly increasing timestamp shared through CommonUtils.lastTimestamp:
            // if the clock has not passed the stored value, that value plus one is used, e.g.
            // stored 1000 and now 1000 gives 1001.
            val safeTime = if (currentTime > lastTimestamp) {
                CommonUtils.lastTimestamp = currentTime
                currentTime
            } else {
                val updatedTime = lastTimestamp + 1
                CommonUtils.lastTimestamp = updatedTime
                updatedTime
            }
            // The coroutine waits 5000 ms and then hides loading unless the activity is finishing,
            // so the indicator goes away even if no page-load event hides it.
            val timeout = safeTime + 5000L
            AppHelper.startCoroutine(activityRef, Dispatchers.Main) {
                // the engine's layout has had until the timeout: the screen stops waiting for it
                kotlinx.coroutines.delay(timeout - safeTime)
                if (!activityRef.isFinishing) activityRef.hideLoading()
            }
        } else {
            activityRef.scrollHandle?.post(ActionRunnable(activityRef, 24))
        }
        // The rating-file check runs only when incrementRatingAttempts returns false and bit 128
        // of the prompt flags is clear.
        if (!RatingPrompt.factory.getInstance(activityRef).incrementRatingAttempts() && (RatingPrompt.factory.getInstance(activityRef)
                .getPromptFlags() and 128) == 0
        ) {
            AppHelper.startCoroutine(activityRef, Dispatchers.Main) {
                openFileFinishCoroutine(activityRef)
            }
        }
    }

    /**
     * Passes the visibility flag to TaskRunnable, which runs through AppUtils.runOnMainThread with
     * the activity's main handler.
     */
    override fun onLayoutChanged(visible: Boolean) {
        val activityRef = activity
        AppUtils.runOnMainThread(activityRef, activityRef.mainHandler, TaskRunnable(activityRef, visible, 1))
    }

    /**
     * Shows the link dialog only for a non-empty URL while the activity is alive; the dialog
     * displays the normalized URL, but OpenUrlCallback opens the URL as received.
     */
    override fun showUrlDialog(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val activityRef = activity
            if (!activityRef.isFinishing && !activityRef.isDestroyed && url != null) {
                val normalizedUrl = CollectionUtils.normalize(url)
                val dialog = ConfirmLinkDialog.Launcher.create(
                    activityRef,
                    normalizedUrl,
                    OpenUrlCallback(activityRef, url)
                )
                // Stored as optionsDialog on the activity, replacing any earlier reference.
                activityRef.optionsDialog = dialog
                dialog.show()
            }
        }
    }

    /**
     * Returns a directory under the app's files dir and creates it with its parents on first use;
     * a failed mkdirs is not reported, so callers get the File either way.
     */
    override fun getTempDir(): File {
        return File(activity.filesDir.toString() + AppHelper.decodeString("", "")).apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    override fun onRetry() {
        activity.toggleFullScreen()
    }

    override fun onDocumentReady() {
        val activityRef = activity
        AppUtils.runOnMainThread(activityRef, activityRef.mainHandler, ScrollStopTask(activityRef, 1))
    }

    override fun onSearchStarted() {
        val activityRef = activity
        // Only category 3 reruns the search, and only while search mode is on; every other
        // category ignores the event.
        if (activityRef.fileCategory != 3) {
            return
        }
        if (activityRef.inSearchMode) {
            activityRef.searchHelper?.performSearch(true)
        }
    }

    override fun onSaveRequested() {
        val activityRef = activity
        AppUtils.runOnMainThread(activityRef, activityRef.mainHandler, ScrollHandleTask(activityRef, 3))
    }

    override fun onLoadError(fileType: Int, throwable: Throwable?) {
        // Only WrappedThrowableException is logged here; every error, null included, is still
        // passed to onConvertFailed together with its file type.
        if (throwable != null && throwable is WrappedThrowableException) {
            ErrorHelper.logException(AppHelper.decodeString("", ""), throwable)
        }
        WPSViewer2Activity.onConvertFailed(activity, fileType, throwable)
    }

    /**
     * finish true means loading is done, so scrolling and the page dialog are enabled; false means
     * pages are still arriving, so scrolling is locked and the jump dialog receives the running
     * page count.
     */
    private suspend fun loadDataCoroutine(
        finish: Boolean,
        activity: WPSViewer2Activity,
        pageNumber: Int,
    ) {
        if (finish) {
            activity.pageDialogVisible = true
            activity.scrollHandle?.setScrollEnabled(true)
            activity.loadedPageCount = activity.currentPage()
            activity.pageJumpDialog?.statusFlag = true
            Logger2.logDebug(AppHelper.decodeString("", "") + activity.loadedPageCount)
        } else {
            activity.pageDialogVisible = false
            activity.scrollHandle?.setScrollEnabled(false)
            activity.loadedPageCount = activity.currentPage()
            activity.pageJumpDialog?.setPageNumber(activity.loadedPageCount)
            val now = System.currentTimeMillis()
            // Logs progress at most once per 2000 ms, measured from lastToastTime.
            if (now - lastToastTime >= 2000L) {
                Logger2.logDebug(AppHelper.decodeString("", "") + activity.loadedPageCount)
                lastToastTime = System.currentTimeMillis()
            }
        }
        // A positive lastPage is a target page to wait for. Up to 20, loading hides once that page
        // arrives. Above 20, loading hides after the first page and a spinner shows until the
        // target is reached. With no target, the first page hides loading.
        if (activity.lastPage > 0) {
            if (activity.lastPage <= 20) {
                if (pageNumber >= activity.lastPage) {
                    activity.hideLoading()
                    // lastPage is reset to -1 only when isSupportedType accepts it; otherwise the
                    // target remains and is checked again on later calls.
                    if (activity.isSupportedType(activity.lastPage)) {
                        activity.lastPage = -1
                    }
                }
                activity.fullScreenLocked = false
                activity.refreshFullScreenButton()
            } else {
                if (pageNumber >= 1) {
                    activity.hideLoading()
                    val pageNumContainer = activity.pageNumContainer
                    // A visibility other than 0 means not VISIBLE, so the container and spinner
                    // are set up once per load, and never while storageFlag is set.
                    if (pageNumContainer != null && pageNumContainer.visibility != 0 && !activity.storageFlag) {
                        pageNumContainer.visibility = View.VISIBLE
                        // The spinner is created once: full 500 ms turns around its own centre,
                        // repeating forever with a linear interpolator, and started on
                        // progressBar.
                        if (activity.spinnerAnimation == null) {
                            activity.spinnerAnimation = RotateAnimation(
                                0f,
                                360f,
                                1,
                                0.5f,
                                1,
                                0.5f
                            ).apply {
                                duration = 500L
                            }
                            val spinnerAnimation = activity.spinnerAnimation
                            spinnerAnimation?.repeatCount = Animation.INFINITE
                            val spinnerAnimation2 = activity.spinnerAnimation
                            spinnerAnimation2?.repeatMode = Animation.RESTART
                            val spinnerAnimation3 = activity.spinnerAnimation
                            spinnerAnimation3?.interpolator = LinearInterpolator()
                            val progressBar = activity.progressBar
                            progressBar?.startAnimation(activity.spinnerAnimation)
                        }
                        // fullScreenLocked stays true while the spinner is showing, and the
                        // full-screen button is refreshed to match.
                        activity.fullScreenLocked = true
                        activity.refreshFullScreenButton()
                        CommonUtils.logView(
                            AppHelper.decodeString("", "") +
                                NotificationTracker.getLabel(activity.fileCategory)
                        )
                    }
                }
                // Reaching the target page undoes the spinner state: the container is hidden, the
                // animation is cleared and dropped so the next load rebuilds it, and full screen
                // is unlocked.
                if (pageNumber >= activity.lastPage && !activity.storageFlag) {
                    if (activity.isSupportedType(activity.lastPage)) {
                        activity.lastPage = -1
                    }
                    activity.pageNumContainer?.visibility = View.GONE
                    activity.progressBar?.clearAnimation()
                    activity.spinnerAnimation = null
                    activity.fullScreenLocked = false
                    activity.refreshFullScreenButton()
                }
            }
        } else if (pageNumber >= 1) {
            activity.hideLoading()
            activity.fullScreenLocked = false
            activity.refreshFullScreenButton()
        }
        // The scroll handle is updated after loadedPageCount is set, then the activity's page
        // label is refreshed from the handle's current page.
        activity.scrollHandle?.setPageCount(activity.loadedPageCount)
        activity.scrollHandle?.let { handle ->
            val currentPage = handle.currentPageNum
            handle.getPageCount()
            activity.updatePageNumber(currentPage)
        }
    }

    /**
     * Loads the current file model on the IO dispatcher, then marks the rating dialog as seen if
     * that file has a pending action.
     */
    private suspend fun openFileFinishCoroutine(activity: WPSViewer2Activity) {
        val currentFile = kotlinx.coroutines.withContext(Dispatchers.IO) { FileModelFetcher(activity)() }
        if (currentFile != null && currentFile.hasPendingAction()) {
            RatingPrompt.factory.getInstance(activity).markDialogSeen()
        }
    }

    /**
     * Opens the URL through an implicit intent. Any failure, such as no app able to handle it, is
     * printed and shown as an invalid-link toast.
     */
    private class OpenUrlCallback(
        private val activity: WPSViewer2Activity,
        private val url: String,
    ) : ConfirmLinkDialog.ActionListener {
        override fun onAction() {
            val activityRef = activity
            try {
                activityRef.startActivity(Intent(AppHelper.decodeString("", ""), Uri.parse(url)))
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                ToastUtils.showIconToast(
                    activityRef,
                    activityRef.getString(R.string.toast_invalid_link),
                    null
                )
            }
        }
    }
}
