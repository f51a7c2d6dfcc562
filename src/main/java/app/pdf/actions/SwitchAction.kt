/*
 * Bundles unrelated deferred UI steps into one callable, picking a step by kind and casting target
 * and argument to the types that step expects. The steps clear PDF annotations before a follow-up
 * call, open a camera and start its preview, and refresh scan, image-choice and gallery screens.
 * Others forward a back press to the main activity or open the recycle bin from a cleanup dialog.
 * Each step returns Unit.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.guide.PhotosSelectGuideLayout
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.hardware.Camera
import androidx.recyclerview.widget.RecyclerView
import app.camera.capture.CameraController
import app.common.IndexedRunnable
import app.core2.AppHelper
import app.filelist.actions.AllFilesFragment
import app.dialog.CleanupDialog
import app.obvalia.ObvaLiaViewRunnable
import app.preview.SingleGalleryAdapter
import app.scan.adjust.BitmapCache
import app.scan.adjust.CropItem
import app.ui2.BaseActivity
import app.util4.CommonUtils
import io.cache.FileNode
import io.cache.TaskState
import kotlin.jvm.internal.Ref

class SwitchAction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : () -> Any? {

    override operator fun invoke(): Any? {
        when (kind) {
            // Annotations are cleared before the follow-up callable runs.
            0 -> {
                (target as JaldeTro2Activity).pdfCore?.pdfAnnotationManager?.clearAll()
                (argument as () -> Any?).invoke()
                return Unit
            }

            1 -> {
                val thread = target
                val cameraController = argument

                // Waits for the given thread, if any, to finish before touching the camera.
                thread as Thread?
                thread?.join()

                val controller = cameraController as CameraController
                val cameraId = controller.cameraId

                // With no camera id, one is selected; with an id but no open camera, opening is
                // attempted here.
                if (cameraId == null) {
                    controller.selectCamera()
                } else if (controller.camera == null) {
                    try {
                        controller.camera = Camera.open(cameraId.toInt())
                        controller.openRetryCount = 0
                    } catch (throwable: Throwable) {
                        app.errors.AppHelper.logException("chspo", throwable)
                        // A failed open schedules a retry only while the count is below 2, so at
                        // most two retries follow until a successful open resets the count to 0.
                        if (controller.openRetryCount < 2) {
                            controller.scheduleRetry()
                            controller.openRetryCount++
                        }
                    }
                }

                val surface = controller.cameraView?.surfaceHolder?.surface

                // The preview starts only when both a surface and an open camera exist; parameters
                // are set before the preview display is bound, and zoom is reset to 0.
                if (surface != null) {
                    val camera = controller.camera
                    if (camera != null) {
                        val holder = controller.cameraView?.surfaceHolder
                        if (holder != null) {
                            try {
                                controller.setupParameters()

                                camera.setPreviewDisplay(holder)
                                camera.startPreview()
                                controller.zoomHelper.applyZoom(camera, 0.0f)

                                if (controller.autoFocusEnabled) {
                                    val currentTime = System.currentTimeMillis()

                                    // Autofocus is requested at most once per second.
                                    if (currentTime - controller.lastFocusTime >= 1000L) {
                                        controller.lastFocusTime = currentTime

                                        try {
                                            controller.camera?.autoFocus(null)
                                        } catch (throwable: Throwable) {
                                            app.errors.AppHelper.logException("chsof", throwable)
                                        }
                                    }
                                }
                            } catch (throwable: Throwable) {
                                app.errors.AppHelper.logException("", throwable)
                            }
                        }
                    }
                }

                return Unit
            }

            2 -> {
                val activity = target as ObvaLiaActivity
                // A finishing or destroyed activity is left untouched.
                if (activity.isFinishing || activity.isDestroyed) {
                    return Unit
                }
                activity.emptyView?.visibility = 0
                // The title is 1-based: a currentIndex of 0 shows "1".
                activity.updateTitle((activity.currentIndex + 1).toString())
                activity.pageAdapter?.setItems(BitmapCache.pictures)
                activity.thumbnailAdapter?.submitItems(BitmapCache.pictures)
                val items = BitmapCache.pictures
                val item = argument as CropItem
                // The pager jumps to the crop item without animation only when the item is found
                // in BitmapCache.pictures; indexOf gives -1 otherwise.
                val index = items.indexOf(item)
                if (index >= 0) {
                    activity.mainPager?.setCurrentItem(index, false)
                }
                activity.filterAdapter?.bindItem(item)
                activity.mainPager?.post(ObvaLiaViewRunnable(activity, 1))
                activity.updateSelectAllVisibility()
                return Unit
            }

            3 -> {
                val list = target as List<*>
                // && binds tighter than ||, so the screen counts as empty when the list is empty
                // or holds one FileNode with no children. For such a list the content group
                // becomes visible (0), the container gone (8) and the action button disabled.
                val isEmpty = list.size == 1 && (list[0] as FileNode).children.isEmpty() || list.isEmpty()
                val activity = argument as ImageSingleChooseActivity
                activity.contentGroup?.visibility = if (isEmpty) 0 else 8
                activity.containerView?.visibility = if (!isEmpty) 0 else 8
                activity.actionButton?.isEnabled = !isEmpty
                return Unit
            }

            4 -> {
                val activity = target as ImgToPDFChooseActivity
                // The guide is reset, then IndexedRunnable 12 is posted to the anchor view so it
                // runs later on the UI thread.
                activity.guideController?.reset()
                activity.guideAnchorView?.post(
                    IndexedRunnable(12, activity, argument as PhotosSelectGuideLayout?)
                )
                return Unit
            }

            5 -> {
                val holder = target as SingleGalleryAdapter.ImageViewHolder
                val state = argument as TaskState
                // The spinner stops only when the holder's selected value still equals the task's
                // startTime; otherwise the holder and the state stay unchanged.
                if (holder.selected == state.startTime) {
                    holder.spinner.cancel()
                    holder.loadingOverlay.visibility = 8
                    state.exhausted = true
                }
                return Unit
            }

            6 -> {
                var baseActivity: BaseActivity? = null
                val host = (target as AllFilesFragment).activity
                if (host is BaseActivity) {
                    baseActivity = host
                }
                // The BooleanRef receives the result of consumeBack only when the fragment's host
                // is MainActivity; in every other case it keeps its value.
                if (baseActivity is MainActivity) {
                    val handled = baseActivity.consumeBack()
                    (argument as Ref.BooleanRef).element = handled
                }
                return Unit
            }

            else -> {
                // The log line appends the cleanup dialog's message, and then the recycle bin is
                // opened from the given activity.
                CommonUtils.logFileMore(AppHelper.decodeString("", "") + (target as CleanupDialog).getMessage())
                RecycleBinActivity.start(2, argument as BaseActivity)
                return Unit
            }
        }
    }

    /**
     * Fixes kind to 5; the adapter parameter is not stored.
     */
    constructor(
        target: RecyclerView.ViewHolder,
        argument: TaskState,
        count: SingleGalleryAdapter
    ) : this(5, target, argument)
}
