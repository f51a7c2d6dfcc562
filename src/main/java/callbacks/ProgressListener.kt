/*
 * Single-method callback receiving an integer progress value; usable as a lambda.
 */
package callbacks

fun interface ProgressListener {
	fun onProgress(progress: Int)
}
