package app.editor

data class FigmaRectangleItem(val id: String, val name: String, val visible: Boolean, val opacity: Float, val rotation: Float, val x: Float, val y: Float, val width: Float, val height: Float, val fillColor: Int, val cornerRadius: Float, val hasImageFill: Boolean, val imageTypeFormat: String) : FigmaItem()
