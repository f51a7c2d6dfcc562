package app.scan.adjust

/**
 * One scanned or chosen picture on its way into a PDF: its files, its turn, its crop corners (four
 * x, y pairs in parts of the width and height, clockwise from the top left), the corners found on
 * it, and its filter.
 */
class CropItem {
    var id: Long = 0
    /** The picture as taken or chosen. */
    var path: String = ""
    /** The picture the filters work on. */
    var filteredPath: String = ""
    /** The finished page file (cropped, turned and filtered) that goes into the PDF. */
    var outputPath: String = ""
    /** Turn in degrees, a multiple of 90. */
    var rotation = 0
    var initialRotation = 0
    var cropPoints: List<Float> = FULL_POINTS
    /** Corners the detector found, before the turn; null until looked for. */
    var detectedPoints: ArrayList<Float>? = null
    var initialCropPoints: List<Float> = FULL_POINTS
    var autoCrop = false
    var initialAutoCrop = false
    /** The filter on show (0: none chosen yet). */
    var filterType = 0
    /** A filter chosen before the picture came here (0: none). */
    var presetFilter = 0
    /** The document score of the picture, once scored. */
    var score: Float? = null
    /** The AI filter waits for the score. */
    var aiDeferred = false
    /** Just taken with the camera, not yet shown on the crop screen. */
    var isNew = false
    /** Chosen on the photo picker. */
    var isSelected = false
    /** The picture file's size in bytes, as the picker read it (the callers' name). */
    var remainingMillis: Long = 0

    /** A clear document picture; the same bound the enhancer uses to skip filtering. */
    fun isHighScore(): Boolean = (score ?: 0f) >= 0.2f

    /** The crop leaves out part of the picture. */
    fun needsCrop(): Boolean = cropPoints != FULL_POINTS

    companion object {
        /** The whole picture. */
        @JvmField
        val FULL_POINTS: List<Float> = listOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
    }
}
