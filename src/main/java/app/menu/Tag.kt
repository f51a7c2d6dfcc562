/*
 * Text and length value pair, same shape as Marker but separate type.
 */
package app.menu

data class Tag(
    val text: String = "",
    val length: Int = 0
)
