/*
 * Lets one Runnable type carry many small deferred UI actions by pairing a target object with an
 * integer selector. run() casts target to the class that the selected branch expects and does that
 * branch's work. Callers must pair each kind with a target of the matching class, or the cast
 * throws ClassCastException when run executes. Any unmatched kind falls to the else branch, which
 * treats target as an ImgToPDFConvertActivity. Branch 28 chains more deferred work by posting a
 * DeferredTask to the recycler view.
 */
package app.dispatch3

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.ImgToPDFChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import all.documentreader.filereader.office.viewer.convert.guide.PhotosSelectGuideLayout
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugTracker

import android.lib.fendaren.views.JaldeTroFontsManagerView
import android.view.View
import android.view.ViewGroup

import clicks.OkClickAction
import clicks.OutsideClickAction


import app.filedata.PrefStore as GuidePrefs
import app.storage2.ToastUtil as Toasts

import android.app.Dialog

import guide.GuideController

import java.util.ArrayList

import app.common.LocaleUtils

import lib.android.wps.system.ReaderControl
import lib.pdfeditor.PageView

import log.CDLog


import adapter.FileListAdapter5
import app.filedata.AppConfig

import prefs.PrefStore

import request.PendingRequest

import results.ResultHandler

import app.editor.task.DeferredTask as TripleTask



import io.cache.ConvertRepository

import state.StateHolder

import app.core2.AppHelper as TextResolver

import app.pdf.actions.SwitchAction as PairAction


/**
 * Runs one of several deferred actions on [target], chosen by [kind].
 */
class DispatchTask(
    val target: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Branches that touch views, such as dismiss, notifyItemChanged and findViewById, must run on
     * the main thread, as Android requires for view access.
     */
    override fun run() {
        when (kind) {
            13 -> {
                (target as PageView).refreshPage()
            }
            // The handler receives null, so no result value is delivered on this path.
            14 -> (target as ResultHandler).handle(null)
            17 -> {
                val holder = target as StateHolder
                // isActive is set before update so that the update sees the active state.
                holder.isActive = true
                holder.update()
            }
            21 -> {
                (target as JaldeTroFontsManagerView).isReady = true
            }
            22 -> (target as Dialog).dismiss()
            23 -> {
                val request = target as PendingRequest
                // A request cancelled between posting and running is dropped, and its callback is
                // not invoked.
                if (!request.isCancelled) {
                    request.callback.onReady(request)
                }
            }
            24 -> {
                val picker = target as FileListAdapter5
                val key = AppConfig.currentPath
                // An empty currentPath skips the scan, so no row is selected.
                if (key.length > 0) {
                    val size = picker.files.size
                    // Every row whose path equals key is selected and refreshed. With duplicate
                    // paths, selectedPosition ends at the last match, while each matching row
                    // still gets notified. For example, paths [a, b, a] with key a set
                    // selectedPosition to 0 and then to 2.
                    for (i in 0 until size) {
                        if (picker.files[i].path == key) {
                            picker.selectedPosition = i
                            // Passing a payload lets RecyclerView deliver a partial bind to the
                            // adapter rather than a full rebind.
                            picker.notifyItemChanged(i, FileListAdapter5.PAYLOAD_SYNC)
                        }
                    }
                }
            }
            25 -> {
                val obvaLiaActivity = target as ObvaLiaActivity
                Toasts.showToast(obvaLiaActivity, obvaLiaActivity.getString(R.string.please_wait), 1)
            }
            26 -> {
                TextResolver.decodeString("", "")
                CDLog.onTakePhoto(target as TakePhotoActivity)
            }
            // Sends the fixed message code with a zero argument to the reader control.
            27 -> (target as ReaderControl).sendMessage(805306376, 0)
            28 -> {
                val imgToPDFChooseActivity = target as ImgToPDFChooseActivity
                // Nothing happens while the chooser is still loading.
                if (!imgToPDFChooseActivity.isLoading) {
                    // The children come from the view model's current value; a null value or a
                    // null list counts as size zero.
                    val data = imgToPDFChooseActivity.viewModel.quaternaryData.value?.children as ArrayList<*>?
                    if ((data?.size ?: 0) >= 3) {
                        val cd2 = CDLog.current
                        if (cd2 != null) {
                            DebugTracker.instance.track(cd2.tag)
                        }
                        val prefs = GuidePrefs.provider.of(imgToPDFChooseActivity)
                        // guideShown is cached on the prefs object. The first pass loads it from
                        // storage with false as the default, and later passes reuse the cached
                        // value.
                        if (prefs.guideShown == null) {
                            prefs.guideShown = PrefStore.provider.of(prefs.context).getBoolean(GuidePrefs.KEY_GUIDE_SHOWN, false)
                        }
                        // This is non-null here because the block above fills it when it was null.
                        val guideShown = prefs.guideShown!!
                        // isGuideShowing keeps a second run from starting another guide while one
                        // is pending or visible.
                        if (!guideShown && !imgToPDFChooseActivity.isGuideShowing) {
                            imgToPDFChooseActivity.isGuideShowing = true
                            try {
                                // If the content root is missing or is not a ViewGroup, the flag
                                // is cleared and no guide is built.
                                val view2 = imgToPDFChooseActivity.findViewById<View>(android.R.id.content) as? ViewGroup
                                if (view2 != null) {
                                    val photosSelectGuideLayout = PhotosSelectGuideLayout(imgToPDFChooseActivity)
                                    // The highlight corner radius is the dp_6 dimension converted
                                    // to pixels.
                                    photosSelectGuideLayout.setHighLightRound(imgToPDFChooseActivity.getResources().getDimensionPixelSize(R.dimen.dp_6))
                                    photosSelectGuideLayout.setOnOkClick(OkClickAction(imgToPDFChooseActivity, 0))
                                    photosSelectGuideLayout.setOnOutsideClick(OutsideClickAction(imgToPDFChooseActivity, 0))
                                    val recyclerView = imgToPDFChooseActivity.recyclerView
                                    if (recyclerView != null) {
                                        // Anchors the guide to the recycler view and passes
                                        // whether the layout direction is right-to-left.
                                        val anchor = GuideController(recyclerView, photosSelectGuideLayout, LocaleUtils.isRtl(imgToPDFChooseActivity))
                                        anchor.onFinished = PairAction(4, imgToPDFChooseActivity, photosSelectGuideLayout)
                                        imgToPDFChooseActivity.guideController = anchor
                                        // The guide is attached later by a DeferredTask, posted
                                        // with a 100 ms delay on the recycler view. It carries the
                                        // activity, the content root and the guide layout.
                                        recyclerView.postDelayed(TripleTask(12, imgToPDFChooseActivity, view2, photosSelectGuideLayout), 100L)
                                    } else {
                                        // With no recycler view to anchor to, the flag is reset so
                                        // that a later run can try again.
                                        imgToPDFChooseActivity.isGuideShowing = false
                                    }
                                } else {
                                    imgToPDFChooseActivity.isGuideShowing = false
                                }
                            } catch (e: Throwable) {
                                // Exceptions from building or anchoring the guide are printed and
                                // not rethrown.
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            else -> {
                // Reached for any kind other than the listed ones. It clears the conversion
                // repository before passing the convert activity to CDLog.
                ConvertRepository.reset()
                CDLog.onConvert(target as ImgToPDFConvertActivity)
            }
        }
    }
}
