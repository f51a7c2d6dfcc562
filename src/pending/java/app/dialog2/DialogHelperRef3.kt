package app.dialog2

class DialogHelperRef3(private val helper: MainDialogHelper) {
    fun getHelper(): MainDialogHelper = this.helper
}
