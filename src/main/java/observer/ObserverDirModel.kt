package observer

import java.io.File

data class ObserverDirModel(
	val file: File? = null,
	val appSupportFileCount: Int = 0,
	var appCanOpenFileCount: Int = 0
) : Comparable<ObserverDirModel> {

	// Sorts directories with more openable files first.
	override operator fun compareTo(other: ObserverDirModel): Int = other.appCanOpenFileCount - appCanOpenFileCount
}
