package app.sync

/** Whether a load is under way. */
class LoadState {
    var isLoading = false
}
