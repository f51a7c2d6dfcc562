package model

import lib.zj.pdfeditor.PageType

/** The look of the pages of a new PDF: paper format, ruling and colour. */
class PageSettings {
    var pageSize: PageSize = PageSize.A4
    var pageType: PageType = PageType.Blank
    var colorOption: ColorOption = ColorOption.WHITE
}
