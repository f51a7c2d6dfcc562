/*
 * Handles PDF events: the first event with a nonzero event code sets eventHandled and throws
 * NullPointerException.
 */
package com.zaldadex.jaldetro.relation.decrypt

import lib.zj.pdfeditor.PDFListener

class DecryptAndCopyExecutor : PDFListener {

    var eventHandled = false

    override fun onPdfEvent(eventType: Int, event: Int, data: Any?) {
        if (event != 0 && !eventHandled) {
            eventHandled = true
            throw NullPointerException()
        }
    }
}
