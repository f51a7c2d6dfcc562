/*
 * Looks up a file model in the repository by the stored path.
 */
package loadfile

class GetFileModelByDocumentFileLambda(

    private val repo: FileRepoState,
    private val path: String
) {

    suspend operator fun invoke()  = repo.findFileModel(path)

}
