/*
 * Wraps one MainDialogHelper and hands it back through getHelper.
 */
package app.dialog2

class DialogHelperRef(private val helper: MainDialogHelper) {
    fun getHelper(): MainDialogHelper = this.helper
}
