/*
 * Callbacks for file-system changes: file events pass paths, directory creation passes a File.
 */
package observer

import java.io.File

interface FileObserverListener {
	fun onFileCreated(path: String)
	fun onFileModified(path: String)
	fun onDirCreated(file: File)
	fun onFileRemoved(path: String)
}
