/*
 * Names the stages an upload task passes through, one singleton per stage.
 */
package ai.filter.task

sealed class UploadPhase {
    data object Downloading : UploadPhase()
    data object Querying : UploadPhase()
    data object Adding : UploadPhase()

    data object Uploading : UploadPhase()
    data object Processing : UploadPhase()
    data object Request : UploadPhase()
}
