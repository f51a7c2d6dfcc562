package pdf.convert

/** Reports progress 35 to the conversion listener. */
class DelayedProgressRunnable(
    val listener: PdfToWordTask
) : Runnable {
    override fun run() {
        listener.onProgress(35, 1500L)
    }
}
