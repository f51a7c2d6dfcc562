/*
 * Opens the sort sheet on a freshly started MainActivity and checks which of its two radio icons
 * shows as on, first for the stored default and then after switching the order. PrefStore's
 * singleton is cleared before the activity starts, so the default order applies. The sheet's
 * content is set up inside the exit trap, which reports how that call ends.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import app.filedata.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The file lists' sort sheet marks the stored order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class SortDialogTest {
    /**
     * The rule backs endedByCheck, which reports whether the wrapped call was ended by the
     * signature check.
     */
    @get:Rule val exitTrap = ExitTrap()

    @Test
    fun sheetMarksTheStoredOrder() {
        AppTestState.freshFolders()
        // Drops the cached PrefStore so the stored order is read fresh and the default applies.
        AppTestState.clearStatic(PrefStore::class.java, "instance")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = SortDialog(activity, null)
        // the sheet marks its rows, then its signature check ends it on this unsigned build
        assertTrue(exitTrap.endedByCheck { dialog.setUpContent() })
        // The on icon resolves to a plain colour here, so a row counts as marked when its icon's
        // colour equals this one.
        val on = (activity.getDrawable(R.drawable.ic_radio_on) as ColorDrawable).color
        val marked = { id: Int -> (dialog.findViewById<ImageView>(id)!!.drawable as ColorDrawable).color == on }

        assertEquals("des", dialog.sortOrder) // newest first, the stored default
        assertEquals(listOf(false, true), listOf(marked(R.id.sort_asc_icon), marked(R.id.sort_des_icon)))
        dialog.sortOrder = "" // ascending, as its row picks it
        // updateSortUi repaints both icons from the current sortOrder.
        dialog.updateSortUi()
        assertEquals(listOf(true, false), listOf(marked(R.id.sort_asc_icon), marked(R.id.sort_des_icon)))
    }
}
