package state

/** True while a rename, delete or recycle runs, so that a reload waits for it. */
object FileOpsState {
    @JvmField var isBusy: Boolean = false
}
