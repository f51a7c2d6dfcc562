package operation

/** A rename, delete or recycle of the viewed file is running. */
object FileOperationState {
    @JvmField var isOperating = false
}
