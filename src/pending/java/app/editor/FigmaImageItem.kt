package app.editor

data class FigmaImageItem(val id: String, val name: String, val visible: Boolean, val opacity: Float, val rotation: Float, val x: Float, val y: Float, val width: Float, val height: Float, val imagePath: String) : FigmaItem()
