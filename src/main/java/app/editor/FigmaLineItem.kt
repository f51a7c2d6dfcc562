/*
 * Immutable record of a line layer: geometry plus stroke colour and width, fill colour and corner
 * radius.
 */
package app.editor

data class FigmaLineItem(val itemId: String, val name: String, val visible: Boolean, val opacity: Float, val rotation: Float, val posX: Float, val posY: Float, val width: Float, val height: Float, val strokeColor: Int, val strokeWidth: Float, val fillColor: Int, val cornerRadius: Float) : FigmaItem()
