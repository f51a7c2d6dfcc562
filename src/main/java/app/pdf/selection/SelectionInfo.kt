package app.pdf.selection

import lib.pdfeditor.ZjPDFCore

/** The PDF core's select info under the name the convert screens use. */
typealias SelectionInfo = ZjPDFCore.SelectInfo
