/*
 * Callback contract that receives the full path of a changed file.
 */
package app.filewatch

 interface FileEventListener {

    fun onPathChanged(filePath: String)
}
