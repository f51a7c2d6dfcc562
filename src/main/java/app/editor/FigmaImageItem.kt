/*
 * Immutable record of an image layer: identity, visibility, opacity, rotation, position, size and
 * image path.
 */
package app.editor

data class FigmaImageItem(val itemId: String, val name: String, val visible: Boolean, val opacity: Float, val rotation: Float, val posX: Float, val posY: Float, val width: Float, val height: Float, val imagePath: String) : FigmaItem()
