package app.scan.adjust

/**
 * One scanned or chosen picture on its way into a PDF: its files, its turn, its crop corners (four
 * x, y pairs in parts of the width and height: top left, top right, bottom left, bottom right, as the
 * corner detector gives them), the corners found on it, and its filter.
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
    /** Changed on the crop screen opened for this one page (quick mode). */
    var dirty = false
    /** Chosen on the photo picker. */
    var isSelected = false
    /** The page shows its full-size picture (selected, or the full-move one on the crop screen). */
    var showingFull = false
    /** Where the AI filter of the page stands: 1 waiting for the server, 3 given up (no network). */
    var filterStatus = 0
    /** The AI filter's loading stage that the page's loading view last showed. */
    var stageIndex = 0
    /** The picture file's size in bytes, as the picker read it (the callers' name). */
    var remainingMillis: Long = 0

    /** A clear document picture; the same bound the enhancer uses to skip filtering. */
    fun isHighScore(): Boolean = (score ?: 0f) >= 0.2f

    /** Turns the page a quarter turn; with [withCrop] its crop corners turn with it. */
    fun applyRotation(clockwise: Boolean, withCrop: Boolean) {
        rotation = (rotation + if (clockwise) 90 else 270) % 360
        if (!withCrop || cropPoints.size != 8) return
        val p = cropPoints
        // Each corner (x, y) goes to (1 - y, x) clockwise, (y, 1 - x) the other way; the list starts again at the top left.
        val turned = (0 until 4).map { i -> if (clockwise) listOf(1f - p[2 * i + 1], p[2 * i]) else listOf(p[2 * i + 1], 1f - p[2 * i]) }
        val order = if (clockwise) listOf(2, 0, 3, 1) else listOf(1, 3, 0, 2)
        cropPoints = order.flatMap { turned[it] }
    }

    /** The crop leaves out part of the picture. */
    fun needsCrop(): Boolean = cropPoints != FULL_POINTS

    companion object {
        /** The whole picture. */
        @JvmField
        val FULL_POINTS: List<Float> = listOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)
    }
}
