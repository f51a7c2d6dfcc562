package app.filedata

import state.PdfSaveState

/** The last document the PDF editor saved with changes, for the screens that list files (their "just saved" hint). */
object EditedFileState {
    @JvmStatic var hasEditedFile by PdfSaveState::pendingSavedHint
    @JvmStatic var editedFilePath by PdfSaveState::savedPath
}
