/*
 * Returns the repository's full file list as an invokable action.
 */
package loadfile

import model.FileItem

class AllFileListLambda(

    private val repo: FileRepoState,) {
    suspend operator fun invoke(): ArrayList<FileItem> {
        return repo.getAllFileList()

    }
}
