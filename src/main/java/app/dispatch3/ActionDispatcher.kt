/*
 * Runs one of a fixed set of small UI and state jobs when posted as a Runnable, choosing the job
 * by the integer type and casting the untyped target to the class that job needs. Each branch
 * assumes the caller paired the type with a matching target, and a mismatch throws
 * ClassCastException only when run executes. Any type without its own branch falls to the last
 * branch, which treats the target as a Lottie animation view. Several branches clear the shared
 * selection in AppConfig, or the ScanSession and ConvertRepository state, before finishing an
 * activity.
 */
package app.dispatch3

import adapter.StorageFileAdapter

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.RectF
import android.view.View

import app.billing.RetainHelper

import app.camera.capture.CameraOpenTask

import gallery.CleanupTask as ChooseResetJob
import io.cache.ConvertRepository

import com.airbnb.lottie.LottieAnimationView
import com.bt.producelib.rate.RateStars
import app.common.PrefsHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

import core.AppHelper

import R.TemplateEditorCallback2

import app.filedata.AppConfig
import app.filedata.PrefStore as AppSettings

import aspect.AspectRatio as CameraSize

import playback.PlaybackNotifier

import session.ScanSession

import app.util.AppUtils


/**
 * Posted action whose work is chosen by [type] and applied to [target].
 */
class ActionDispatcher(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {

    override fun run() {
        when (type) {
            9 -> {
                // Shows and then re-enables the retain button, reading the field again before each
                // step, so a null button just skips that step.
                val helper = target as RetainHelper
                val bannerCloseButton = helper.retainButton
                if (bannerCloseButton != null) {
                    bannerCloseButton.setVisibility(View.VISIBLE)
                }
                val bannerCloseButton2 = helper.retainButton
                if (bannerCloseButton2 != null) {
                    bannerCloseButton2.setEnabled(true)
                }
            }
            11 -> {
                val activity = target as MainActivity
                AppSettings.getInstance(activity).refresh()
            }
            12 -> {
                val rectF = target as RectF?
                rectF!!.setEmpty()
            }
            // If the application instance is not available yet, the token is dropped: neither the
            // in-memory settings field nor the stored preference changes.
            13 -> {
                val application = ProApplication.getInstance()
                if (application != null) {
                    val settings = AppSettings.getInstance(application)
                    val token = target as String
                    // The token is set in memory first and then written under KEY_TOKEN, so
                    // readers of either see the same value.
                    settings.token = token
                    PrefsHelper.holder.get(settings.context).putString(AppSettings.KEY_TOKEN, token, false)
                }
            }
            17 -> {
                val helper = target as RateStars
                val starViews = helper.starViews
                // Acts only when no star is selected (selectedIndex below 0): it clears the flag,
                // unchecks every star, then calls checkRange over the whole array, for example 0
                // to 4 for five stars.
                if (starViews != null && helper.selectedIndex < 0) {
                    helper.hasSelection = false
                    for (starCheckView in starViews) {
                        starCheckView?.setCheck(false)
                    }
                    helper.checkRange(0, starViews.size - 1, true)
                }
            }
            19 -> {
                (target as TemplateEditorCallback2).invoke(true)
            }
            22 -> {
                val adapter = target as StorageFileAdapter
                val path = AppConfig.currentPath
                // An empty path means nothing is selected, so the scan is skipped; otherwise each
                // row whose path matches is redrawn with payload 1 for a partial rebind.
                if (path.length > 0) {
                    val length = adapter.files!!.size
                    for (index in 0 until length) {
                        if ((adapter.files!![index].path == path)) {
                            AppConfig.currentPath = ""
                            AppConfig.selectedIndex = -1
                            adapter.notifyItemChanged(index, 1)
                        }
                    }
                }
                // The reset runs whether or not a row matched, so the global path and index end up
                // cleared either way.
                AppConfig.currentPath = ""
                AppConfig.selectedIndex = -1
            }
            23 -> {
                // The shared scan session is cleared before the activity finishes, so a later
                // screen starts with no leftover photos.
                ScanSession.clear()
                (target as SelectPhotosActivity).finish()
            }
            24 -> {
                val activity = target as TakePhotoActivity
                val cameraView = activity.cameraView
                // Needs both the camera view and its container to exist; until then the branch
                // does nothing.
                if (cameraView != null && activity.previewContainer != null) {
                    val w = activity.previewContainer!!.width
                    val h = activity.previewContainer!!.height
                    val w1 = activity.previewContainer!!.width
                    val h1 = activity.previewContainer!!.height
                    // The container size serves as both the view size and the preview area size,
                    // and this dimension sets the focus width.
                    val v = activity.resources.getDimensionPixelSize(R.dimen.d_70)
                    val controller = activity.cameraController
                    controller.cameraView = cameraView
                    controller.viewSize = CameraSize(w, h)
                    controller.previewAreaSize = CameraSize(w1, h1)
                    cameraView.setFocusWidth(v)
                    cameraView.setUserSeePreviewSize(CameraSize(w, h))
                    cameraView.setCameraViewListener(controller)
                    cameraView.setGestureListener(controller)

                    // Previously saved camera preview size, if any.
                    val prefs = controller.context.getSharedPreferences("ca_d", Context.MODE_PRIVATE)
                    val savedWidth = prefs.getInt("pi_cbpw", 0)
                    val savedHeight = prefs.getInt("pi_cbph", 0)

                    // A stored width or height of 0, which is also the default when the key is
                    // absent, counts as no saved size; the view keeps its own preview size and the
                    // task still receives the zeros.
                    if (savedWidth != 0 && savedHeight != 0) {
                        cameraView.setCameraPreviewSize(CameraSize(savedWidth, savedHeight))
                    }

                    // The camera is opened on a new plain thread rather than the caller's, and the
                    // controller keeps a reference to that thread.
                    val setupTask = CameraOpenTask(controller, w, h, cameraView, savedWidth, savedHeight, prefs)
                    val thread = Thread { setupTask.invoke() }
                    thread.start()
                    controller.workerThread = thread
                }
            }
            25 -> {
                val chooseActivity = target as ImageSingleChooseActivity
                // Clears every folder and image LiveData and the previous selection, then launches
                // the reset job on the IO dispatcher in GlobalScope, which outlives the activity
                // finished right after.
                chooseActivity.loadingDialog()
                ConvertRepository.folders.setValue(null)
                ConvertRepository.selectedFolder.setValue(null)
                ConvertRepository.currentFolder.setValue(null)
                ConvertRepository.selectedImages.setValue(null)
                ConvertRepository.imagesLiveData.setValue(null)
                ConvertRepository.previousSelection().clear()
                AppHelper.launchCoroutine(GlobalScope, Dispatchers.IO, ChooseResetJob(2, null), 2)
                chooseActivity.finish()
            }
            26 -> {
                val activity = target as ImgToPDFChooseActivity
                // Reloads only while the activity reports itself active, so a run that arrives
                // after it stops does nothing.
                if (activity.isActive) {
                    activity.reloadImages()
                }
            }
            28 -> {
                target as PlaybackNotifier
                val callback = target.callback
                if (callback != null) {
                    callback.onPrepare()
                }
                // The callback is read again before onProgress, so whatever callback is set after
                // onPrepare is the one told the position and duration.
                val callback2 = target.callback
                if (callback2 != null) {
                    callback2.onProgress(target.position, target.duration)
                }
            }
            else -> {
                // Starts the animation only if it is not already playing, so repeated posts don't
                // restart it.
                val animationView = target as LottieAnimationView
                if (!animationView.isAnimating) {
                    animationView.playAnimation()
                }
            }
        }
    }
}
