/*
 * Implements PDFListener with an empty callback, so every PDF event is ignored.
 */
package com.zaldadex.jaldetro.relation.adapter;

import lib.zj.pdfeditor.PDFListener;

class MyPrintAdapter$1 implements PDFListener {
    public void onPdfEvent(int what, int progress, Object data) {
    }
}
