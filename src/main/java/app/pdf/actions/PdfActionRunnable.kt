/*
 * Runs one UI action chosen by kind. It casts target to the type that kind needs and uses arg as a
 * page index, scroll distance, page count or adapter position. Kinds 0 to 3 move the reader to a
 * page, request a word count, scroll the FAQ list and pass a page count on. Kind 6 syncs a page's
 * free-text annotations into its item list. Kind 7 refreshes filter rows, and any other kind
 * refreshes an image preview item.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.core2.AppHelper
import freetext.FreeTextItem
import lib.pdfeditor.Annotation
import lib.pdfeditor.PDFPageView
import dratetro.PdfToWordHelper

// kind selects which action run() performs on target.
class PdfActionRunnable(
    private val target: Any,
    private val arg: Int,
    private val kind: Int
) : Runnable {

    /**
     * Uses kind 4, which falls to the else branch, so target must be an ImgChoosePreviewActivity.
     */
    constructor(arg: Int, target: Context) : this(target, arg, 4)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as JaldeTro2Activity
                // Navigation is skipped once the activity is finishing or destroyed.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.readerView?.goToPage(arg)
                }
            }
            1 -> {
                val view = target as PdfViewWrapper
                val page = view.getPageView()
                // A missing page view or a negative arg skips the request.
                if (page != null && arg >= 0) {
                    AppHelper.decodeString("", "")
                    page.requestWordCount(arg, view.context)
                } else {
                    AppHelper.decodeString("", "")
                }
            }
            2 -> {
                val activity = target as FaqActivity
                try {
                    // Scrolls vertically by arg pixels over 200 ms with the default interpolator.
                    // Any error is swallowed.
                    activity.contentRecycler?.smoothScrollBy(0, arg, null, 200)
                } catch (e: Throwable) {
                }
            }
            3 -> {
                (target as PdfToWordHelper.ConvertListener).onPageCount(arg)
            }
            6 -> {
                val view = target as PDFPageView
                val annotations = view.annotations
                if (annotations != null && annotations.isNotEmpty()) {
                    val list = view.freeTextItems
                    for (i in annotations.indices) {
                        // Null entries are skipped, but i still counts them, so item.index stays
                        // the annotation's position in the array.
                        val annotation = annotations[i] ?: continue
                        val textContents = annotation.textContents
                        val textColor = annotation.textColor
                        val textSize = annotation.textSize
                        val bitmap = annotation.bitmap
                        val annotRotate = annotation.annotRotate
                        if (annotation.type == Annotation.Type.FREETEXT) {
                            val item = FreeTextItem()
                            item.changed = false
                            item.index = i
                            item.text = textContents
                            item.textColor = textColor
                            item.textSize = textSize
                            item.annotation = annotation
                            item.bitmap = bitmap
                            item.pageIndex = arg
                            item.rotation = annotRotate
                            // Add a new item, or replace the stored one when text, colour or size differ.
                            var position = -1
                            for (j in list.indices) {
                                if (list[j].index == i) {
                                    position = j
                                    break
                                }
                            }
                            // For example, a stored item with index 2 and text a is replaced when
                            // annotation 2 now reads b. If text, colour and size all match, the
                            // stored item stays, with its own bitmap and rotation.
                            if (position < 0) {
                                list.add(item)
                            } else {
                                val old = list[position]
                                if (!TextUtils.equals(old.text, item.text) || old.textColor != item.textColor || old.textSize != item.textSize) {
                                    list[position] = item
                                }
                            }
                        }
                    }
                    // Views are refreshed whenever the list holds items, including items stored by
                    // earlier runs.
                    if (list.isNotEmpty()) {
                        view.updateFreeTextViews(false)
                    }
                }
            }
            7 -> {
                val activity = target as ObvaLiaActivity
                val adapter = activity.filterAdapter
                if (adapter != null) {
                    // Rebinds the row at selectedPosition and then the row at arg. When the two
                    // are equal, the row is notified twice.
                    adapter.notifyItemChanged(adapter.selectedPosition)
                }
                activity.filterAdapter?.notifyItemChanged(arg)
            }
            else -> {
                val activity = target as ImgChoosePreviewActivity
                try {
                    activity.previewState.notifyItemChanged(arg)
                } catch (e: Throwable) {
                    // Errors are printed, not rethrown.
                    e.printStackTrace()
                }
            }
        }
    }
}
