/*
 * A Runnable whose kind picks the work done on target: kind 0 refreshes a PDF activity's page
 * indicator, and kind 1 passes a progress value to a conversion activity.
 */
package app.pdf.convert

import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.content.Context
import app.common.LocaleUtils

class DispatchRunnable private constructor(
    val kind: Int,
    val arg: Int,
    val target: Any?
) : Runnable {
    
    /**
     * The third argument becomes kind, so callers choose the task through it.
     */
    constructor(target: Any?, arg: Int, propagateSelf: Int) : this(propagateSelf, arg, target)
    
    /**
     * This constructor sets kind to 2, which run() matches to no branch.
     */
    constructor(res: Int, context: Context?) : this(2, res, context)

    override fun run() {
        // kind selects which task this runnable performs on target
        when (kind) {
            0 -> {
                val convertActivity = target as PDFToBeldeRaActivity
                val pageCount = convertActivity.pdfView?.getPageCount()
                if (pageCount != null && pageCount > 0) {
                    val actionText = convertActivity.actionText
                    if (actionText != null) {
                        val locale = LocaleUtils.getConfigLocale(convertActivity)
                        // arg is a zero-based page index, so arg 4 with 12 pages shows "5 / 12",
                        // with the digits formatted in the configured locale.
                        val currentPage = arg + 1
                        actionText.text = String.format(locale, "%d", currentPage) + " / " + String.format(locale, "%d", pageCount)
                    }
                }
            }
            1 -> {
                val convertActivity = target as BeldeRaActivity
                convertActivity.updateProgress(arg)
            }
        }
    }
}
