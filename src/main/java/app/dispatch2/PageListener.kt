package app.dispatch2

/** Told the value of the item picked in an edit popup (see app.pdf.actions.EditPopupHolder). */
fun interface PageListener {
    fun invoke(value: Int)
}
