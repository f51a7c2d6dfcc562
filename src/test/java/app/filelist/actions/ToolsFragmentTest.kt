package app.filelist.actions

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.pdf2word.view.RoundedSquareSectorEraseProgressView
import android.os.Looper
import android.view.View
import app.menu.TagInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The tools tab. Its tool tiles hold RoundedSquareSectorEraseProgressView, whose colour is a hidden
 * string handed to Color.parseColor(""): the tab's list fails when its first tile is made.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class ToolsFragmentTest {
    @Before
    fun setUp() {
        AppTestState.freshFolders()
    }

    @Test
    fun toolsTabFailsOnItsTilesHiddenColour() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val error = runCatching {
            activity.findViewById<View>(R.id.tv_tab_tools).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }.exceptionOrNull()
        // Color.parseColor("") fails on the empty string's first character, in the tile's constructor.
        val root = generateSequence(error) { it.cause }.lastOrNull()
        assertTrue(error.toString(), root is StringIndexOutOfBoundsException)
        assertTrue(root!!.stackTrace.any { it.methodName == "parseColor" })
        assertTrue(root.stackTrace.any { it.className == RoundedSquareSectorEraseProgressView::class.java.name })
    }

    @Test
    fun templatesToolClickOpensTheTemplateList() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The page is made (its items and click handler set) without the layout pass that builds the tiles.
        activity.switchPage(MainActivity.Page.TOOLS, true)
        activity.supportFragmentManager.executePendingTransactions()
        val adapter = activity.toolsFragment!!.adapter!!
        val templates = adapter.items.filterIsInstance<TagInfo>().single { it.count == 11 }

        adapter.clickListener!!.invoke(templates)
        assertEquals(TemplateListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
