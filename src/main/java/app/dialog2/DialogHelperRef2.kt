package app.dialog2

class DialogHelperRef2(private val helper: MainDialogHelper) {
    fun getHelper(): MainDialogHelper = this.helper

    /** The prompt dialog closed: the helper lets go of it, so that its shown-check sees it gone. */
    fun invoke() = helper.setPromptDialog(null)
}
