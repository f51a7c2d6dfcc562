/*
 * Immutable record of a rectangle layer: geometry, fill colour, corner radius, whether it has an
 * image fill, and that fill's format string.
 */
package app.editor

data class FigmaRectangleItem(val itemId: String, val name: String, val visible: Boolean, val opacity: Float, val rotation: Float, val posX: Float, val posY: Float, val width: Float, val height: Float, val fillColor: Int, val cornerRadius: Float, val hasImageFill: Boolean, val imageTypeFormat: String) : FigmaItem()
