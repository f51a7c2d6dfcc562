package title

/** Whether the shown file name matched the viewer's name pattern. */
object FileNameState {
    @JvmField var matchesPattern = false
}
