/*
 * Runnable that carries up to three untyped arguments and, when run, picks a job by kind and casts
 * target, value and extra to the types that job expects. Kind 0 attaches an opened PDF core to a
 * view wrapper, registers a local broadcast receiver and checks a password before building the
 * reader. Kind 1 points an editor guide at two template images. Kind 2 forwards an unlock result,
 * kind 4 moves a text block's resize handles or clears the selection, and kind 12 reports a crop
 * failure. Any other kind runs a native filter on a bitmap and releases a latch, so callers must
 * fill the fields in the layout their kind reads.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.DocFilter
import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import all.documentreader.filereader.office.viewer.view.TemplateEditorGuideLayout
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper

import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.lib.templatelib.editor.TemplateImageView
import android.text.TextUtils

import app.runner.SubtitleUtils
import pdf.convert.PdfToWordTask
import app.editor.task.BlockEntity
import app.editor.task.EditMode
import app.editor.task.TextEditorHelper
import app.core2.AppHelper
import app.scan.adjust.CropItem
import app.photo.ImageProcessor
import ai.filter.task.AiFilterManager
import R.TemplateEditorActionHandler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import common.Pair2
import lib.pdfeditor.ZjPDFCore
import util.OwnerBroadcastReceiver
import logging.Logger2


import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref
import codec.StringCodec


class SwitchTask(
    val kind: Int,
    val target: Any?,
    val value: Any?,
    val extra: Any?
) : Runnable {

    // The first string goes to extra, the second to value.
    constructor(kind: Int, target: Any?, extra: String?, value: String?) :
        this(kind, target, value as Any?, extra as Any?)

    override fun run() {
        when (kind) {
            0 -> {
                val wrapper = target as PdfViewWrapper
                val pdfCore = value as ZjPDFCore?
                wrapper.pdfCore = pdfCore
                if (pdfCore == null) {
                    wrapper.pdfViewCallback?.initCoreFailed()
                } else {
                    wrapper.pdfViewCallback?.onCoreCreated(pdfCore)
                    val receiver = OwnerBroadcastReceiver<PdfViewWrapper>(wrapper)
                    wrapper.eventReceiver = receiver
                    // The broadcast action is decoded at run time by StringCodec.
                    val act = StringCodec.decode("", "")
                    val intentFilter = IntentFilter(act)
                    LocalBroadcastManager.getInstance(wrapper.context).registerReceiver(wrapper.eventReceiver, intentFilter)
                    val passwordRequired = pdfCore.needsPassword()
                    if (passwordRequired) {
                        val password = extra as String?
                        if (TextUtils.isEmpty(password) || !pdfCore.authenticatePassword(password)) {
                            wrapper.pdfViewCallback?.onNeedPassword(pdfCore)
                            return
                        }
                    }
                    // Reached only when no password is needed or the given one authenticates.
                    wrapper.initReaderView()
                    // the pages are set up: the screen hears that the load is over
                    wrapper.pdfViewCallback?.onLoadFinish()
                }
            }

            1 -> {
                // Finds the first two template images and points the guide at them
                val activity = target as TemplateEditorActivity
                val actionHandler = value as TemplateEditorActionHandler
                val guideLayout = extra as TemplateEditorGuideLayout

                try {
                    val editorView = activity.editorView
                    if (editorView != null) {
                        for (child in SubtitleUtils.asViewGroupScope(editorView)) {
                            if (child is TemplateImageView) {
                                // Fields already set are kept, so only the first two
                                // TemplateImageView children in iteration order are taken and
                                // later ones are ignored.
                                if (activity.firstImageView == null) {
                                    activity.firstImageView = child
                                } else if (activity.secondImageView == null) {
                                    activity.secondImageView = child
                                }
                            }
                        }
                    }

                    val firstImage = activity.firstImageView
                    val secondImage = activity.secondImageView
                    // With fewer than two images the handler gets false and the guide is left
                    // untouched.
                    if (firstImage == null || secondImage == null) {
                        actionHandler.invoke(false)
                        return
                    }

                    val editorView2 = activity.contentView
                    if (editorView2 == null) {
                        actionHandler.invoke(false)
                        return
                    }

                    // The content view's top shifts both rectangles down; for example, an image at
                    // viewY 100 with height 50 under a top of 80 is highlighted from 180 to 230.
                    val scrollY = editorView2.top

                    val rect1 = RectF()
                    // Each rectangle runs from the image's x and y to those values plus its
                    // content width and height.
                    val pos1 = floatArrayOf(firstImage.viewX, firstImage.viewY, firstImage.contentWidth, firstImage.contentHeight)
                    rect1.set(
                        pos1[0], pos1[1],
                        pos1[0] + pos1[2],
                        pos1[1] + pos1[3]
                    )
                    rect1.offset(0f, scrollY.toFloat())

                    val rect2 = RectF()
                    val pos2 = floatArrayOf(secondImage.viewX, secondImage.viewY, secondImage.contentWidth, secondImage.contentHeight)
                    rect2.set(
                        pos2[0], pos2[1],
                        pos2[0] + pos2[2],
                        pos2[1] + pos2[3]
                    )
                    rect2.offset(0f, scrollY.toFloat())

                    guideLayout.setHighlight(rect1, rect2)

                    var shouldAdvance = false
                    // The guide starts only from step 0, and step is reset to 0 before advancing;
                    // at any other step shouldAdvance stays false and the pending step is not
                    // applied.
                    if (guideLayout.step == 0) {
                        guideLayout.setControlsVisible(true)
                        guideLayout.step = 0
                        guideLayout.advanceStep()
                        shouldAdvance = true
                    }

                    if (shouldAdvance) {
                        // A pending step from 1 to 4 is applied by setting step one lower and
                        // advancing, so pending 3 sets step 2 and then advances; the pending value
                        // is reset to -1 whether or not it was used.
                        val gotoStep = activity.pendingGuideStep
                        if (gotoStep > 0) {
                            val pendingLayout = activity.guideLayout
                            if (pendingLayout != null && gotoStep > 0 && gotoStep <= 4) {
                                pendingLayout.step = gotoStep - 1
                                pendingLayout.advanceStep()
                            }
                        }
                        activity.pendingGuideStep = -1
                    }
                } catch (e: Throwable) {
                    actionHandler.invoke(false)
                }
            }

            2 -> {
                // value holds a Pair2 whose first element is the message, and extra holds the Int
                // code; they are passed as code, then message.
                val message = (value as Pair2).first as String
                val code = extra as Int
                (target as PdfToWordTask).onUnlocked(code, message)
            }

            4 -> {
                val helper = target as TextEditorHelper
                val pdfView = helper.pageView
                // A non-null rectangle moves the block there and redraws its handles, while null
                // ends editing.
                val highlightRect = value as RectF?
                if (highlightRect != null) {
                    val block = extra as BlockEntity
                    block.rect.set(highlightRect)
                    val scale = pdfView.getEditorScale()
                    // Handles shrink once the zoom passes 3 and never grow beyond the base radius:
                    // a scale of 6 gives a factor of 0.5, and a scale of 2 stays at 1.0.
                    val handleScale = Math.min(3.0f / scale, 1.0f)

                    // Each handle is a square with a side of twice the scaled radius, centred on
                    // the block's left or right edge at its vertical middle; radius 20, factor 0.5
                    // and a left edge of 100 span 90 to 110.
                    helper.leftResizeRect.set(
                        block.rect.left - (helper.handleRadius * handleScale),
                        block.rect.centerY() - (helper.handleRadius * handleScale),
                        block.rect.left + (helper.handleRadius * handleScale),
                        block.rect.centerY() + (helper.handleRadius * handleScale)
                    )
                    helper.rightResizeRect.set(
                        block.rect.right - (helper.handleRadius * handleScale),
                        block.rect.centerY() - (helper.handleRadius * handleScale),
                        block.rect.right + (helper.handleRadius * handleScale),
                        block.rect.centerY() + (helper.handleRadius * handleScale)
                    )
                    pdfView.invalidate()
                } else {
                    // The mode goes to NONE, then the edit target is reset with -1 indices, then
                    // the block selection is cleared.
                    helper.setState(EditMode.NONE, true)
                    pdfView.setEditTarget(-1, -1, -1)
                    helper.clearBlockSelection()
                }
            }

            12 -> {
                val ucrop = (target as ImageProcessor).listener
                // Nothing happens if the processor has no listener.
                if (ucrop != null) {
                    val item = value as CropItem
                    val processError = extra as Throwable

                    // Only a CancelledException cancels all AI filter jobs and passes the item to
                    // onCancelled; other errors are only logged, with their message after a
                    // decoded prefix.
                    when (processError) {
                        is ImageProcessor.CancelledException -> {
                            AiFilterManager.cancelAll()
                            ucrop.onCancelled.invoke(item)
                        }

                        else -> {
                            Logger2.log(AppHelper.decodeString("", "") + processError.message)
                        }
                    }
                }
            }

            else -> {
                // Every kind not matched above lands here, so target must be a Bitmap, value an
                // ObjectRef for the result and extra a CountDownLatch.
                var bmp = target as Bitmap
                val filterResult = value as Ref.ObjectRef<Any?>
                try {
                    val cfg = Bitmap.Config.ARGB_8888
                    // A bitmap in any other config is drawn onto a new ARGB_8888 bitmap of the
                    // same size.
                    if (bmp.getConfig() != cfg) {
                        val converted = Bitmap.createBitmap(
                            bmp.getWidth(),
                            bmp.getHeight(), cfg
                        )
                        Canvas(converted).drawBitmap(bmp, 0f, 0f, null)
                        bmp = converted
                    }
                    // Pad odd dimensions to even ones before native processing
                    try {
                        val w = bmp.width
                        val h = bmp.height
                        // An odd side is raised by one and the bitmap is stretched to fit, so
                        // 101x200 becomes 102x200 with a horizontal scale of 102/101; an Error
                        // here leaves the unpadded bitmap in use.
                        val newW = if (w % 2 == 0) w else w + 1
                        val newH = if (h % 2 == 0) h else h + 1
                        if (newW != w || newH != h) {
                            val scaleW = newW.toFloat() / w
                            val scaleH = newH.toFloat() / h
                            val m = Matrix()
                            m.postScale(scaleW, scaleH)
                            bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, m, true)
                        }
                    } catch (e2: Error) {
                    }

                    val docFilter = DocFilter
                    // The native calls run in the order init, process, fetch result, destroy, so
                    // the result is read before the pipeline is destroyed.
                    docFilter.nativeInitRenderPipeline(bmp)
                    docFilter.nativeImageEffectProcess()
                    filterResult.element = docFilter.nativeGetImageProcessResult()
                    docFilter.nativeDestroy()
                    // A null result is logged but still left in the reference.
                    if (filterResult.element == null) {
                        app.errors.AppHelper.logException("nfoc", Exception("SuperAutoNull"))
                    }
                } catch (e2: Throwable) {
                    app.errors.AppHelper.logException("", e2)
                }
                // The latch counts down after the try, so a waiting thread is released whether the
                // processing succeeded or threw, and filterResult keeps whatever was set.
                val latch = extra as CountDownLatch
                latch.countDown()
            }
        }
    }
}
