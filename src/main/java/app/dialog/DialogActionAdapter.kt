package app.dialog

/** A dialog's confirm step ([kind] says which question): confirming runs [action]. */
class DialogActionAdapter(private val action: () -> Unit, private val kind: Int) : () -> Unit {
    override fun invoke() {
        action()
    }
}
