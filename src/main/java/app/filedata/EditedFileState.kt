package app.filedata

/** The last document the PDF editor saved with changes, for the screens that list files. */
object EditedFileState {
    @Volatile @JvmStatic var hasEditedFile = false
    @Volatile @JvmStatic var editedFilePath: String = ""
}
