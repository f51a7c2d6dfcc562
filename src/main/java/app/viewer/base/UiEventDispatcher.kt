/*
 * Routes many unrelated UI callbacks through one function object: each instance pairs an untyped
 * receiver with an integer selector, and invoke casts the receiver and its single argument to
 * whatever that selector expects before acting. Callers build an instance with a matching target
 * and action and hand it over wherever a one-argument lambda is needed, such as a click listener
 * or an observer. A mismatch between action and target type or argument type throws
 * ClassCastException at the cast. Most branches dismiss dialogs, start screens or forward to
 * listeners, while action 16 runs the full camera capture sequence, including a one-time maximum
 * picture size computed and cached in MaxSizeCache and preferences.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import R.UiActionRunner
import app.camera.capture.CameraErrorListener
import app.camera.capture.PictureTakenListener
import app.camera.result.CameraResult
import app.camera.size.MaxSizeCache
import app.core2.AppHelper
import app.convert.pdf.ConvertRunnable
import app.dialog.ActionLambda
import app.dialog.ActivityDialog
import app.dialog.MainFeatureDialog
import app.dialog.RecycleBinItemDialog
import app.dialog.UnderlinedTextDialog
import app.dialog3.ConfirmDialog
import app.dialog3.PromoDialog
import app.dialog3.SimpleDialog
import app.documents.process.shareMultipleFiles
import app.filedata.AppConfig
import app.filedata.NotificationTracker
import app.filelist.actions.AllFilesFragment
import app.billing.PdfFileHelper
import app.logging.Logger2
import app.menu.Measure
import app.menu.Tag
import app.pages.decor.ToastUtils
import app.pdf.actions.EditPopupHolder
import app.pdf.actions.EditTextDialog
import app.pdf.actions.EditorActions
import app.pdf.actions.ListItem
import app.pdf.actions.JaldeTroAction2
import app.photo.ReaderStateHolder
import app.referrer.CapitalizeWord
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.storage2.firstPathSegment
import app.support.DeleteListRunnable
import app.ui4.PreferenceCache
import app.util3.ToolsUsageTracker
import app.util4.CommonUtils
import app.norrevex.NorreVexLoader
import app.norrevex.SoDownloader
import app.ui.dialogs.MessageDialog
import app.common.PrefsHelper
import adapter.TemplateListAdapter
import io.cache.ConvertRepository
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.pages.FileSearchActivity
import all.documentreader.filereader.office.viewer.pages.IapTsJActivity
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity.TakePhotoCallback
import all.documentreader.filereader.office.viewer.utils.debug.IapAnimActivity
import all.documentreader.filereader.office.viewer.view.EditTextStyleView
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.ad.TemplateAdManager
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.hardware.Camera
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateEditorView
import android.media.SoundPool
import android.os.Vibrator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import java.io.File
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext

/**
 * The target is kept as Any? and only cast inside the branch chosen by action, so one class can
 * serve every screen; any action outside 0 to 27 falls to the else branch, which expects an
 * EditTextStyleView target.
 */
class UiEventDispatcher(val target: Any?, val action: Int) : Function1<Any?, Unit> {

    /**
     * Most branches cast value first, so a wrong argument type fails before any side effect
     * happens; every branch ends by returning Unit.
     */
    override fun invoke(value: Any?): Unit {
        // Used as the Elvis fallback when a nullable count or size is missing, in actions 9, 15
        // and 16.
        val zero = 0
        when (action) {
            // Action 0 takes a Boolean; only true releases the ads of a BaseViewer2Activity, and
            // false returns without casting the target at all.
            0 -> {
                val isVisible = value as Boolean
                val companion = BaseViewer2Activity.Companion
                if (isVisible) {
                    (target as BaseViewer2Activity).releaseAds()
                }
                return Unit
            }
            // Action 1 is a click handler: the View cast only checks the argument type, then the
            // ActivityDialog is dismissed.
            1 -> {
                value as View
                (target as ActivityDialog).dismiss()
                return Unit
            }
            // Action 2 dismisses an UnderlinedTextDialog from a click; its listener is read but
            // not called here.
            2 -> {
                value as View
                val dialog = target as UnderlinedTextDialog
                val listener = dialog.listener
                dialog.dismiss()
                return Unit
            }
            // Action 3 passes the dialog's own item to its listener before dismissing, so the
            // listener runs while the dialog is still showing.
            3 -> {
                value as View
                val dialog = target as RecycleBinItemDialog
                dialog.listener.onItemClick(dialog.item)
                dialog.dismiss()
                return Unit
            }
            4 -> {
                // Action 4 handles a Measure picked in MainFeatureDialog; its count selects one
                // home tool from 3 to 7, and any other count does nothing.
                val measure = value as Measure
                val holder = (target as MainFeatureDialog).activityHolder
                // The dialog's holder must carry an AllFilesFragment as its target, otherwise this
                // cast throws before any count is checked.
                val fragment = holder.target as AllFilesFragment
                val count = measure.count
                // Count 3 logs first and then needs the fragment's host to be a MainActivity; if
                // it is not, only the log happens.
                if (count == 3) {
                    CommonUtils.logHome(AppHelper.decodeString("", ""))
                    val activity = (fragment.activity as? MainActivity)
                    if (activity != null) {
                        // The convert flag is reset and the bitmap caches are prepared before the
                        // chooser screen starts, so it opens with fresh state; mode 3 is passed to
                        // the start call.
                        AppConfig.convertFlag = false
                        ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                        ToolsUsageTracker.trackToolsEnter(activity)
                        BitmapCache.initCaches()
                        val companion = ImgToPDFChooseActivity.Companion
                        companion.start(activity, AppHelper.decodeString("", ""), 3)
                        val ratingDialog = fragment.ratingDialog
                        if (ratingDialog != null) {
                            ratingDialog.dismiss()
                        }
                    }
                } else if (count == 4) {
                    CommonUtils.logHome(AppHelper.decodeString("", ""))
                    val activity = (fragment.activity as? MainActivity)
                    if (activity != null) {
                        val activity2 = fragment.context as? Activity
                        if (activity2 != null) {
                            val ratingDialog = fragment.ratingDialog
                            if (ratingDialog != null) {
                                ratingDialog.dismiss()
                            }
                            ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                            ToolsUsageTracker.trackToolsEnter(activity)
                            // Every ConvertRepository holder and the previous selection are
                            // cleared so the new capture flow starts with no leftover folders,
                            // images or results.
                            ConvertRepository.folders.value = null
                            ConvertRepository.selectedFolder.value = null
                            ConvertRepository.currentFolder.value = null
                            ConvertRepository.selectedImages.value = null
                            ConvertRepository.resultLiveData.value = null
                            ConvertRepository.previousSelection().clear()
                            val companion = TakePhotoActivity.Companion
                            // The camera screen is started from the fragment's context, while
                            // usage tracking was given the MainActivity.
                            TakePhotoActivity.start(activity2, 0, 2)
                        }
                    }
                } else if (count == 5) {
                    CommonUtils.logHome(AppHelper.decodeString("", ""))
                    val activity = (fragment.activity as? MainActivity)
                    if (activity != null) {
                        PdfFileHelper.ensureAllFiles(activity)
                        AllFilesFragment.checkStoragePermission(activity, 2, EditorActions(12, activity, fragment)::invoke)
                    }
                } else if (count == 6) {
                    CommonUtils.logHome(AppHelper.decodeString("", ""))
                    val activity = (fragment.activity as? MainActivity)
                    if (activity != null) {
                        PdfFileHelper.ensureStorage(activity)
                        if (!NorreVexLoader.isLoaded() && !NorreVexLoader.isSoInstalled(activity)) {
                            // In both sub-branches the rating dialog gets pendingAction set, so it
                            // can remember that a tool was requested while the library was
                            // missing.
                            if (NorreVexLoader.isUnloaded()) {
                                val ratingDialog = fragment.ratingDialog
                                if (ratingDialog != null) {
                                    ratingDialog.pendingAction = true
                                }
                                val toast = ToastUtils.currentToast
                                // The toast uses resource ids for its text and icon; no download
                                // is started on this path.
                                ToastUtils.showIconToast(activity, activity.getString(2131755281), 2131166121)
                            } else {
                                val ratingDialog = fragment.ratingDialog
                                if (ratingDialog != null) {
                                    ratingDialog.pendingAction = true
                                }
                                val downloader = SoDownloader.instance
                                val applicationContext = activity.applicationContext
                                // The download is given the application context, so it does not
                                // hold on to the activity.
                                SoDownloader.download(applicationContext, AppHelper.decodeString("", ""), true)
                            }
                        } else {
                            // The host is read again and shadows the outer variable; the result is
                            // the same MainActivity check.
                            val activity = (fragment.activity as? MainActivity)
                            if (activity != null) {
                                AllFilesFragment.checkStoragePermission(activity, 1, OneArgAction(11, activity, fragment)::invoke)
                            }
                        }
                    }
                } else if (count == 7) {
                    CommonUtils.logHome(AppHelper.decodeString("", ""))
                    val activity = (fragment.activity as? MainActivity)
                    if (activity != null) {
                        PdfFileHelper.ensureAccess(activity)
                        AllFilesFragment.checkStoragePermission(activity, 4, ActionLambda(10, activity, fragment)::invoke)
                    }
                }
                return Unit
            }
            // Action 5 reopens the keyboard for an EditTextDialog; focus is cleared and then
            // requested again so the field gets a fresh focus change.
            5 -> {
                value as View
                val dialog = target as EditTextDialog
                val field = dialog.inputField
                field?.clearFocus()
                if (field != null) {
                    val context = dialog.activity32
                    try {
                        field.requestFocus()
                        // The service is looked up by a decoded name and cast with as?, so a
                        // different service type gives null and simply no keyboard.
                        val manager = (context.getSystemService(AppHelper.decodeString("", "")) as? InputMethodManager)
                        manager?.showSoftInput(field, 0)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return Unit
            }
            6 -> {
                // Action 6 takes an Int; only 1 or 3 trigger the JaldeTroAction2 target, and all
                // other values are ignored.
                val intValue = value as Int
                val s = JaldeTro2Activity.TAG
                if (intValue == 1 || intValue == 3) {
                    (target as JaldeTroAction2).invoke()
                }
                return Unit
            }
            7 -> {
                // Action 7 takes a nullable ListItem; a non-null item forwards its size to the
                // holder's listener.
                val item = value as ListItem?
                val holder = target as EditPopupHolder
                if (item != null) {
                    val listener = holder.listener
                    if (listener != null) {
                        listener.invoke(item.size)
                    }
                }
                // The popup is dismissed in every case, including a null item or a missing
                // listener.
                val popup = holder.popup
                if (popup != null) {
                    popup.dismiss()
                }
                return Unit
            }
            8 -> {
                // Action 8 handles the search icon of AddedFileListActivity: it logs and then
                // opens FileSearchActivity with the same list type.
                val view = value as AppCompatImageView
                val launcher = AddedFileListActivity.LAUNCHER
                val activity = target as AddedFileListActivity
                val listType = activity.listType
                val s = AppHelper.decodeString("", "")
                CommonUtils.logFile(AppHelper.decodeString("", "") + s)
                FileSearchActivity.start(activity, activity.listType)
                return Unit
            }
            9 -> {
                // Action 9 takes a tag length for FaqActivity and finds the first item that is a
                // Tag with that length; for example, items [header, Tag of length 2, Tag of length
                // 5] with value 5 give index 2.
                val intValue = value as Int
                val activity = target as FaqActivity
                val index = activity.contentAdapter?.items?.indexOfFirst { it is Tag && it.length == intValue }
                // A null index means the adapter or its items are missing, and -1 means no match;
                // both skip the scroll work.
                if (index != null && index >= 0) {
                    val adapter = activity.contentAdapter
                    // The bound is checked again against the adapter read now, and a missing
                    // adapter counts as size 0, so the index fails the test.
                    if (index < (adapter?.items?.size ?: zero)) {
                        // The runnable is posted to the recycler's message queue and runs later on
                        // the UI thread; a null recycler posts nothing.
                        activity.contentRecycler?.post(DeleteListRunnable(3, activity, index))
                    }
                }
                return Unit
            }
            10 -> {
                // Action 10 shares the selected files of FileListActivity; the detail string for
                // the current sort type is logged only when it is not empty.
                val layout = value as LinearLayout
                val launcher = FileListActivity.LAUNCHER
                val activity = target as FileListActivity
                val s = NotificationTracker.getDetail(FileListActivity.toSortType(activity.listType))
                if (s.length > 0) {
                    val itemId = AppHelper.decodeString("", "") + s
                    CommonUtils.logEvent("choose", itemId)
                }
                val adapter = activity.adapter
                if (adapter != null) {
                    val list = adapter.getSelectedFiles()
                    // Sharing starts only when at least one file is selected, and it runs in a
                    // coroutine started for the activity with text built from two string
                    // resources.
                    if (list.size > 0) {
                        val string = activity.getString(2131755123, activity.getString(2131755083), AppHelper.decodeString("", ""))
                        AppHelper.startCoroutine(activity, null, { shareMultipleFiles(activity, list, string) }, 3)
                    }
                }
                return Unit
            }
            11 -> {
                // Action 11 reacts to a Boolean for TemplateListActivity; true hides the banner
                // with View.GONE and destroys the shared TemplateAdManager instance if there is
                // one.
                val activity = target as TemplateListActivity
                val flag = value as Boolean
                val launcher = TemplateListActivity.Companion
                if (flag) {
                    val bannerView = activity.bannerView
                    if (bannerView != null) {
                        bannerView.visibility = 8
                    }
                    val factory = TemplateAdManager.factory
                    val instance = TemplateAdManager.instance
                    if (instance != null) {
                        instance.destroy(activity)
                    }
                    // The log line names this screen after a decoded prefix; false leaves the
                    // banner and ads untouched.
                    Logger2.log(AppHelper.decodeString("", "") + "TemplateListActivity")
                }
                return Unit
            }
            12 -> {
                // Action 12 parses the string with Boolean.parseBoolean, so only "true" in any
                // letter case gives true and anything else, null included, gives false.
                val s = value as String
                val callback = target as CapitalizeWord?
                if (callback != null) {
                    callback.invoke(java.lang.Boolean.parseBoolean(s))
                }
                return Unit
            }
            13 -> {
                // Action 13 first gives the passed item view to the editor's onDeleteClick
                // listener, then the editor deletes its selected view.
                val view = value as BaseTemplateItemView
                val zeroInt = TemplateEditorView.ZERO_INT
                val editor = target as TemplateEditorView
                editor.onDeleteClick?.invoke(view)
                editor.deleteSelectedView()
                return Unit
            }
            14 -> {
                value as View
                // Action 14 runs the adapter's uiActionRunner on a click if one is set; otherwise
                // the click does nothing.
                val itemListener = (target as TemplateListAdapter).uiActionRunner
                if (itemListener != null) {
                    itemListener.invoke()
                }
                return Unit
            }
            15 -> {
                // Action 15 decides whether SelectPhotosActivity must ask for access before it
                // goes on with the selection.
                val view = value as View
                val companion = SelectPhotosActivity.Companion
                val s = AppHelper.decodeString("", "")
                val activity = target as SelectPhotosActivity
                activity.trackEvent(s)
                val cache = PreferenceCache.factory.get(activity)
                // The stored int is read from preferences only once per cache instance and then
                // kept in cachedIntI.
                if (cache.cachedIntI == null) {
                    cache.cachedIntI = PrefsHelper.holder.getInstance(cache.appContext).getInt(0, PreferenceCache.keyU)
                }
                val stored = cache.cachedIntI
                // A missing or zero value asks for access with a UiActionRunner as continuation;
                // any non-zero value proceeds directly.
                if ((stored ?: zero) == 0) {
                    activity.requestAccess(activity.accessRequest, UiActionRunner(activity, 9))
                } else {
                    activity.proceedWithSelection()
                }
                return Unit
            }
            16 -> {
                // Action 16 is the shutter tap: the whole sequence runs only when camera, camera
                // id, aspect ratio, output size and preview size are all set, otherwise the tap is
                // ignored.
                val view = value as View
                val companion = TakePhotoActivity.Companion
                val activity = target as TakePhotoActivity
                val controller = activity.cameraController
                if (controller.camera != null && controller.cameraId != null) {
                    if (controller.aspectRatio != null && controller.outputSize != null && controller.previewSize != null) {
                        // A pending result and each enabled flag among L, K and M add one extra
                        // report, then one report is always sent.
                        if (activity.resultPending) {
                            val s = AppHelper.decodeString("", "")
                            val service = app.ui.AppHelper.service
                            app.ui.AppHelper.reportItem("", s)
                        }
                        val factory = PreferenceCache.factory
                        if (factory.get(activity).isFlagLEnabled()) {
                            val s = AppHelper.decodeString("", "")
                            val service = app.ui.AppHelper.service
                            app.ui.AppHelper.reportItem("", s)
                        }
                        if (factory.get(activity).isFlagKEnabled()) {
                            val s = AppHelper.decodeString("", "")
                            val service = app.ui.AppHelper.service
                            app.ui.AppHelper.reportItem("", s)
                        }
                        if (factory.get(activity).isFlagMEnabled()) {
                            val s = AppHelper.decodeString("", "")
                            val service = app.ui.AppHelper.service
                            app.ui.AppHelper.reportItem("", s)
                        }
                        val s = AppHelper.decodeString("", "")
                        val service = app.ui.AppHelper.service
                        app.ui.AppHelper.reportItem("", s)
                        // The pending focus-hide task is cancelled so it cannot fire during
                        // capture, and the capture start time is recorded.
                        activity.uiHandler.removeCallbacks(activity.focusHideTask)
                        activity.captureStartTime = System.currentTimeMillis()
                        val previewOverlay = activity.overlayContainer
                        if (previewOverlay != null) {
                            // View.VISIBLE shows the preview overlay while the picture is taken.
                            previewOverlay.visibility = 0
                        }
                        // Pictures go under a camera folder in the app's files directory, created
                        // on first use.
                        val dir = File(activity.filesDir, "camera")
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }
                        // The file is named by the current time in milliseconds, read again here,
                        // so it can differ slightly from captureStartTime.
                        val absolutePath = File(dir, System.currentTimeMillis().toString()).absolutePath
                        val applicationContext = activity.applicationContext
                        // A null cache means the size was not read in this process; a stored 0
                        // means it was never computed, so the probing below runs at most once per
                        // install until the preference is cleared.
                        if (MaxSizeCache.cachedMaxSize == null) {
                            val provider = PrefsHelper.holder
                            checkNotNull(applicationContext)
                            val storedSize = provider.getInstance(applicationContext).getInt(0, "")
                            MaxSizeCache.cachedMaxSize = storedSize
                            if (storedSize == 0) {
                                // Largest EGL_MAX_PBUFFER_WIDTH (12332) over all configs, then capped by device memory
                                val glMax: Int? = try {
                                    val egl = (EGLContext.getEGL() as EGL10)
                                    val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
                                    egl.eglInitialize(display, IntArray(2))
                                    val nums = IntArray(1)
                                    egl.eglGetConfigs(display, null, 0, nums)
                                    // The first call only counts configs; the second fills an
                                    // array of that size.
                                    val configCount = nums[0]
                                    val configs = arrayOfNulls<EGLConfig>(configCount)
                                    egl.eglGetConfigs(display, configs, configCount, nums)
                                    val attrib = IntArray(1)
                                    val count = nums[0]
                                    var maxTexture = 0
                                    for (index in 0 until count) {
                                        egl.eglGetConfigAttrib(display, configs[index], 12332, attrib)
                                        val width = attrib[0]
                                        if (maxTexture < width) {
                                            maxTexture = width
                                        }
                                    }
                                    egl.eglTerminate(display)
                                    maxTexture
                                } catch (e: Throwable) {
                                    app.errors.AppHelper.logException("", e)
                                    null
                                }
                                // GPU cap: for example, 4096 minus 200 gives 3896; 1000 minus 200
                                // is below 1080, so 1080 is used; a result of 0 or null gives
                                // Integer.MAX_VALUE, leaving only the memory limit.
                                var intValue = glMax ?: zero
                                val glCap = if (intValue <= 0) {
                                    Integer.MAX_VALUE
                                } else {
                                    val reduced = intValue - 200
                                    if (reduced >= 1080) reduced else 1080
                                }
                                // Total RAM is converted from bytes to MiB; if reading it fails,
                                // 1024 is assumed, which lands in the 1536 tier.
                                val memTotalMb: Long = try {
                                    val info = ActivityManager.MemoryInfo()
                                    val systemService = activity.getSystemService("activity")
                                    (systemService as ActivityManager).getMemoryInfo(info)
                                    val totalMem = info.totalMem
                                    val kilo = 1024L
                                    totalMem / kilo / kilo
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                    1024L
                                }
                                // Memory tiers: under 1024 MiB gives 1080, under 1500 gives 1536,
                                // under 2000 gives 1920, under 3000 gives 3072, and larger devices
                                // are not limited by memory; for example, 2800 MiB gives 3072.
                                val memCap = if (memTotalMb < 1024L) {
                                    1080
                                } else {
                                    if (memTotalMb < 1500L) {
                                        1536
                                    } else {
                                        if (memTotalMb < 2000L) {
                                            1920
                                        } else {
                                            if (memTotalMb < 3000L) 3072 else Integer.MAX_VALUE
                                        }
                                    }
                                }
                                // The smaller cap wins and is then clamped to 4320; for example, a
                                // GPU cap of 3896 and a memory cap of 3072 give 3072, and two
                                // unlimited caps give 4320, so the result always lies between 1080
                                // and 4320.
                                if (glCap > memCap) {
                                    intValue = memCap
                                } else {
                                    intValue = glCap
                                }
                                intValue = if (intValue > 4320) 4320 else intValue
                                MaxSizeCache.cachedMaxSize = intValue
                                // The computed size is persisted so later launches skip the EGL
                                // and memory probing.
                                val prefs = provider.getInstance(applicationContext)
                                val cachedSize = MaxSizeCache.cachedMaxSize
                                checkNotNull(cachedSize)
                                PrefsHelper.putInt(prefs, "", cachedSize)
                            }
                        }
                        // Non-null here, because it was either read from preferences or just
                        // computed.
                        val cachedMax = MaxSizeCache.cachedMaxSize
                        checkNotNull(cachedMax)
                        val intValue = cachedMax
                        val displayRotation = activity.orientationDegrees
                        // The callback reports the capture's success or failure back to
                        // TakePhotoActivity.
                        val resultCallback = TakePhotoCallback(activity)
                        // The controller fields are read again into locals, and the same five
                        // checks guard the actual capture.
                        val camera = controller.camera
                        if (camera != null) {
                            val cameraId = controller.cameraId
                            if (cameraId != null) {
                                val cameraIndex = cameraId
                                val aspectRatio = controller.aspectRatio
                                if (aspectRatio != null) {
                                    if (controller.outputSize != null) {
                                        if (controller.previewSize != null) {
                                            // The shutter sound is turned off only when the camera
                                            // info says it can be; a failure is logged and the
                                            // capture still goes ahead.
                                            try {
                                                val info = Camera.CameraInfo()
                                                Camera.getCameraInfo(cameraIndex, info)
                                                if (info.canDisableShutterSound) {
                                                    camera.enableShutterSound(false)
                                                }
                                            } catch (e: Throwable) {
                                                app.errors.AppHelper.logException("", e)
                                            }
                                            try {
                                                // The error callback is set before takePicture so
                                                // errors raised while the capture runs reach the
                                                // same result callback; the listener gets everything
                                                // needed to save the picture, including max size,
                                                // rotation and path.
                                                camera.setErrorCallback(CameraErrorListener(resultCallback))
                                                camera.takePicture(null, null, PictureTakenListener(camera, controller, resultCallback, aspectRatio, cameraIndex, intValue, displayRotation, absolutePath))
                                            } catch (e: Throwable) {
                                                camera.setErrorCallback(null)
                                                resultCallback.onResult(CameraResult.Failure(Exception(e)))
                                                app.errors.AppHelper.logException("", e)
                                                controller.releaseCamera()
                                                controller.resetState()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The flash overlay runs a 240 ms keyframe animation that starts at 1.0,
                        // dips to 0.7 halfway and returns to 1.0; it is kept in flashAnimator and
                        // plays whether or not the capture started.
                        val flashView = activity.flashContainer
                        if (flashView != null) {
                            val keyframe = Keyframe.ofFloat(0.0f, 1.0f)
                            val keyframe1 = Keyframe.ofFloat(0.5f, 0.7f)
                            val keyframe2 = Keyframe.ofFloat(1.0f, 1.0f)
                            val animator = ObjectAnimator.ofPropertyValuesHolder(flashView, PropertyValuesHolder.ofKeyframe(AppHelper.decodeString("", ""), keyframe, keyframe1, keyframe2))
                            activity.flashAnimator = animator
                            if (animator != null) {
                                animator.setDuration(240)
                            }
                            val animator1 = activity.flashAnimator
                            if (animator1 != null) {
                                animator1.start()
                            }
                        }
                        // The vibrator is looked up once and cached on the activity, then pulses
                        // for 25 ms if the hardware has one; errors are printed and ignored.
                        try {
                            if (activity.vibrator == null) {
                                val systemService = activity.getSystemService(AppHelper.decodeString("", ""))
                                activity.vibrator = (systemService as? Vibrator)
                            }
                            val vibrator = activity.vibrator
                            if (vibrator != null) {
                                if (vibrator.hasVibrator()) {
                                    vibrator.vibrate(25)
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                        // A sound is played only when flag K is on and the holder, sound id and
                        // pool all exist: half volume on both channels, priority 1, no loop,
                        // normal rate.
                        if (factory.get(activity).isFlagKEnabled()) {
                            val holder = activity.shutterSound
                            if (holder != null) {
                                val soundId = holder.soundId as Int?
                                if (soundId != null) {
                                    try {
                                        val pool = holder.soundPool as SoundPool?
                                        if (pool != null) {
                                            pool.play(soundId, 0.5f, 0.5f, 1, 0, 1.0f)
                                        }
                                    } catch (e: Throwable) {
                                        app.errors.AppHelper.logException("", e)
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            17 -> {
                // Action 17 refreshes the title of ImgSelectPreviewActivity for any non-null Int;
                // the value itself is not passed on.
                val integer = value as Int?
                val launcher = ImgSelectPreviewActivity.Companion
                if (integer != null) {
                    (target as ImgSelectPreviewActivity).updateTitle()
                }
                return Unit
            }
            18 -> {
                // Action 18 takes a nullable pair of a path and a Boolean; a null pair or an empty
                // path leaves the title unchanged.
                val pair = value as Pair<*, *>?
                val companion = ImgToPDFChooseActivity.Companion
                if (pair != null) {
                    val path = pair.first as String?
                    if (!TextUtils.isEmpty(path)) {
                        val s = path!!.firstPathSegment()
                        val activity = target as ImgToPDFChooseActivity
                        val titleText = activity.titleText
                        if (titleText != null) {
                            // True in the second element shows a fixed string resource, and false
                            // shows the path's first segment; the second element must be a
                            // non-null Boolean or the cast throws.
                            val string = if (pair.second as Boolean) activity.getString(2131755078) else s
                            titleText.setText(string)
                        }
                        val view = activity.titleText
                        if (view != null) {
                            // Layout is requested after the text changes so the title view can
                            // measure its new width.
                            view.requestLayout()
                        }
                    }
                }
                return Unit
            }
            19 -> {
                // Action 19 opens the converted file from PdfConvertSuccessActivity, passing 4.
                value as View
                val launcher = PdfConvertSuccessActivity.LAUNCHER
                (target as PdfConvertSuccessActivity).openConvertedFile(4)
                return Unit
            }
            20 -> {
                // Action 20 dismisses the object held in the dialog's callback field first, then
                // cancels the app.dialog3 ConfirmDialog itself.
                value as AppCompatTextView
                val dialog = target as ConfirmDialog
                val titleView = dialog.callback
                if (titleView != null) {
                    titleView.dismiss()
                }
                dialog.cancel()
                return Unit
            }
            21 -> {
                // Action 21 cancels the PromoDialog and then asks its ad manager to reload, if one
                // is set.
                value as TextView
                val dialog = target as PromoDialog
                dialog.cancel()
                val helper = dialog.adManager
                if (helper != null) {
                    helper.reload()
                }
                return Unit
            }
            22 -> {
                // Action 22 only cancels the SimpleDialog; its helper is read but not used.
                value as TextView
                val dialog = target as SimpleDialog
                val helper = dialog.helper
                dialog.cancel()
                return Unit
            }
            23 -> {
                // Action 23 stores the crop item on the ReaderStateHolder, marks it ready and
                // clears running before the handler post, so the posted ConvertRunnable sees the
                // new document and the not-running state when it runs later.
                val cropItem = value as CropItem
                val holder = target as ReaderStateHolder
                holder.document = cropItem
                holder.ready = true
                holder.running.set(false)
                holder.handler.post(ConvertRunnable(2, holder, cropItem))
                return Unit
            }
            24 -> {
                // Action 24 cancels the MessageDialog and then calls reload on its callback, if
                // one is set.
                value as TextView
                val dialog = target as MessageDialog
                dialog.cancel()
                val callback = dialog.callback
                if (callback != null) {
                    callback.reload()
                }
                return Unit
            }
            25 -> {
                // Action 25 uses the app.ui.dialogs ConfirmDialog, which is a different class from
                // the one in action 20; it cancels and then reloads the helper.
                value as TextView
                val dialog = target as app.ui.dialogs.ConfirmDialog
                dialog.cancel()
                val helper = dialog.helper
                if (helper != null) {
                    helper.reload()
                }
                return Unit
            }
            26 -> {
                // Action 26 opens IapTsJActivity from IapAnimActivity with an int extra of 2 under
                // a decoded key.
                value as View
                val defaultIndex = IapAnimActivity.DEFAULT_INDEX
                val zeroValue = IapTsJActivity.Companion
                val context = (target as IapAnimActivity)
                val intent = Intent(context, IapTsJActivity::class.java)
                intent.putExtra(AppHelper.decodeString("", ""), 2)
                context.startActivity(intent)
                return Unit
            }
            27 -> {
                // Action 27 works only while the fragment is attached to a host; it clears the
                // stored payloads before AddedFileListActivity opens with 0 and false.
                value as ViewGroup
                val fragment = target as AllFilesFragment
                val host = fragment.activity
                if (host != null) {
                    AppConfig.payloads.clear()
                    CommonUtils.logNotice(AppHelper.decodeString("", ""))
                    AddedFileListActivity.LAUNCHER.start(host, 0, false)
                    val mode = ProApplication.Companion
                    val app = ProApplication.Instances.getInstance()
                    if (app != null) {
                        val isProUser = app.isProUser
                        if (isProUser != null) {
                            // postValue hands true to the application's isProUser holder on the
                            // main thread later, so observers do not see the change at once.
                            isProUser.postValue(true)
                        }
                    }
                }
                return Unit
            }
            else -> {
                value as View
                val defaultStyle = EditTextStyleView.Companion
                val styleView = target as EditTextStyleView
                val strikeIcon = styleView.strikeIcon
                val isSelected = strikeIcon != null && strikeIcon.isSelected
                // The icon and the frame are both set to the same new state so they never show
                // different states.
                val selected = !isSelected
                val icon = styleView.strikeIcon
                if (icon != null) {
                    icon.setSelected(selected)
                }
                val frame = styleView.strikeFrame
                if (frame != null) {
                    frame.setSelected(selected)
                }
                val listener = styleView.onChangeTextStyle
                if (listener != null) {
                    // The style listener gets 4, and the change is then logged and the fixed flags
                    // are reported.
                    listener.invoke(4)
                }
                CommonUtils.logEditText(AppHelper.decodeString("", ""))
                EditTextStyleView.reportFixedFlags()
                return Unit
            }
        }
    }
}
