package app.pages.decor

import all.documentreader.filereader.office.viewer.view.EditTextStyleView

/** The style bar's listeners call the view's fixed-flag report under this name. */
fun EditTextStyleView.Companion.applyWindowFlags() = reportFixedFlags()
