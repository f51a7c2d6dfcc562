package touch

import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper

/** Ties the page scroll handle to its reader wrapper, whose page updates pause while it is dragged. */
open class ScrollHandleTouchListener(@JvmField val wrapper: PdfViewWrapper)
