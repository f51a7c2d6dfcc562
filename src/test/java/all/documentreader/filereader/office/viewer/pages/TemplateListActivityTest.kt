package all.documentreader.filereader.office.viewer.pages

import adapter.TemplateListAdapter
import all.documentreader.filereader.office.viewer.bean.TemplateItem
import android.app.Activity
import all.documentreader.filereader.office.viewer.R
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import app.pages.decor.ToastUtils
import app.common.PrefsHelper
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import app.util.AppUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import server.files.LocalFileServer
import templates.TemplateCleanup
import templates.TemplateJsonFetcher
import java.io.File

/**
 * The template list. Its certificate check ends the run on this unsigned build, so the tests open
 * it the app's way and drive what the check guards: the list from the file server, its adapter,
 * the template tap.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateListActivityTest {
    @get:Rule val exitTrap = ExitTrap()

    @get:Rule
    val folder = TemporaryFolder()

    private fun listActivity(): TemplateListActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TemplateListActivity.start(false, host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(TemplateListActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(TemplateListActivity::class.java, intent).get()
    }

    @Test
    fun templateListIsGroupedUnderItsTypes() {
        val activity = listActivity()
        // the list's field names are hidden strings (all alike): one value per template, its type
        val json = """[{"": 1}, {"": 2}, {"": 1}, {"": 9}]"""
        val (items, tabs) = AppUtils.parseTemplates(activity, json, "1")
        assertEquals(2, tabs.size)
        // each type: its header, then its templates; an unknown type is left out
        assertEquals(listOf(null, "1", "1", null, "2"), items.map { it.templateId })
        assertEquals(tabs[0], items[0].templateTypeName)

        val list = ArrayList(items)
        list.add(TemplateItem(null, 0, null, false, null, null))
        val adapter = TemplateListAdapter(activity, list)
        assertEquals(listOf(0, 1, 1, 0, 1, 2), list.indices.map { adapter.getItemViewType(it) })
        val header = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(header, 0)
        assertEquals(tabs[0], header.itemView.findViewById<TextView>(R.id.txt_template_type).text.toString())
    }

    @Test
    fun listIsNullWhenTheServerCantGiveIt() {
        val activity = listActivity()
        val root = folder.newFolder()
        File(root, "templates.json").writeText("[]")
        LocalFileServer(root).start().use { server ->
            // the fetch's request method is a hidden string on this build: the server is never asked
            PrefsHelper.getInstance(activity).putString(TemplateJsonFetcher.KEY_BASE_URL, server.baseUrl + "templates.json", false)
            assertNull(runBlocking { TemplateCleanup.load(activity) })
        }
    }

    @Test
    fun failedFetchIsToldInAToast() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TemplateListActivity.start(false, host)
        val controller = Robolectric.buildActivity(TemplateListActivity::class.java, shadowOf(host).nextStartedActivity)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val activity = controller.get()
        // the app's start hands the toast helper its toast (ProApplication)
        ToastUtils.currentToast = Toast(activity)
        activity.showLoadError()
        val text = ToastUtils.currentToast?.view?.findViewById<TextView>(R.id.textView)
        assertEquals(activity.getString(R.string.template_load_failed), text?.text?.toString())
    }

    @Test
    fun premiumTemplateOpensPaywallAndFreeOneOpensEditor() {
        ShadowEnvironment.addExternalDir("storage")
        val activity = listActivity()
        activity.openTemplate(TemplateItem("pro1", 1, "Resume", true, null, null), true)
        assertEquals(IapTsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        activity.openTemplate(TemplateItem("free1", 1, "Resume", false, null, null), false)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TemplateEditorActivity::class.java.name, intent.component?.className)
        assertEquals("free1", intent.getStringExtra(TemplateEditorActivity.EXTRA_TEMPLATE_ID))
    }
}
