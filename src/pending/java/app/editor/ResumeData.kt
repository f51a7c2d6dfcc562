package app.editor

data class ResumeData(val width: Float, val height: Float, val items: ArrayList<FigmaItem>)
