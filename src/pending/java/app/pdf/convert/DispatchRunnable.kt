package app.pdf.convert

import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.content.Context
import app.common.LocaleUtils
import com.my.target.A_2
import com.my.target.N0_2

class DispatchRunnable private constructor(
    val kind: Int,
    val arg: Int,
    val target: Any?
) : Runnable {
    
    constructor(target: Any?, arg: Int, propagateSelf: Int) : this(propagateSelf, arg, target)
    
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
                        val currentPage = arg + 1
                        actionText.text = String.format(locale, "%d", currentPage) + " / " + String.format(locale, "%d", pageCount)
                    }
                }
            }
            1 -> {
                val convertActivity = target as BeldeRaActivity
                convertActivity.updateProgress(arg)
            }
            2 -> {
                val context = target as Context
                if (!h7.a_2.b(W6.f_2::class.java)) {
                    try {
                        W6.f_2.a.a(arg, context.getPackageName())
                    } catch (th: Throwable) {
                        h7.a_2.a(W6.f_2::class.java, th)
                    }
                }
            }
            3 -> {
                val presenter = target as A_2
                if (arg == -2 || arg == -1) {
                    presenter.j()
                    Md.g_2.B(null, "InterstitialPromoMediaPresenterS2: Audiofocus loss, pausing")
                }
            }
            else -> {
                val adCallback = target as N0_2.a_2?
                adCallback!!.`this$0`.a(arg)
            }
        }
    }
}
