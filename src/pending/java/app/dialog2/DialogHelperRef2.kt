package app.dialog2

class DialogHelperRef2(private val helper: MainDialogHelper) {
    fun getHelper(): MainDialogHelper = this.helper
}
