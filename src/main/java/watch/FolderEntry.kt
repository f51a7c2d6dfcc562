package watch

import java.io.File

/** A folder to watch with the number of openable documents in it; folders with more sort first. */
class FolderEntry(@JvmField val file: File?) : Comparable<FolderEntry> {
    @JvmField
    var openableCount = 0

    override fun compareTo(other: FolderEntry): Int = other.openableCount.compareTo(openableCount)
}
