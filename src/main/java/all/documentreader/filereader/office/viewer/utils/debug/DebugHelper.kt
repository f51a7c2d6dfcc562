package all.documentreader.filereader.office.viewer.utils.debug

/** The debug build's trace of screens, as the PDF save reaches it. */
object DebugHelper {
    @JvmStatic
    val tracker: DebugTracker get() = DebugTracker
}
