package state

/**
 * The "just saved" hint of a PDF in the file lists: after a save, [pendingSavedHint] asks the next
 * list that binds to mark [savedPath] for a few seconds; [savedHintState] names that list
 * (2 folders, 3 storage, 10 recent, 11 bookmarks; 0 none).
 */
object PdfSaveState {
    @JvmField var pendingSavedHint = false
    @JvmField var savedHintState = 0
    @JvmField var savedPath = ""
}
