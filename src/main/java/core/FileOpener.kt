package core

/** What the folders screen knows of the files it opens. */
object FileOpener {
    /** A document type of the reader's (PDF, Word, Excel, PowerPoint, text, image, RTF), whose opening is logged. */
    fun isTrackedType(type: Int): Boolean = type in 1..7
}
