package app.featureloader.callback

/** What an office screen hears of an export to PDF. */
interface FeatureLoadListener {
    /** The PDF is written. */
    fun onStart()

    fun onProgress(progress: Int)

    /** The export failed: 0 an error, 1 out of memory, 2 the document can't be exported. */
    fun onStageChanged(stage: Int)

    /** The export was stopped before its end. */
    fun onFinish()
}
