package ui.search

import app.dialog.FileDetailsDialog

/** The name under which [SearchActionHandler] reaches the details sheet's builder. */
internal val FileDetailsDialog.Companion.Factory: FileDetailsDialog.Companion get() = this
