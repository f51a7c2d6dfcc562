/*
 * Shows one image from the activity's fileUri in a zoomable subsampling view, built on the shared
 * viewer base activity. initData wires the view and its click listener, and onReadyToShow loads
 * the image once the base class is ready. Depending on rating state and storage access,
 * onReadyToShow may also start helper coroutines. Back presses and toggleControls switch the
 * toolbars with animateHide and animateShow, which share the hideBanner flag so the same animation
 * is not run twice in a row.
 */
package all.documentreader.filereader.office.viewer.wps.image

import all.documentreader.filereader.office.viewer.R
import android.animation.ValueAnimator
import android.os.Build
import android.os.Environment
import android.view.View
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import app.click.ClickDispatcher2
import core.AppHelper
import app.files.FileUtil
import guard.InstallGuard
import app.util3.StatusBarUtils
import app.imageviewer.AnimationHideListener
import app.imageviewer.AnimationVisibilityListener
import app.imageviewer.HandleFileCoroutine
import app.imageviewer.ImageScaleListener
import app.imageviewer.SetViewerCoroutine
import app.imageviewer.ViewHeightUpdater
import app.imageviewer.ViewHeightUpdaterAlt
import com.davemorrissey.labs.subscaleview.ImageSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.common.PermissionUtils
import app.rating.RatingPrompt
import app.integrity.SignatureVerifier
import app.dialog.DispatchAction
import app.viewer.base.BaseViewer2Activity
import app.viewer.base.LazyActionRunner2

class ImageViewer2Activity : BaseViewer2Activity() {

    /**
     * Assigned in initData; onReadyToShow looks it up again if it is still null.
     */
    var imageView: SubsamplingScaleImageView? = null

    override fun isSupported() = true

    override fun getLayoutId() = R.layout.activity_image_viewer2
    override fun getMenuId() = 1

    override fun getItemCount() = 1

    override fun initData() {
        super.initData()
        imageView = findViewById<SubsamplingScaleImageView>(R.id.imageView)?.apply {
            setOnClickListener(ClickDispatcher2(this@ImageViewer2Activity, 15))
        }
        // The ad container is hidden no matter what banner state is set on the next line.
        findViewById<View>(R.id.adLayout).visibility = View.GONE

        setBannerVisible(true)
        InstallGuard.check(this@ImageViewer2Activity)
        SignatureVerifier.verifySignature(this)
    }

    override fun isSupportedType(type: Int): Boolean {
        return true
    }

    override fun onFavoriteChanged(isFavorite: Boolean) {
    }

    override fun onReadyToShow() {
        // Set before the URI check, so it is true even when opening fails.
        adPending = true
        // A missing URI goes straight to the failure dialog with code 2, but
        // onVisibilityChanged(true) at the end still runs.
        if (fileUri == null) {
            showOpenFailedDialog(2)
        } else {
            // SetViewerCoroutine starts only when incrementRatingAttempts returns false and bit
            // 0x80 of the prompt flags is clear; for example, flags 0x81 skip it and flags 0x01
            // start it.
            if (!RatingPrompt.factory.getInstance(this).incrementRatingAttempts()) {
                if ((RatingPrompt.factory.getInstance(this).getPromptFlags() and 0x80) == 0) {
                    launch(Dispatchers.Main) { SetViewerCoroutine(this@ImageViewer2Activity).setViewer() }
                }
            }
            // On Android 11 (API R) and later, access means all-files access; earlier versions ask
            // PermissionUtils.
            val hasStoragePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else PermissionUtils.hasStoragePermission(this)

            // HandleFileCoroutine runs on IO only for content URIs without storage access; the
            // image is set below without waiting for it.
            if (!hasStoragePermission && FileUtil.isContentUri(
                    fileUri
                )
            ) {
                launch(Dispatchers.IO) { with(HandleFileCoroutine(this@ImageViewer2Activity)) { handleFile() } }
            }


            if (imageView == null) {
                imageView = findViewById(R.id.imageView)
            }
            imageView?.let {
                // The non-null assertion relies on this branch only running after the null check
                // above.
                it.setImage(
                    ImageSource.uri(
                        fileUri!!
                    )
                )
            }
            // The image event listener is attached after setImage is called.
            imageView?.setOnImageEventListener(ImageScaleListener(this))
        }
        onVisibilityChanged(true)
    }

    override fun onBannerUpdate() {

    }

    /**
     * Back leaves only while the toolbar is visible; otherwise the first press brings the controls
     * back.
     */
    override fun onBackPressed() {
        if (toolbarView?.visibility == View.VISIBLE)
            super.onBackPressed()
        else
            toggleControls()
    }

    /**
     * Returns early if either bar is missing or hideBanner already says hidden. The status bar is
     * hidden at once, then a 400 ms animation runs from 1 to 0, with the toolbar and status bar
     * heights passed to the height updater; the hide listener gets the runner for the end of the
     * animation.
     */
    fun animateHide(
        toolbarRunner: LazyActionRunner2<*>,
    ) {
        if (toolbarView == null || bottomToolBar == null) return
        if (hideBanner) return // Already hidden

        val toolbarHeight = resources.getDimensionPixelSize(R.dimen.toolbar_height)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)

        StatusBarUtils.setStatusBarVisible(false, this)

        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 400
            addUpdateListener(ViewHeightUpdaterAlt(statusBarHeight, this@ImageViewer2Activity, toolbarHeight))
            addListener(
                AnimationHideListener(
                    this@ImageViewer2Activity,
                    toolbarRunner
                )
            )
            start()
        }
    }
    /**
     * Chooses the direction from the toolbar's actual visibility, not from hideBanner. The flag is
     * set only after the animate call returns, because each animate method checks the old value as
     * its guard; if the call throws, the assignment is skipped and the failure is logged.
     */
    fun toggleControls() {

        if (toolbarView?.visibility == View.VISIBLE) {
            runCatching {
                animateHide(LazyActionRunner2<Any>(this, 1))
                hideBanner = true
            }.onFailure {
                app.errors.AppHelper.logException(AppHelper.decodeString("", ""), it)
            }
        } else {
            runCatching {
                animateShow(DispatchAction(this, 1))
                hideBanner = false
            }.onFailure {
                app.errors.AppHelper.logException(AppHelper.decodeString("", ""), it)
            }
        }
    }

    /**
     * Mirrors animateHide: it returns if hideBanner is already false, shows the status bar first,
     * then animates from 0 to 1 over 400 ms.
     */
    fun animateShow(
        toolbarRunner: DispatchAction,
    ) {
        if (toolbarView == null || bottomToolBar == null) return
        if (hideBanner == false) return

        val toolbarHeight = resources.getDimensionPixelSize(R.dimen.toolbar_height)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)

        StatusBarUtils.setStatusBarVisible(true, this)

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400
            addUpdateListener(ViewHeightUpdater(statusBarHeight, this@ImageViewer2Activity, toolbarHeight))
            addListener(
                AnimationVisibilityListener(
                    this@ImageViewer2Activity,
                    toolbarRunner,
                    0
                )
            )
            start()
        }
    }
}
