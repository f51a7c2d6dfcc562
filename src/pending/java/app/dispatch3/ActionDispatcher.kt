package app.dispatch3

import adapter.StorageFileAdapter

import adinit.AdSdkInitializer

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

import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView

import app.billing.RetainHelper

import app.camera.capture.CameraOpenTask

import choose.ChooseResetJob
import choose.ChooseState

import com.airbnb.lottie.LottieAnimationView
import com.bt.producelib.rate.RateStars
import com.inmobi.media.V8_2
import com.inmobi.media.Y3_2
import com.inmobi.media.Ya_2
import com.inmobi.media.c1_2
import com.inmobi.media.j5_2
import com.inmobi.media.kf_2
import com.inmobi.media.l9_2
import com.inmobi.media.lf_2
import com.inmobi.media.m6_2
import com.inmobi.media.v6_2
import com.inmobi.media.x1_2
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.inmobi.unifiedId.InMobiUnifiedIdService
import com.my.target.G_2
import com.my.target.common.MyTargetContentProvider

import app.common.PrefsHelper

import concurrency.AppDispatchers
import concurrency.AppScope

import core.AppHelper

import R.TemplateEditorCallback2

import app.filedata.AppConfig
import filedata.AppSettings

import aspect.AspectRatio as CameraSize

import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugin.platform.m_2

import logging.AdLog

import playback.PlaybackNotifier

import session.ScanSession

import sync.CountDownTask

import util.AppUtils

import worker.WorkerThread

/**
 * Posted action whose work is chosen by [type] and applied to [target].
 */
class ActionDispatcher(@JvmField val target: Any?, @JvmField val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                V8_2.y(target as V8_2)
            }
            1 -> {
                val context = target as Context
                Ya_2.a(context)
            }
            2 -> {
                c1_2.a(target as c1_2)
            }
            3 -> {
                val y32 = target as Y3_2
                j5_2.a(y32)
            }
            4 -> {
                val mCursor = target as lf_2
                kf_2.a(mCursor)
            }
            5 -> {
                val provider = target as l9_2
                l9_2.e(provider)
            }
            6 -> {
                m6_2.b(target as m6_2)
            }
            7 -> {
                v6_2.a(target as v6_2)
            }
            8 -> {
                x1_2.a(target as x1_2)
            }
            9 -> {
                val helper = target as RetainHelper
                val bannerCloseButton = helper.bannerCloseButton
                if (bannerCloseButton != null) {
                    bannerCloseButton.setVisibility(View.VISIBLE)
                }
                val bannerCloseButton2 = helper.bannerCloseButton
                if (bannerCloseButton2 != null) {
                    bannerCloseButton2.setEnabled(true)
                }
            }
            10 -> {
                InMobiUnifiedIdService.b(target as InMobiUnifiedIdInterface)
            }
            11 -> {
                val activity = target as MainActivity
                AppSettings.getInstance(activity).refresh()
            }
            12 -> {
                val rectF = target as RectF?
                rectF!!.setEmpty()
            }
            13 -> {
                val application = ProApplication.getInstance()
                if (application != null) {
                    val settings = AppSettings.getInstance(application)
                    val token = target as String
                    settings.token = token
                    PrefsHelper.holder.get(settings.context).putString(AppSettings.TOKEN_KEY, token, false)
                }
            }
            14 -> {
                val holder = target as com.my.target.b_2
                val callback = holder.b
                if (callback != null) {
                    callback.complete(true)
                    holder.b = null
                }
            }
            15 -> {
                val controller = target as G_2
                if (controller.o) {

                    controller.k()

                    val layout = controller.d
                    layout.e(false)
                    layout.f()
                    controller.o = false
                }
            }
            16 -> {
                val task = target as CountDownTask
                synchronized(task.lock) {
                    if (!task.cancelled) {
                        val remaining = --task.pendingCount
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                task.fail(IllegalStateException())
                            } else {
                                task.complete()
                            }
                        }
                    }
                }
            }
            17 -> {
                val helper = target as RateStars
                val starViews = helper.starViews
                if (starViews != null && helper.selectedIndex < 0) {
                    helper.hasSelection = false
                    for (starCheckView in starViews) {
                        starCheckView?.setCheck(false)
                    }
                    helper.checkRange(0, starViews.size - 1, true)
                }
            }
            18 -> {
                val provider = target as MyTargetContentProvider
                try {
                    val context = provider.context!!
                    val mode = context.packageManager
                        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
                        .get("com.my.target.autoInitMode") as Int?
                    if (mode == null || mode != 0) {
                        AdLog.debug("Start autoinitialization")
                        AdSdkInitializer.initialize(context)
                    }
                } catch (e: Throwable) {
                    AdLog.debug("Autoinitialization failed - " + e.message)
                }
            }
            19 -> {
                (target as TemplateEditorCallback2).invoke(true)
            }
            20 -> {
                target as FlutterRenderer.c_2
            }
            21 -> {
                (target as m_2).e(false)
            }
            22 -> {
                val adapter = target as StorageFileAdapter
                val path = AppConfig.highlightPath
                if (path.length > 0) {
                    val length = adapter.files!!.size
                    for (index in 0 until length) {
                        if ((adapter.files!![index].path == path)) {
                            AppConfig.highlightPath = ""
                            AppConfig.highlightPosition = -1
                            adapter.notifyItemChanged(index, 1)
                        }
                    }
                }
                AppConfig.highlightPath = ""
                AppConfig.highlightPosition = -1
            }
            23 -> {
                ScanSession.clear()
                AppHelper.release(target as SelectPhotosActivity)
            }
            24 -> {
                val activity = target as TakePhotoActivity
                val cameraView = activity.cameraView
                if (cameraView != null && activity.previewContainer != null) {
                    val w = activity.previewContainer!!.width
                    val h = activity.previewContainer!!.height
                    val w1 = activity.previewContainer!!.width
                    val h1 = activity.previewContainer!!.height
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

                    if (savedWidth != 0 && savedHeight != 0) {
                        cameraView.setCameraPreviewSize(CameraSize(savedWidth, savedHeight))
                    }

                    val setupTask = CameraOpenTask(controller, w, h, cameraView, savedWidth, savedHeight, prefs)
                    val thread = WorkerThread(setupTask)
                    thread.start()
                    controller.workerThread = thread
                }
            }
            25 -> {
                val chooseActivity = target as ImageSingleChooseActivity
                chooseActivity.loadingDialog()
                ChooseState.imageState.setValue(null)
                ChooseState.pageState.setValue(null)
                ChooseState.fileState.setValue(null)
                ChooseState.progressState.setValue(null)
                ChooseState.resultState.setValue(null)
                ChooseState.selectedImages().clear()
                AppUtils.launch(AppScope.INSTANCE, AppDispatchers.background, ChooseResetJob(2, null), 2)
                chooseActivity.finish()
            }
            26 -> {
                val activity = target as ImgToPDFChooseActivity
                if (activity.isActive) {
                    activity.reloadImages()
                }
            }
            27 -> {
                val view = target as SphericalGLSurfaceView
                val surface = view.h
                if (surface != null) {
                    for (listener in view.a) {
                        listener.c()
                    }
                }
                val surfaceTexture = view.g
                surfaceTexture?.release()
                surface?.release()
                view.g = null
                view.h = null
            }
            28 -> {
                target as PlaybackNotifier
                val callback = target.callback
                if (callback != null) {
                    callback.onPrepare()
                }
                val callback2 = target.callback
                if (callback2 != null) {
                    callback2.onProgress(target.position, target.duration)
                }
            }
            else -> {
                val animationView = target as LottieAnimationView
                if (!animationView.g.e()) {
                    animationView.h()
                }
            }
        }
    }
}
