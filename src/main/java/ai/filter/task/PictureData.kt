/*
 * Value type carrying the picture's rawPath.
 */
package ai.filter.task

data class PictureData(
    val rawPath: String,
)
