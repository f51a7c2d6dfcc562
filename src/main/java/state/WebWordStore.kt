package state

/** The template editor's save state: set while a save was started from the editor's own page. */
object WebWordStore {
    @JvmField
    var from = false
}
