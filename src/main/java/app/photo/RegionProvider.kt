package app.photo

/** Posted on the main thread: tells the reader's listener how far the page loading has come. */
class RegionProvider(
    private val holder: ReaderStateHolder,
    private val current: Int,
    private val total: Int,
) : Runnable {
    override fun run() {
        holder.listener?.onProgress(current, total)
    }
}
