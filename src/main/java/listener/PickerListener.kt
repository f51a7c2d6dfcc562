package listener

/** What a file picker tells its screen: cancelled, dismissed, or a file confirmed. */
interface PickerListener {
    fun onCancel()
    fun onDismiss()
    fun onConfirm()
}
