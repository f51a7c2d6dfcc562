/*
 * Routes one callback to a branch chosen by the kind code fixed at construction, so a single
 * function type can serve as a click, dialog-result, bitmap or menu listener on many screens. Each
 * branch casts host, payload and the argument p1 to the types it expects. A dispatcher must
 * therefore be built with the kind that matches the objects passed in, or the casts throw
 * ClassCastException when it is invoked. Host is usually the screen or view whose state changes.
 * Payload carries a second object such as an adapter, a path, a popup or a follow-up action. Kind
 * values outside 0 to 14 reach the tools menu branch, which switches again on the tapped entry's
 * count.
 */
package app.dispatch2

import app.core2.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import adapter.ChooserAdapter
import adapter.PathListAdapter
import adapter.ToolAdapter
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AppOpenAdController
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.RecycleBinActivity
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import app.util4.CommonUtils
import android.content.Intent
import android.graphics.Bitmap
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateEditorView
import android.lib.templatelib.editor.TemplateImageView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.ui2.BaseActivity
import app.filedata.AppConfig
import app.filedata.PrefStore
import core.PermissionRequester
import functions.Action0
import files.FileItem
import gallery.CleanupTask
import io.cache.ConvertRepository
import template.snapshot.TemplateSnapshot
import app.filelist.actions.ToolsFragment
import java.io.File
import kotlin.jvm.internal.Ref
import lib.pdfeditor.PDFPageView
import app.list.RecentAndBookmarkRCVAdapter
import menu.MenuFragment
import app.documents.process.ProcessFileUtil
import app.preview.SingleGalleryAdapter
import app.norrevex.DynamicLoaderHelper
import plugin.PluginInstaller
import remote.RemoteFlags
import app.common.PrefsHelper
import tasks.LaunchToolTask
import tasks.OpenToolTask
import app.base.MainActivityCallback
import app.base.PermissionResultHandler
import app.menu.TagInfo
import tools.ToolItem
import app.pages.decor.FontSizePopup
import app.pages.decor.ToastUtils
import usage.ExitState
import app.rating.RatingPrompt
import app.util3.ToolsUsageTracker
import util.ActionItem
import workflow.FlowDialog
import util.Utils

/**
 * A function object that holds a fixed branch code and two captured objects and keeps no other
 * state; every effect lands on host, payload or shared singletons.
 */
class ActionDispatcher(
    val kind: Int,
    val host: Any?,
    val payload: Any?,
) : (Any?) -> Unit {

    /**
     * p1 is the value delivered by whoever calls this listener, and its expected type differs per
     * kind; nothing is returned, so all results are side effects.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cast only asserts the clicked view's type; the view itself is not used
                // afterwards.
                p1 as AppCompatTextView
                val host = host as JaldeTro2Activity
                // The dismissed flag is set before hiding, so it is recorded even when tipView is
                // null.
                host.tipDismissed = true
                host.tipView?.setVisibility(View.GONE)
                CommonUtils.logView(AppHelper.decodeString("", ""))
                val filePath = payload as String
                // Payload is the file path. If the file is absent, the warning tip replaces the
                // dismissed one and pendingPath is cleared; otherwise the file is opened, with 39
                // and false passed through unchanged.
                if (!File(filePath).exists()) {
                    host.showTip(host.getString(R.string.filereader_GENERAL_StillNotDownloaded), R.drawable.csj_ic_warning)
                    host.pendingPath = ""
                } else ProcessFileUtil.openFileByPath(host, filePath, 39, false)
            }

            // Opens a recent or bookmarked file when its row is tapped; entries whose type is 100
            // are ignored entirely.
            1 -> {
                p1 as View
                val host = host as FileItem
                if (host.type != 100) {
                    val payload = payload as RecentAndBookmarkRCVAdapter
                    // The adapter listener's activity must be a BaseActivity; any other activity
                    // type makes the whole tap a no-op.
                    val bannerAdHolder = payload.listener.activity as? BaseActivity
                    // Opening is skipped while an app-open ad is showing or when checkInvalidFile
                    // reports a problem; the checks short-circuit left to right, so
                    // checkInvalidFile only runs after the ad check passes.
                    if (bannerAdHolder != null &&
                        !AppOpenAdController.getInstance(bannerAdHolder).isShowing() &&
                        !ProcessFileUtil.checkInvalidFile(bannerAdHolder, host)
                    ) {
                        ProcessFileUtil.openFileAsPdf(bannerAdHolder, host, payload.pageMode)
                        // The shared AppConfig selection state is reset only after a file was
                        // actually opened.
                        AppConfig.currentPath = ""
                        AppConfig.selectedIndex = -1
                        AppConfig.scrollLocked = false
                    }
                }
            }

            // Applies a font size picked from the popup, with p1 as its text. Text that fails to
            // parse falls back to 20, so "14" gives 14 while "abc" or an empty string gives 20.
            2 -> {
                val it = p1 as String
                val scale = (try { Integer.parseInt(it) } catch (e: Exception) { 20 })
                val activity = host as JaldeTro2Activity
                // The free-text view's current bounds and size are saved for undo before any size
                // setter below runs, so this block must stay ahead of applyFontSize and
                // setFreeTextSize.
                val pageView = activity.pdfViewWrapper?.getAddTextOperatePageView() as? PDFPageView
                if (pageView != null) {
                    val editView = pageView.freeTextEditView
                    if (editView != null) {
                        // Keep the current text state so the size change can be undone.
                        editView.undoBounds.set(editView.bounds)
                        editView.undoTextSize = editView.textSize
                    }
                }
                // The label, the seek bar and the stored field all receive the same value before
                // applyFontSize runs.
                activity.fontSizeText?.setText(scale.toString())
                activity.fontSizeSeekBar?.setProgress(scale)
                activity.fontSize = scale
                // The page view is looked up again afterwards, so a null wrapper or a page view
                // that is not a PDFPageView skips the resize silently; the popup is dismissed in
                // every case.
                activity.applyFontSize()
                (activity.pdfViewWrapper?.getAddTextOperatePageView() as? PDFPageView)
                    ?.setFreeTextSize(activity.fontSize, true)
                (payload as FontSizePopup).dismissPopup()
            }

            // Dialog button result: only indices 1 and 3 act, leaving edit mode before the
            // follow-up action runs, and any other index does nothing.
            3 -> {
                val index = p1 as Int
                if (index == 1 || index == 3) {
                    (host as JaldeTro2Activity).exitEditMode()
                    (payload as Action0<*>).invoke()
                }
            }

            // Uses the same index filter as kind 3 but runs two actions in order, the host action
            // first and then the payload action.
            4 -> {
                val index = p1 as Int
                if (index == 1 || index == 3) {
                    (host as Action0<*>).invoke()
                    (payload as Action0<*>).invoke()
                }
            }

            // Annotations are cleared before annotation mode is left; if pdfCore is null the
            // clearing is skipped, but the mode is still exited and the follow-up still runs.
            5 -> {
                val index = p1 as Int
                if (index == 1 || index == 3) {
                    val activity = host as JaldeTro2Activity
                    activity.pdfCore?.getPdfAnnotationManager()?.clearAll()
                    activity.exitAnnotationMode()
                    (payload as Action0<*>).invoke()
                }
            }

            // FAQ list item tap, where p1 is the item position.
            6 -> {
                val i2 = p1 as Int
                val navigatorAlert = host as FaqActivity
                // A PostedTask for this position is queued on the recycler with zero delay, so it
                // runs on a later pass of the main thread's message loop after this method
                // returns, and only when contentRecycler is not null.
                navigatorAlert.contentRecycler?.postDelayed(PostedTask(navigatorAlert, i2, 1), 0L)
                val payload = payload as ChooserAdapter
                // The item's name decides the follow-up: either a permission request with code 512
                // tagged by AppConfig.sourceTag, or an event log. The second check runs only when
                // the first one fails.
                if (payload.hasItemNamed(i2, AppHelper.decodeString("", ""))) {
                    PermissionRequester.request(navigatorAlert, 512, AppConfig.sourceTag)
                } else if (payload.hasItemNamed(i2, AppHelper.decodeString("", ""))) {
                    // The event is logged only when the rating prompt is not completed, the launch
                    // count is above 1 (2 passes, 1 does not), and both remote flags are on.
                    val stats = RatingPrompt.factory.getInstance(navigatorAlert)
                    if (!stats.isCompleted() && stats.getLaunchCount() > 1) {
                        val flags = RemoteFlags.Companion
                        if (flags.getInstance().isEventEnabled() && flags.getInstance().isFaqEventEnabled()) {
                            val prefix = Utils.decode("", "")
                            // The event name is a fixed prefix joined to a suffix that depends on
                            // whether the screen was opened with the intent flag.
                            val suffix = if (navigatorAlert.fromIntentFlag) {
                                Utils.decode("", "ZYNBOCEX")
                            } else {
                                Utils.decode("", "")
                            }
                            CommonUtils.logFaq(prefix + suffix)
                        }
                    }
                }
            }

            // Exit dialog result: p1 says whether the user confirmed, and host is a BooleanRef
            // whose final value decides whether the exit dialog is built below.
            7 -> {
                val confirmed = p1 as Boolean
                val flag = host as Ref.BooleanRef
                flag.element = confirmed
                val payload = payload as MainActivity
                // Traced example: with the shown flag true, confirmed false and no home fragment,
                // the flag ends false and the exit dialog opens. With confirmed true,
                // ExitState.intercepted is set, the flag stays true and no dialog opens.
                if (payload.threeExitDialogShown) {
                    if (!confirmed) {
                        val homeFragment = payload.homeFragment
                        // With a home fragment present, the selected tab index, or 0 when there is
                        // no tab layout, decides through ExitState.shouldIntercept.
                        flag.element = if (homeFragment != null) ExitState.shouldIntercept(homeFragment.scrollTabLayout?.selectedTabPosition ?: 0) else false
                    } else {
                        ExitState.intercepted = true
                    }
                }
                // The shown flag is cleared on every result, so a later result takes the shown
                // path only if the flag is set again.
                payload.threeExitDialogShown = false
                if (!flag.element) {
                    // The let block only guards against a null mainFragment; the dialog itself is
                    // built from the activity.
                    payload.mainFragment?.let { app.dialog3.ExitDialog.ExitDialogFactory.create(payload, null).show() }
                }
            }

            // Menu action: p1 is forwarded to the payload listener with a fixed first argument of
            // 0, and the host cast only checks that host is a MenuFragment.
            8 -> {
                val info = p1 as ActionItem
                Utils.decode("", "")
                host as MenuFragment
                @Suppress("UNCHECKED_CAST")
                val listener = payload as Function2<Int, ActionItem, *>
                listener.invoke(0, info)
            }

            // Receives the cropped bitmap and puts the image item back into crop mode. A snapshot
            // is taken first for undo, then the view geometry is rebuilt from the values saved at
            // the last crop, and finally the crop overlay is laid over the result.
            9 -> {
                val resultBitmap = p1 as Bitmap
                val svTempContent = payload as BaseTemplateItemView
                // The snapshot is captured before any setter runs, so undo returns to the state
                // before this crop.
                val snapshot = TemplateSnapshot.SnapshotUtils.captureSnapshot(svTempContent)
                val state = host as TemplateEditorView
                state.undoSnapshot = snapshot
                val imageView = svTempContent as TemplateImageView
                // These sizes are read before restoration and later give the crop rectangle its
                // width and height.
                val contentWidth = imageView.getContentWidth()
                val contentHeight = imageView.getContentHeight()
                // The factors map last-crop sizes to current sizes: content 200 over a last crop
                // of 100 gives 2. The larger of scaleX and scaleY is the one used for the image
                // size fields.
                val scaleX = imageView.getContentWidth() / imageView.getLastCropWidth()
                val scaleY = imageView.getContentHeight() / imageView.getLastCropHeight()
                val scale = Math.max(scaleX, scaleY)
                // Restore the geometry recorded when the image was last cropped.
                if (imageView.getContentWidth() == imageView.getBeforeCropWidth()) {
                    // A width equal to the width before cropping means no horizontal crop is in
                    // effect, so both stored X offsets reset to zero.
                    imageView.setLastCropSelectedViewOffsetX(0.0f)
                    imageView.setLastCropSelectedViewX(0.0f)
                } else {
                    // When the widths differ, the view moves by the saved offset times scaleX:
                    // offset -10, scaleX 2 and viewX 50 give 30. The width becomes the pre-crop
                    // width times scaleX.
                    val viewX = imageView.getViewX()
                    imageView.setViewX(imageView.getLastCropSelectedViewOffsetX() * scaleX + viewX)
                    imageView.setContentWidth(imageView.getBeforeCropWidth() * scaleX)
                }
                // The vertical axis follows the same rule, using scaleY and the Y offsets.
                if (imageView.getContentHeight() == imageView.getBeforeCropHeight()) {
                    imageView.setLastCropSelectedViewOffsetY(0.0f)
                    imageView.setLastCropSelectedViewY(0.0f)
                } else {
                    val viewY = imageView.getViewY()
                    imageView.setViewY(imageView.getLastCropSelectedViewOffsetY() * scaleY + viewY)
                    imageView.setContentHeight(imageView.getBeforeCropHeight() * scaleY)
                }
                // The rotation stored at crop time is added back once and then zeroed, so a second
                // pass cannot apply it twice.
                val rotation = imageView.getRotation()
                imageView.setRotation(imageView.getLastCropSelectedViewRotation() + rotation)
                imageView.setLastCropSelectedViewRotation(0.0f)
                // A stored size of 0 means nothing was recorded, and the current value is written
                // back unchanged. Otherwise the stored value times scale is applied and the stored
                // value is zeroed. The next three blocks use the same rule.
                if (imageView.getLastCropImageWidth() == 0.0f) {
                    imageView.setImageWidth(imageView.getImageWidth())
                } else {
                    imageView.setImageWidth(imageView.getLastCropImageWidth() * scale)
                    imageView.setLastCropImageWidth(0.0f)
                }
                if (imageView.getLastCropImageHeight() == 0.0f) {
                    imageView.setImageHeight(imageView.getImageHeight())
                } else {
                    imageView.setImageHeight(imageView.getLastCropImageHeight() * scale)
                    imageView.setLastCropImageHeight(0.0f)
                }
                if (imageView.getLastCropImageOriginalWidth() == 0.0f) {
                    imageView.setOriginalImageWidth(imageView.getOriginalImageWidth())
                } else {
                    imageView.setOriginalImageWidth(imageView.getLastCropImageOriginalWidth() * scale)
                    imageView.setLastCropImageOriginalWidth(0.0f)
                }
                if (imageView.getLastCropImageOriginalHeight() == 0.0f) {
                    imageView.setOriginalImageHeight(imageView.getOriginalImageHeight())
                } else {
                    imageView.setOriginalImageHeight(imageView.getLastCropImageOriginalHeight() * scale)
                    imageView.setLastCropImageOriginalHeight(0.0f)
                }
                // From here the editor enters crop mode and copies the restored position, rotation
                // and size into its crop fields, which the overlay updates below read.
                imageView.setBitmap(resultBitmap)
                state.cropMode = true
                state.cropTarget = imageView
                state.cropViewX = imageView.getViewX()
                state.cropViewY = imageView.getViewY()
                state.cropRotation = imageView.getRotation()
                state.cropWidth = imageView.getContentWidth()
                state.cropHeight = imageView.getContentHeight()
                // The view's original size is synced to the restored original image size.
                imageView.setOriginalWidth(imageView.getOriginalImageWidth())
                imageView.setOriginalHeight(imageView.getOriginalImageHeight())
                val contentX = state.cropViewX
                val contentY = state.cropViewY
                val selectedRotation = imageView.getRotation()
                // These offsets read the stored values after the resets above, so an axis that was
                // reset yields 0.
                val offsetX = imageView.getLastCropSelectedViewOffsetX() * scaleX
                val offsetY = imageView.getLastCropSelectedViewOffsetY() * scaleY
                val width = state.cropWidth
                val height = state.cropHeight
                val cropView = state.cropOverlay
                cropView.viewX = contentX
                cropView.viewY = contentY
                // The crop rectangle starts at the negated offset in overlay coordinates and keeps
                // the size from before restoration: offsetX 20 with contentWidth 100 gives left
                // -20 and right 80.
                val clipLeft = -offsetX
                val clipTop = -offsetY
                val cropRect = cropView.cropRect
                cropRect.set(clipLeft, clipTop, contentWidth + clipLeft, contentHeight + clipTop)
                cropView.update(contentX, contentY, width, height, selectedRotation, 0.0f, 0.0f)
                cropView.cropping = true
                // A rectangle that falls outside the overlay boundary is replaced by the whole
                // boundary.
                if (!cropView.isWithinBoundary(cropRect)) cropRect.set(cropView.boundary)
                val n1 = "CropOverlay constrainCropRectToBoundary cropRect=" + cropRect
                Log.d("TemplateLog", n1)

                val s5 = state.cropViewX
                val t5 = state.cropViewY
                val v5 = state.cropWidth
                val w5 = state.cropHeight
                val u5 = state.cropRotation
                // The overlay is updated again from the editor's crop fields after the boundary
                // check.
                state.cropOverlay.update(s5, t5, v5, w5, u5, 0.0f, 0.0f)
                val msg = "TemplateEditorView cropmode startCropMode: lastCropSelectedViewOffsetX=" +
                        imageView.getLastCropSelectedViewOffsetX() +
                        ", lastCropSelectedViewOffsetY=" + imageView.getLastCropSelectedViewOffsetY() +
                        ", viewX=" + imageView.getViewX() +
                        ", viewY=" + imageView.getViewY() +
                        ", cropRect=" + cropView.currentCropRect() +
                        ", viewWH=(" + imageView.getContentWidth() + ", " + imageView.getContentHeight() + ")"
                Log.e("TemplateLog", msg)
                // The editor is redrawn, and its parent is redrawn as well only when the parent is
                // a ViewGroup.
                state.invalidate()
                (state.getParent() as? ViewGroup)?.invalidate()
            }

            // Tool grid tap: the binding position is checked against 0 and the list size, so a
            // stale tap or a -1 position is ignored, and only ToolItem entries reach onItemClick.
            10 -> {
                p1 as View
                val position = (host as ToolAdapter.ViewHolder).getBindingAdapterPosition()
                if (position >= 0) {
                    val drawType = payload as ToolAdapter
                    val editList = drawType.items
                    if (position < editList.size) {
                        val item = editList.get(position)
                        if (item is ToolItem) {
                            val subTitleAction = drawType.onItemClick
                            subTitleAction?.invoke(item)
                        }
                    }
                }
            }

            // Breadcrumb tap: the path stack is trimmed from its end until the tapped path is the
            // last entry.
            11 -> {
                p1 as View
                val activity = (host as PathListAdapter).activity
                val path = payload as String
                val pList = activity.pathStack
                // Drop the trailing entries until the tapped directory is last.
                var position = pList.size - 1
                // For example, stack [a, b, c, d] with a tap on b removes d and then c, leaving
                // [a, b]. A path that is not in the stack empties it completely.
                while (-1 < position && pList.get(position) != path) {
                    pList.removeAt(position)
                    position--
                }
                // The breadcrumb adapter receives the same trimmed list object, and
                // setFileAdapterList runs afterwards.
                activity.pathAdapter?.setPaths(pList)
                activity.setFileAdapterList()
            }

            // Completion callback: the loading dialog is dismissed if present, then the payload
            // action runs; the Boolean argument is only cast and never read.
            12 -> {
                p1 as Boolean
                val dialog = (host as ImgSelectPreviewActivity).loadingDialog
                if (dialog != null) dialog.dismiss()
                (payload as ActivityAction).invoke()
            }

            13 -> {
                val it = p1 as View
                val index = (host as SingleGalleryAdapter.ImageViewHolder).getAdapterPosition()
                val adapter = payload as SingleGalleryAdapter
                // The list starts with an extra entry when the header item is shown.
                val dataPosition = if (adapter.showHeader) (index - 1) else index
                // getOrNull turns an out-of-range index into a no-op: with the header shown,
                // adapter position 0 maps to -1 and nothing happens.
                val item = adapter.items.getOrNull(dataPosition)
                if (item != null) {
                    val context = it.getContext()
                    if (context != null) {
                        // Only items with time left that are not exhausted are accepted, and every
                        // other item shows a failure toast; remainingMillis 0 fails even when the
                        // item is not exhausted.
                        if (item.remainingMillis > 0L && !item.exhausted) {
                            val callback = adapter.listener
                            Utils.decode("", "")
                            val intent = Intent()
                            val sourceKey = Utils.decode("", "")
                            val activity = callback.activity
                            intent.putExtra(sourceKey, activity.source)
                            intent.putExtra(AppHelper.decodeString("", ""), item.tag)
                            intent.putExtra(Utils.decode("", ""), false)
                            // Result code -1 is Activity.RESULT_OK. The shared ConvertRepository
                            // selection is cleared before the screen finishes, so no earlier
                            // selection stays in the repository.
                            activity.setResult(-1, intent)
                            activity.viewModel
                            ConvertRepository.currentFolder.value = null
                            ConvertRepository.selectedFolder.value = null
                            ConvertRepository.selectedImages.value = null
                            ConvertRepository.folders.value = null
                            ConvertRepository.currentFolder.value = null
                            ConvertRepository.previousSelection().clear()
                            // The cleanup runs on the IO dispatcher in GlobalScope, so finishing
                            // this activity does not cancel it.
                            AppHelper.launchCoroutine(GlobalScope, Dispatchers.IO, CleanupTask(2, null), 2)
                            activity.finish()
                        } else {
                            ToastUtils.showIconToast(
                                context,
                                context.getString(R.string.filereader_GENERAL_FileProcessFailed),
                                null
                            )
                        }
                    }
                }
            }

            // Close icon on the flow dialog: the shared BooleanRef is set to true before the
            // dialog hides.
            14 -> {
                p1 as AppCompatImageView
                val state = host as Ref.BooleanRef
                state.element = true
                val fileInfo = payload as FlowDialog
                fileInfo.hide()
            }

            else -> {
                // Every other kind handles a tools menu entry: tool.count picks the tool, and
                // counts outside 1 to 12 do nothing.
                val tool = p1 as TagInfo
                val fragment = host as ToolsFragment
                when (tool.count) {
                    1 -> {
                        // Most tool cases report the click first and stop without effect when the
                        // fragment is not attached to a MainActivity. The selected flag marks a
                        // tool whose visited state is saved and redrawn.
                        ToolsFragment.reportToolClick(1)
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                            ToolsUsageTracker.trackToolsEnter(activity)
                            if (tool.selected) {
                                PrefStore.getInstance(activity).markScanTextVisited()
                                fragment.refreshToolState1()
                            }
                            // The storage permission request carries the tool number, a second
                            // number and the task to run afterwards, all passed through unchanged.
                            fragment.requestStoragePermission(activity, 1, 2, OpenToolTask(activity, 3))
                        }
                    }

                    2 -> {
                        ToolsFragment.reportToolClick(2)
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            fragment.requestStoragePermission(activity, 2, 1, LaunchToolTask(activity, 2))
                        }
                    }

                    3 -> {
                        ToolsFragment.reportToolClick(3)
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            // The recycle bin opens directly, with no permission request.
                            RecycleBinActivity.start(1, activity)
                        }
                    }

                    4 -> {
                        val activity = fragment.activity as? MainActivity
                        // This case reports the click last and casts payload to FragmentActivity.
                        // The next app-open ad is suppressed even when navigation is skipped
                        // because no MainActivity is attached.
                        activity?.navigateTo(MainActivity.Page.TOOLS)
                        AppOpenAdController.getInstance(payload as FragmentActivity).suppressNext = true
                        ToolsFragment.reportToolClick(4)
                    }

                    5 -> {
                        ToolsFragment.reportToolClick(5)
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            fragment.requestStoragePermission(activity, 5, 1, PermissionResultHandler(activity, 1))
                        }
                    }

                    6 -> {
                        ToolsFragment.reportToolClick(6)
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            if (tool.selected) {
                                PrefStore.getInstance(activity).markAboutVisited()
                                fragment.refreshToolState6()
                            }
                            fragment.requestStoragePermission(activity, 6, 1, OpenToolTask(activity, 2))
                        }
                    }

                    7 -> {
                        ToolsFragment.reportToolClick(7)
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            if (tool.selected) {
                                val settings = PrefStore.getInstance(activity)
                                settings.pdfToolVisited = true
                                // The visited flag is written both to the PrefStore instance and
                                // through PrefsHelper under KEY_PDF_TOOL_VISITED.
                                PrefsHelper.getInstance(settings.context).putBoolean(PrefStore.KEY_PDF_TOOL_VISITED, true)
                                fragment.refreshToolState7()
                            }
                            ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                            ToolsUsageTracker.trackToolsEnter(activity)
                            // Earlier image selections are cleared before the image-to-PDF picker
                            // opens.
                            ConvertRepository.clear()
                            val from = Utils.decode("", "")
                            ImgToPDFChooseActivity.Companion.start(activity, from, 1)
                        }
                    }

                    8 -> {
                        ToolsFragment.reportToolClick(8)
                        val mainActivity = fragment.activity as? MainActivity
                        if (mainActivity != null) {
                            if (tool.selected) {
                                val settings = PrefStore.getInstance(mainActivity)
                                settings.ttsToolVisited = true
                                PrefsHelper.getInstance(settings.context).putBoolean(PrefStore.KEY_TTS_TOOL_VISITED, true)
                                fragment.refreshToolState8()
                            }
                            ToolsUsageTracker.logCoreEvent(AppHelper.decodeString("", ""))
                            ToolsUsageTracker.trackToolsEnter(mainActivity)
                            // The shared selection is reset field by field, as in the gallery
                            // branch, before the camera screen opens with 0 and 0.
                            ConvertRepository.currentFolder.value = null
                            ConvertRepository.selectedFolder.value = null
                            ConvertRepository.selectedImages.value = null
                            ConvertRepository.folders.value = null
                            ConvertRepository.currentFolder.value = null
                            ConvertRepository.previousSelection().clear()
                            val startX = 0
                            val startY = 0
                            TakePhotoActivity.Companion.start(mainActivity, startX, startY)
                        }
                    }

                    9 -> {
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                            ToolsFragment.reportToolClick(9)
                            ToolsUsageTracker.trackToolsEnter(activity)
                            if (tool.selected) {
                                PrefStore.getInstance(activity).markChatVisited()
                                fragment.refreshToolState9()
                            }
                            // This tool needs DynamicLoaderHelper. When it is neither loaded nor
                            // installed, the tap only sets pendingPluginOpen and either warns that
                            // a download is running or starts the install. The permission request
                            // happens only when the loader is present.
                            if (!DynamicLoaderHelper.isLoaded() && !DynamicLoaderHelper.isSoInstalled(activity)) {
                                if (PluginInstaller.isDownloading()) {
                                    fragment.pendingPluginOpen = true
                                    ToastUtils.showIconToast(activity, fragment.getString(2131755281), R.drawable.csj_ic_warning)
                                } else {
                                    fragment.pendingPluginOpen = true
                                    val applicationContext = activity.getApplicationContext()
                                    PluginInstaller.install(applicationContext, Utils.decode("", ""), true)
                                }
                            } else {
                                fragment.requestStoragePermission(activity, 9, 1, MainActivityCallback(activity, 4))
                            }
                        }
                    }

                    10 -> {
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                            ToolsFragment.reportToolClick(10)
                            ToolsUsageTracker.trackToolsEnter(activity)
                            if (tool.selected) {
                                PrefStore.getInstance(activity).markSummaryVisited()
                                fragment.refreshToolState10()
                            }
                            fragment.requestStoragePermission(activity, 10, 4, PermissionResultHandler(activity, 2))
                        }
                    }

                    11 -> {
                        ToolsFragment.reportToolClick(11)
                        // This case logs the funnel event before checking for the activity, so the
                        // event is logged even when the fragment is detached. It then opens the
                        // template list without a permission request.
                        CommonUtils.logEvent("core_funnel", AppHelper.decodeString("", ""))
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            ToolsUsageTracker.trackToolsEnter(activity)
                            if (tool.selected) {
                                PrefStore.getInstance(activity).markTranslateVisited()
                                fragment.refreshToolState11()
                            }
                            CommonUtils.logTemplate(AppHelper.decodeString("", ""))
                            TemplateListActivity.Companion.start(false, activity)
                        }
                    }

                    12 -> {
                        ToolsFragment.reportToolClick(12)
                        val activity = fragment.activity as? MainActivity
                        if (activity != null) {
                            if (tool.selected) {
                                PrefStore.getInstance(activity).markSettingVisited()
                                fragment.refreshToolState12()
                            }
                            fragment.requestStoragePermission(activity, 12, 1, MainActivityCallback(activity, 5))
                        }
                    }

                    else -> {}
                }
            }
        }
    }
}
