package app.filedata

/**
 * A file that the open viewer holds was renamed (to [newPath]) or deleted; posted through the
 * Application's live data so that other screens showing it follow. [fromViewer]: posted by a viewer.
 */
class FileChangeEvent(
    @JvmField val path: String,
    @JvmField val kind: Kind,
    @JvmField val newPath: String,
    @JvmField val fromViewer: Boolean,
) {
    enum class Kind { RENAME, DELETE }

    /** Set once a screen has acted on the event. */
    @JvmField var consumed = false
}
