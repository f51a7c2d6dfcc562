/*
 * A listener that throws a NullPointerException on the first event with a non-zero status. After
 * that, the triggered flag keeps it silent.
 */
package com.dr.jaldetro.relation.decrypt

import lib.pdfeditor.PDFListener

class DecryptAndCopyExecutor : PDFListener {

    @JvmField
    var triggered = false

    override fun onPdfEvent(eventType: Int, status: Int, data: Any?) {
        if (status != 0 && !triggered) {
            triggered = true
            throw NullPointerException()
        }
    }
}
