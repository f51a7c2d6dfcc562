package observer

import java.io.File

interface FileObserverListener {
	fun onFileCreated(path: String)
	fun onFileModified(path: String)
	fun onFileDeleted(file: File)
	fun onFileMoved(path: String)
}
