/*
 * Describes one request: its key, picture, result file path and an isSetPriority flag that
 * defaults to true.
 */
package ai.filter.task

data class AiFilterRequestData(
    val aiFileUniqueKey: String,
    val pictureData: PictureData,
    val aiFilterFilePath: String,
    val isSetPriority: Boolean = true
)
