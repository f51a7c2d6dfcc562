/*
 * ZeroArgAction is the no-argument counterpart of OneArgAction: `kind` selects a branch that casts
 * the captured `first` and `second` to the objects it works on. Every branch returns Unit except
 * kind 1, which passes back the result of `handleFileItem`. Any kind outside 0–5 falls into the
 * last branch, which resets a gallery item's loading state.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import all.documentreader.filereader.office.viewer.scan.DrawableLoadCallback
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.camera.capture.CameraController
import app.files.FileItem
import app.errors.AppHelper as CrashLogger
import app.pdf.actions.ActionResult
import app.preview.SingleGalleryAdapter
import app.scan.adjust.BitmapCache
import app.storage3.StorageHelper
import io.cache.TaskState
import kotlin.jvm.internal.Ref.BooleanRef

// Runs one of several bundled no-argument callbacks, chosen by kind.
class ZeroArgAction(
    val kind: Int,
    val first: Any?,
    val second: Any?) : () -> Any {

    /**
     * This constructor always produces kind 6, which is handled by the final branch, with the
     * holder as `first` and the state as `second`.
     */
    constructor(holder: RecyclerView.ViewHolder, state: TaskState, adapter: SingleGalleryAdapter) : this(6, holder, state)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                (first as BaseViewer2Activity).isFavorite = true
                (second as Function0<*>).invoke()
                return Unit
            }
            1 -> {
                return JaldeTro2Activity.handleFileItem(first as JaldeTro2Activity, second as FileItem)
            }
            2 -> {
                val b: JaldeTro2Activity = first as JaldeTro2Activity
                b.titleText?.text = b.getString(2131755412)
                val result = second as ActionResult
                // `result.isShown` drives both the top bar's visibility and the font view model's
                // `initialized` flag.
                b.topBar?.visibility = if (result.isShown) View.VISIBLE else View.GONE
                b.loadingView?.visibility = View.VISIBLE
                b.isTextEditing = true
                b.toolbarView?.visibility = View.VISIBLE
                JaldeTro2Activity.setPanelVisible(b, false, 3)
                b.fontsManagerView?.visibility = View.VISIBLE
                b.hintView?.setVisibility(View.GONE)
                b.rootView?.visibility = View.VISIBLE
                val fontViewModel = b.fontViewModel
                if (fontViewModel != null) {
                    fontViewModel.initialized = result.isShown
                    val fontsManagerView = b.fontsManagerView
                    fontsManagerView?.setPDFPReviewViewModel(fontViewModel)
                    val fontsManagerView2 = b.fontsManagerView
                    // The font name falls back in order: the view model's last font, then the
                    // selection's name, then the font info's name, then an empty string.
                    fontsManagerView2?.setCurrentFont(
                        true,
                        fontViewModel.lastFontName ?: (b.selectInfo?.name ?: ((b.fontInfo?.name) ?: "")),
                        true,
                        false
                    )
                }
                // The edit state is refreshed last, after all views and the view model have been
                // set.
                b.refreshEditState()
                return Unit
            }
            3 -> {
                (first as BooleanRef).element = true
                if ((second as BooleanRef).element) {
                    StorageHelper.dirsChecked = false
                }
                return Unit
            }
            4 -> {
                (first as Thread?)?.join()
                val controller: CameraController = second as CameraController
                // Each teardown step has its own try block, so a failure is logged under its tag
                // and later steps still run. Flash is turned off only when the camera lists "off"
                // among its supported modes.
                try {
                    val parameters = controller.camera?.parameters
                    val supportedFlashModes = parameters?.supportedFlashModes
                    if (supportedFlashModes != null && supportedFlashModes.isNotEmpty() && parameters != null) {
                        if (parameters.supportedFlashModes?.contains("off") == true) {
                            parameters.flashMode = "off"
                            controller.camera?.parameters = parameters
                        }
                    }
                } catch (e: Throwable) {
                    CrashLogger.logException("chstp1", e)
                }
                try {
                    controller.camera?.stopPreview()
                } catch (e: Throwable) {
                    CrashLogger.logException("chstp2", e)
                }
                // The pending focus callback is removed before release, so it cannot run against a
                // released camera.
                if (controller.focusRunnable != null) {
                    controller.handler.removeCallbacks(controller.focusRunnable!!)
                }
                try {
                    controller.camera?.release()
                    // The camera and preview surface fields are cleared only if `release` does not
                    // throw.
                    controller.camera = null
                    controller.previewSurface = null
                } catch (e2: Throwable) {
                    CrashLogger.logException("chrc", e2)
                }
                return Unit
            }
            5 -> {
                // The photo count comes from the shared `BitmapCache.pictures` list.
                val size = BitmapCache.pictures.size
                (first as TakePhotoActivity).updatePhotoCount(size)
                val appCompatImageView = (first as TakePhotoActivity).thumbnailView
                if (appCompatImageView != null) {
                    (first as TakePhotoActivity).overlayContainer?.setBackground(null)
                    // Glide loads the path string into the thumbnail, with `DrawableLoadCallback`
                    // notified of the result. The overlay background is cleared first.
                    com.bumptech.glide.Glide.with(appCompatImageView).load(second as String?)
                        .listener(DrawableLoadCallback(first as TakePhotoActivity)).into(appCompatImageView)
                }
                return Unit
            }
            else -> {
                val holder: SingleGalleryAdapter.ImageViewHolder = first as SingleGalleryAdapter.ImageViewHolder
                val state = second as TaskState
                // The reset runs only if the holder still shows this state's start time, so a
                // recycled holder now showing another item is left alone.
                if (holder.selected == state.startTime) {
                    holder.spinner.cancel()
                    holder.loadingOverlay.visibility = View.GONE
                    state.exhausted = false
                }
                return Unit
            }
        }
    }
}
