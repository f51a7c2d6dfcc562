/*
 * Exercises DBDataRepo end to end: index a folder's files, mark one recent, one favourite and one
 * recycled, then read everything back through a second repository that loads from the same
 * database. Writes run on the IO dispatcher. The second repository's lists fill in the background
 * and join on the main thread, so the test polls and idles the main looper until they arrive. Each
 * test starts from a fresh database singleton.
 */
package androidx.appcompat.app.b

import android.os.Looper
import androidx.appcompat.app.b.db.AppDatabase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import model.FileItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The file database: index a folder, mark files recent, favourite and recycled, read them back. */
@RunWith(RobolectricTestRunner::class)
class DBDataRepoTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun freshDatabase() {
        // Makes DBDataRepo open a new database instead of reusing one from an earlier test.
        AppDatabase.instance = null
    }

    /** Waits for the background writes and the new repository's background load. */
    private fun <T> eventually(read: () -> T, done: (T) -> Boolean): T {
        // Polls read() every 20 ms for up to 10 seconds and returns the last value whether or not
        // done() held, so a timeout shows up as a failed assertion on that value.
        val end = System.currentTimeMillis() + 10_000
        var value = read()
        while (!done(value) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            value = read()
        }
        return value
    }

    @Test
    fun indexesAFolderAndReadsRecentFavouriteAndRecycleBinBack() = runBlocking {
        val folder = File(context.cacheDir, "docs").apply { mkdirs() }
        for ((name, text) in listOf("report.pdf" to "%PDF-1.4", "letter.docx" to "PK", "notes.txt" to "hello")) {
            File(folder, name).writeText(text)
        }
        // Sorted by name so the items line up with the names checked below: letter.docx,
        // notes.txt, report.pdf.
        val items = folder.listFiles()!!.sortedBy { it.name }.map { FileItem.fromFile(it) }
        val repo = DBDataRepo(context)

        withContext(Dispatchers.IO) {
            // saveCacheFileList returns the saved list, one entry per item.
            assertEquals(3, repo.saveCacheFileList(items).size)
            val letter = items.first { it.fileName == "letter.docx" }
            val notes = items.first { it.fileName == "notes.txt" }
            val report = items.first { it.fileName == "report.pdf" }
            letter.recentId = 1000
            repo.addOrUpdateRecentFile(letter)
            report.favoriteId = 2000
            repo.addFavoriteFile(report)
            // Added twice on purpose; the reloaded favourite list still has a single entry.
            repo.addFavoriteFile(report)
            notes.recycleTime = 3000
            notes.recycleInfo = File(folder, ".recycle/notes.txt").path
            repo.addRecycleBinFile(notes)
        }

        // The cached index keeps type, size and the unchecked password state.
        val cached = repo.getCacheFileList().sortedBy { it.fileName }
        assertEquals(listOf("letter.docx", "notes.txt", "report.pdf"), cached.map { it.fileName })
        // In name order: docx gives type 2, txt gives 5, pdf gives 1.
        assertEquals(listOf(2, 5, 1), cached.map { it.fileType })
        // report.pdf holds "%PDF-1.4", which is 8 bytes.
        assertEquals(8L, cached.last().fileLength)
        assertEquals(3, repo.getCacheFileListCount())

        // A second repository loads what the first one wrote from the database; the rows join its
        // lists on the main thread.
        val reloaded = eventually({ DBDataRepo(context) }) { r ->
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            // Done once both the favourite and the recent row have reached the lists.
            r.favoriteFileList.size == 1 && r.recentFileList.size == 1
        }
        val report = items.first { it.fileName == "report.pdf" }
        assertTrue(reloaded.isFavoriteFile(report))
        // Lookups by file return the ids set before saving: 2000 for the favourite, 1000 for the
        // recent file.
        assertEquals(2000L, reloaded.findFavoriteFileId(report))
        assertFalse(reloaded.isFavoriteFile(items.first { it.fileName == "notes.txt" }))
        assertEquals(1000L, reloaded.getRecentFileId(items.first { it.fileName == "letter.docx" }))
        // Turned back into a FileItem, the favourite keeps its pdf type 1 and its path.
        val favourite = reloaded.favoriteFileList.single().toFileItem()
        assertEquals(1, favourite.fileType)
        assertEquals(report.filePath, favourite.filePath)

        val bin = reloaded.getCacheRecycleBinList().single()
        assertEquals("notes.txt", bin.fileName)
        assertEquals(3000L, bin.recycleTime)
        assertTrue(bin.recycleInfo.endsWith(".recycle/notes.txt"))

        // The delete goes through the IO dispatcher like the other writes, and the cached recycle
        // list is empty right after it.
        withContext(Dispatchers.IO) { reloaded.deleteRecycleBinFiles(listOf(bin)) }
        assertTrue(reloaded.getCacheRecycleBinList().isEmpty())
    }

    @Test
    fun savingTheIndexReplacesTheOldOne() = runBlocking {
        // Unlike the first test, these calls run on runBlocking's own thread.
        val repo = DBDataRepo(context)
        val old = FileItem().apply { updateFileName("old.pdf"); updateFilePath("/x/old.pdf"); pwdState = 1 }
        val new = FileItem().apply { updateFileName("new.xlsx"); updateFilePath("/x/new.xlsx") }
        repo.saveCacheFileList(listOf(old))
        // The second save leaves only "new.xlsx": saving replaces the whole index rather than
        // adding to it.
        repo.saveCacheFileList(listOf(new))
        val cached = repo.getCacheFileList()
        assertEquals(listOf("new.xlsx"), cached.map { it.fileName })
        // An unchecked password state is not stored, a checked one is.
        assertEquals(0, cached.single().pwdState)
        repo.saveCacheFileList(listOf(old))
        // After old is saved again, its pwdState of 1 comes back.
        assertEquals(1, repo.getCacheFileList().single().pwdState)
    }
}
