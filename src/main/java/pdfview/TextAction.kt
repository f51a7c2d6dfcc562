package pdfview

/** One entry of the text-selection popup: its label, the action it stands for, its icon. */
class TextAction(val title: String, val id: Int, val iconRes: Int)
