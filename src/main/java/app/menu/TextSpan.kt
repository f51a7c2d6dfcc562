/*
 * Immutable record of size, text, font and color, all required, no defaults.
 */
package app.menu

data class TextSpan(
    val size: Int,
    val text: String,
    val font: String,
    val color: String
)
