/*
 * Checks that removing files by path from the list of files added from other apps deletes only the
 * matching database rows. The rows are inserted straight through the DAO, the removal goes through
 * DBDataRepo, and the test polls the DAO until the row count settles.
 */
package androidx.appcompat.app.b

import androidx.appcompat.app.b.db.AppDatabase
import app.file.model.AddedFileModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import model.FileItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Recycling files drops them from the files added from other apps, and keeps the others. */
@RunWith(RobolectricTestRunner::class)
class AddedFileListTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun removesOnlyTheGivenPathsFromTheAddedFiles() = runBlocking(Dispatchers.IO) {
        // Clears the database singleton so this test opens its own database for this application
        // instance, not one left by an earlier test.
        AppDatabase.instance = null
        val dao = AppDatabase.provider.getDatabase(context).addedFileDao()
        dao.insert(AddedFileModel(fileName = "a.pdf", filePath = "/sdcard/a.pdf", addedTime = 1))
        dao.insert(AddedFileModel(fileName = "b.docx", filePath = "/sdcard/b.docx", addedTime = 2))

        // Only the path is set on the FileItem, and matching goes by that path.
        DBDataRepo(context).removeFromCacheAddedFileList(listOf(FileItem().apply { path = "/sdcard/a.pdf" }))

        // The test does not count on the removal having finished when the call returns. It polls
        // the DAO every 20 ms for up to 10 seconds, and on timeout the assertion below reports
        // what is left.
        val end = System.currentTimeMillis() + 10_000
        while (dao.all.size != 1 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(listOf("/sdcard/b.docx"), dao.all.map { it.filePath })
    }
}
