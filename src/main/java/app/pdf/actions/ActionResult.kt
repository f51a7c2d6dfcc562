package app.pdf.actions

/** The outcome handed to the PDF viewer when it enters font editing: whether the font panel is shown. */
class ActionResult(@JvmField val isShown: Boolean)
