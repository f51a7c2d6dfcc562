/*
 * Text style record: text, size and font fixed; hint, bold, italic mutable.
 */
package app.menu

data class MenuState(
    val text: String = "",
    val size: Int = 0,
    var hint: CharSequence = "",
    val font: String = "",
    var bold: Boolean = false,
    var italic: Boolean = false
)
