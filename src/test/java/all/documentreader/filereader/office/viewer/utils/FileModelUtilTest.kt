/*
 * Tests FileModelUtil's sorting of FileItems built by item(): the recent and bookmark lists order
 * by their ids descending. SortComparator takes a field key and a direction, and places bookmarked
 * files after the rest.
 */
package all.documentreader.filereader.office.viewer.utils

import model.FileItem
import org.junit.Assert.assertEquals
import org.junit.Test

class FileModelUtilTest {
    /**
     * Fields left out default to 0, so an item counts as bookmarked only when favorite is set.
     */
    private fun item(name: String, size: Long = 0, recent: Long = 0, favorite: Long = 0) = FileItem().also {
        it.name = name; it.path = "/sdcard/$name"; it.size = size; it.recentId = recent; it.favoriteId = favorite
    }

    @Test
    fun recentFilesComeNewestOpenedFirst() {
        // Recent ids 30, 20, 10 give b, c, a.
        val sorted = FileModelUtil.sortByOpenedTimeDesc(listOf(item("a.pdf", recent = 10), item("b.pdf", recent = 30), item("c.pdf", recent = 20)))
        assertEquals(listOf("b.pdf", "c.pdf", "a.pdf"), sorted.map { it.name })
    }

    @Test
    fun bookmarksComeNewestBookmarkedFirst() {
        val sorted = FileModelUtil.sortByFavoriteTimeDesc(listOf(item("a.pdf", favorite = 5), item("b.pdf", favorite = 50)))
        assertEquals(listOf("b.pdf", "a.pdf"), sorted.map { it.name })
    }

    @Test
    fun sortKeysOrderBySizeAndNameAndKeepBookmarkedFilesLast() {
        val files = listOf(item("b.docx", size = 300), item("A.pdf", size = 100), item("c.txt", size = 200, favorite = 1))
        // By size ascending, 100, 300 and then bookmarked c.txt gives A, b, c.
        assertEquals(listOf("A.pdf", "b.docx", "c.txt"), files.sortedWith(FileModelUtil.SortComparator("file_size", "asc")).map { it.name })
        // By name with "des", b comes before A, and c.txt still comes last because it is
        // bookmarked.
        assertEquals(listOf("b.docx", "A.pdf", "c.txt"), files.sortedWith(FileModelUtil.SortComparator("file_name", "des")).map { it.name })
    }
}
