package app.pdf.tasks

import lib.zj.pdfeditor.PageView

/** Redraws [page] once the PDF core behind it changed ([kind] is the call site's tag). */
class PageTask(private val page: PageView, private val kind: Int) : Runnable {
    override fun run() {
        page.refresh()
    }
}
