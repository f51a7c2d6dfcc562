/*
 * Reports whether a list already holds an item with the same path.
 */
package loadfile

import model.FileItem

private suspend inline fun ArrayList<FileItem>.existCheck(fileItem: FileItem) = any { it.path == fileItem.path }
