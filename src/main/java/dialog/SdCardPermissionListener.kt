package dialog

/**
 * What a screen does when deleting or moving files from a [FileOperationDialog] meets the SD card:
 * ask for access to the card's folder, or tell that the card's path has changed.
 */
interface SdCardPermissionListener {
    fun onDeleteMeetSdCardPermission(dialog: FileOperationDialog, isMove: Boolean, destPath: String)
    fun onSdCardPathChanged(dialog: FileOperationDialog, oldSdCardPath: String, newSdCardPath: String)
}
