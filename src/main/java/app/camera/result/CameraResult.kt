package app.camera.result

/** The outcome of taking a picture. */
sealed class CameraResult {
	/** The picture was written to [path]. */
	data class Success(val path: String) : CameraResult()

	/** The camera reported an error or the shot could not be taken. */
	data class Failure(val error: Exception) : CameraResult()

	/** The picture could not be saved (no space, time out, a decoding failure). */
	data class Error(val exception: Exception) : CameraResult()
}
