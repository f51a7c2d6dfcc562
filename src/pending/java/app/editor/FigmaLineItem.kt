package app.editor

data class FigmaLineItem(val id: String, val name: String, val visible: Boolean, val opacity: Float, val rotation: Float, val x: Float, val y: Float, val width: Float, val height: Float, val strokeColor: Int, val strokeWidth: Float, val fillColor: Int, val cornerRadius: Float) : FigmaItem()
