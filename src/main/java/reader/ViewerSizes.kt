package reader

/** Sizes of the document viewers, set by the Application at start. */
object ViewerSizes {
    @JvmField var large = 0
    @JvmField var small = 0
}
