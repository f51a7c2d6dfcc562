/*
 * Checks that isThirdPartFileEmpty closes the descriptor it gets from another app's content
 * provider. Host is a bare BaseActivity used as the calling screen. Docs is registered under the
 * authority "docs.test", serves one fixed file and records the descriptor it hands out in a static
 * field. After the check, the test expects that descriptor's FileDescriptor to be invalid, which
 * is what closing it leaves.
 */
package all.documentreader.filereader.office.viewer.process

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import app.ui2.BaseActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IsThirdPartFileEmptyTest {
    /**
     * A BaseActivity with a stock layout and empty setup hooks, enough to serve as the check's
     * activity.
     */
    class Host : BaseActivity() {
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun initViews() {}
        override fun initData() {}
    }

    /** Another app's documents: serves [file], keeping the descriptor it handed out. */
    class Docs : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        /**
         * Every URI and mode opens the same file read-only; opened is overwritten on each call, so
         * it holds the last descriptor handed out.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).also { opened = it }

        companion object {
            /**
             * Static because Robolectric creates the provider instance itself; the test must set
             * file before the provider is asked to open it.
             */
            lateinit var file: File
            var opened: ParcelFileDescriptor? = null
        }
    }

    /** The size check of a shared document lets go of the descriptor it opened. */
    @Test
    fun theCheckClosesTheDocumentItOpened() {
        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        // Three bytes of content, so the check must report the document as not empty.
        Docs.file = File(activity.cacheDir, "shared.pdf").apply { writeText("pdf") }
        Robolectric.setupContentProvider(Docs::class.java, "docs.test")
        assertFalse(runBlocking { isThirdPartFileEmpty(activity, Uri.parse("content://docs.test/shared.pdf")) })
        // The !! fails if the provider was never asked for the file; valid() turns false once the
        // descriptor has been closed.
        assertFalse(Docs.opened!!.fileDescriptor.valid())
    }
}
