/*
 * Orders FileItem entries for a listing. Items with fileType 0 come before all others, then items
 * are ordered by the key in sortKey and the direction in sortOrder: "asc", "des", or anything else
 * treated as "asc". Dates and sizes compare numerically, and names compare ignoring case via
 * locale uppercasing. A null or unknown sortKey sorts by name in the opposite direction to
 * file_name. If an exception is thrown, it is logged and the pair counts as equal.
 */
package app.util3

import app.errors.AppHelper as ErrorHelper
import x1.FileItem
import java.util.Comparator
import java.util.Locale

class FileSortComparator(
    val sortKey: String?,
    val sortOrder: String
) : Comparator<FileItem> {
    override fun compare(file1: FileItem, file2: FileItem): Int {
        try {
            // Type 0 ranks first regardless of key or order; two items both of type 0, or both
            // not, fall through to the key comparison.
            if (file1.fileType == 0 && file2.fileType != 0) {
                return -1
            } else if (file1.fileType != 0 && file2.fileType == 0) {
                return 1
            }
            if (sortKey == "file_date") {
                if (sortOrder == "asc") {
                    if (file1.lastModified != file2.lastModified) {
                        // Only 1 or -1 is returned for unequal times, and equal times reach the 0
                        // below. For example, 500 vs 300 ascending gives 1, so the older item
                        // sorts first.
                        return if (file1.lastModified > file2.lastModified) 1 else -1
                    }
                } else if (sortOrder == "des") {
                    if (file1.lastModified != file2.lastModified) {
                        return if (file1.lastModified > file2.lastModified) -1 else 1
                    }
                } else {
                    // by default do asc
                    if (file1.lastModified != file2.lastModified) {
                        return if (file1.lastModified > file2.lastModified) 1 else -1
                    }
                }
                return 0
            } else if (sortKey == "added_date") {
                if (sortOrder == "asc") {
                    if (file1.added != file2.added) {
                        return if (file1.added > file2.added) 1 else -1
                    }
                } else if (sortOrder == "des") {
                    if (file1.added != file2.added) {
                        return if (file1.added > file2.added) -1 else 1
                    }
                } else {
                    // by default do asc
                    if (file1.added != file2.added) {
                        return if (file1.added > file2.added) 1 else -1
                    }
                }
                return 0
            } else if (sortKey == "file_size") {
                if (sortOrder == "asc") {
                    if (file1.size != file2.size) {
                        return if (file1.size > file2.size) 1 else -1
                    }
                } else if (sortOrder == "des") {
                    if (file1.size != file2.size) {
                        return if (file1.size > file2.size) -1 else 1
                    }
                } else {
                    // by default do asc
                    if (file1.size != file2.size) {
                        return if (file1.size > file2.size) 1 else -1
                    }
                }
                return 0
            } else if (sortKey == "file_name") {
                if (sortOrder == "asc") {
                    // Names that differ only in case return 0, so they count as equal.
                    if (file1.name.equals(file2.name, ignoreCase = true)) {
                        return 0
                    } else {
                        // For example, "apple" vs "Banana" becomes APPLE vs BANANA, a negative
                        // comparison, so ascending returns -1 and apple comes first.
                        return if (upperCaseCompare(file1, file2) > 0) 1 else -1
                    }
                } else if (sortOrder == "des") {
                    if (file1.name.equals(file2.name, ignoreCase = true)) {
                        return 0
                    } else {
                        return if (upperCaseCompare(file1, file2) > 0) -1 else 1
                    }
                } else {
                    // by default do asc
                    if (file1.name.equals(file2.name, ignoreCase = true)) {
                        return 0
                    } else {
                        return if (upperCaseCompare(file1, file2) > 0) 1 else -1
                    }
                }
            } else { // any other key: by name, in the reverse of the file_name order
                if (sortOrder == "asc") {
                    if (file1.name.equals(file2.name, ignoreCase = true)) {
                        return 0
                    } else {
                        // For example, with "asc", "b.txt" vs "a.txt" compares positive and
                        // returns -1, so b.txt sorts before a.txt.
                        return if (upperCaseCompare(file1, file2) > 0) -1 else 1
                    }
                } else if (sortOrder == "des") {
                    if (file1.name.equals(file2.name, ignoreCase = true)) {
                        return 0
                    } else {
                        return if (upperCaseCompare(file1, file2) > 0) 1 else -1
                    }
                } else {
                    // by default do asc
                    if (file1.name.equals(file2.name, ignoreCase = true)) {
                        return 0
                    } else {
                        return if (upperCaseCompare(file1, file2) > 0) -1 else 1
                    }
                }
            }
        } catch (ex: Throwable) {
            // Returning 0 after logging keeps the sort going, but this pair is then treated as
            // equal.
            ErrorHelper.logException("fscc", ex)
        }
        return 0
    }

    /**
     * Uppercasing uses the default locale, so the order of some letters can change with the
     * device's locale.
     */
    private fun upperCaseCompare(file1: FileItem, file2: FileItem): Int {
        val s1 = file1.name.uppercase(Locale.getDefault())
        val s2 = file2.name.uppercase(Locale.getDefault())
        return s1.compareTo(s2)
    }
}
