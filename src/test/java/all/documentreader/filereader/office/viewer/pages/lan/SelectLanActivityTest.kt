package all.documentreader.filereader.office.viewer.pages.lan

import adapter.LanguageAdapter
import all.documentreader.filereader.office.viewer.R
import android.widget.FrameLayout
import android.widget.TextView
import app.common.LocaleUtils
import app.common.PrefsHelper
import locale.AppLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The language page's list. The page itself ends the run at its signature check on this unsigned
 * build, so its list adapter is driven here.
 */
@RunWith(RobolectricTestRunner::class)
class SelectLanActivityTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshInstall() {
        LocaleUtils.cachedLanguage = null
        // The stripped key "" is shared with the file scan's time stamp (a long); a fresh install holds no value there
        PrefsHelper.getInstance(context).putString("", "", false)
    }

    @Test
    fun listOffersEveryLanguage() {
        val adapter = LanguageAdapter(context)
        assertEquals(AppLanguage.values().size + 1, adapter.itemCount)
        assertEquals(0, adapter.selectedIndex)
        val parent = FrameLayout(context)
        val holder = adapter.onCreateViewHolder(parent, 0)
        adapter.bindViewHolder(holder, 3)
        assertEquals(AppLanguage.DE.localName, holder.itemView.findViewById<TextView>(R.id.itemTitle).text.toString())
        adapter.bindViewHolder(holder, 0)
        assertEquals(context.getString(R.string.language_system_default), holder.itemView.findViewById<TextView>(R.id.itemTitle).text.toString())
    }

    @Test
    fun savedLanguageIsPreselected() {
        LocaleUtils.applyLocale(context, AppLanguage.PL)
        val adapter = LanguageAdapter(context)
        assertEquals(AppLanguage.PL, adapter.languages[adapter.selectedIndex])
        assertTrue(adapter.selectedIndex > 0)
    }
}
