/*
 * Value type wrapping one string, which defaults to empty, with data-class equality.
 */
package app.menu

data class EmptyText(
    val text: String = ""
)
