/*
 * Pairs a text with an independent length; defaults are empty and zero.
 */
package app.menu

data class Marker(
    val text: String = "",
    val length: Int = 0
)
