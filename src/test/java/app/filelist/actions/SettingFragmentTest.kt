package app.filelist.actions

import all.documentreader.filereader.office.viewer.AppTestState
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtils
import adapter.FeatureAdapter
import all.documentreader.filereader.office.viewer.adapter.RecommendPagerAdapter
import androidx.viewpager2.widget.ViewPager2
import app.dialog.FolderListDialog
import app.dialog.OnboardingDialog
import app.permission.SelectionPanel
import app.dialog.RecommendBottomDialog
import app.pages.decor.ToastUtils
import app.dialog.ThemeDialog
import app.settings2.SettingsStore
import locale.AppLanguage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale

/** The settings tab: the theme row sets the app's night mode, the language row restarts the main screen in the language picked, More tools and Home screen widget open their sheets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class SettingFragmentTest {
    private val defaultLocale = Locale.getDefault()

    @Before
    fun setUp() {
        AppTestState.freshFolders()
        AppTestState.freshPrefs()
        SettingsStore.instance = null
        LocaleUtils.cachedLanguage = null
        // AppCompat keeps every live activity's delegate in a static set, which a night-mode change
        // recreates: earlier tests' activities leave the set.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<*>).clear()
    }

    @After
    fun tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        Locale.setDefault(defaultLocale)
        LocaleUtils.cachedLanguage = null
    }

    /** Runs the main looper, with the frames (layout passes) due in the next 100 ms. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun openSettings(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_tab_settings).performClick()
        idle()
        return activity
    }

    /** Opens the settings tab and taps its row [rowId]: the main screen and the dialog that the row shows. */
    private fun tapSettingsRow(rowId: Int): Pair<MainActivity, Dialog> {
        val activity = openSettings()
        activity.findViewById<View>(rowId).performClick()
        idle()
        return activity to ShadowDialog.getLatestDialog()
    }

    /** Taps row [position] of a dialog's list. */
    private fun tapRow(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun themeRowSwitchesTheAppToDarkMode() {
        val (activity, shown) = tapSettingsRow(R.id.theme)
        val fragment = activity.settingFragment!!
        val dialog = shown as ThemeDialog
        assertTrue(dialog.isShowing)

        tapRow(dialog.findViewById(R.id.theme_options)!!, 2)
        dialog.findViewById<View>(R.id.theme_ok)!!.performClick()
        idle()

        assertFalse(dialog.isShowing)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(2, SettingsStore.getInstance(activity).getStoredValue())
        assertEquals(activity.getString(R.string.day_mode), fragment.themeLabel!!.text.toString())
    }

    @Test
    fun languageRowSavesTheLanguageAndRestartsTheMainScreen() {
        val (activity, shown) = tapSettingsRow(R.id.button_split)
        val dialog = shown as FolderListDialog
        val row = dialog.adapter!!.languages.indexOf(AppLanguage.DE)
        val list = dialog.findViewById<RecyclerView>(R.id.rv_language)!!
        tapRow(list, row)
        idle()
        // the chosen row's check looks apart from its neighbour's
        val check = { p: Int -> (list.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<ImageView>(R.id.languageCheck).drawable.current as GradientDrawable).color }
        assertNotEquals(check(row - 1), check(row))
        dialog.findViewById<View>(R.id.btn_language_ok)!!.performClick()
        idle()

        assertEquals(AppLanguage.DE, LocaleUtils.getSavedLocale(activity))
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra(MainActivity.LAUNCH_EXTRA, false))
    }

    /** "More tools" opens its sheet: the pager's first page lists three tools, each with its icon and words (its view, bound again to the second page, that page's); a tap reaches the sheet's listener (no store here: its toast). */
    @Test
    fun moreToolsSheetListsItsToolsAndATapReachesItsListener() {
        val (activity, shown) = tapSettingsRow(R.id.favorite_all)
        val dialog = shown as RecommendBottomDialog
        assertEquals("Recommended for you", dialog.findViewById<TextView>(R.id.SA_res_previewCopyButton)!!.text.toString().trim())
        val pages = (dialog.findViewById<ViewPager2>(R.id.pointPagerIndicator)!!.getChildAt(0) as RecyclerView)
        val page = (pages.findViewHolderForAdapterPosition(0) as RecommendPagerAdapter.PagerViewHolder).listView
        val rows = (0 until 3).map { page.findViewHolderForAdapterPosition(it) as FeatureAdapter.FeatureViewHolder }
        assertEquals((1..3).map { "Recommended tool $it" }, rows.map { it.title.text.toString() })
        assertEquals((1..3).map { "What recommended tool $it does" }, rows.map { it.desc.text.toString() })
        assertTrue(rows.all { it.icon.drawable != null && it.itemView.isShown })

        rows[0].itemView.performClick()
        val toast = ToastUtils.currentToast!!.view!!.findViewById<TextView>(R.id.textView)
        assertEquals(activity.getString(R.string.load_file_error_no_access), toast.text.toString())

        // the first page's view, bound again to the second page as the pager reuses it, lists that page's tools
        val pageView = pages.findViewHolderForAdapterPosition(0)!!
        (pages.adapter as RecommendPagerAdapter).onBindViewHolder(pageView, 1)
        assertEquals(dialog.items.subList(3, 6), (page.adapter as FeatureAdapter).items)

        val cancel = dialog.findViewById<TextView>(R.id.buttonCancel)!!
        assertEquals(activity.getString(R.string.cancel), cancel.text.toString())
        assertTrue(dialog.isShowing)
        cancel.performClick()
        assertFalse(dialog.isShowing)
    }

    /** The "More tools" sheet closed by its cancel tells its listener once. */
    @Test
    fun moreToolsSheetClosedTellsItsListenerOnce() {
        var told = 0
        val dialog = RecommendBottomDialog(openSettings(), object : RecommendBottomDialog.DismissListener {
            override fun onDismissed() { told++ }
        })
        dialog.initialize()
        dialog.show()
        dialog.findViewById<View>(R.id.buttonCancel)!!.performClick()
        idle()
        assertEquals(1, told)
    }

    /** "Home screen widget" opens its sheet, laid out with its pager's pages, showing its first step's words; continue asks for the shortcut permission (none here). */
    @Test
    fun homeScreenWidgetSheetShowsItsFirstStepAndContinueGoesOn() {
        val (activity, shown) = tapSettingsRow(R.id.delete_files)
        val dialog = shown as OnboardingDialog
        assertEquals(activity.getString(R.string.home_settings_title), dialog.primaryLabel!!.text.toString())
        assertEquals(activity.getString(R.string.onboard_button_next), dialog.secondaryLabel!!.text.toString())
        assertTrue(dialog.findViewById<ImageView>(R.id.close)!!.drawable != null)
        val pages = dialog.findViewById<ViewPager2>(R.id.view_pager)!!.getChildAt(0) as RecyclerView
        assertTrue(pages.findViewHolderForAdapterPosition(0)!!.itemView.isShown)

        val next = dialog.findViewById<TextView>(R.id.continue_action)!!
        assertEquals(activity.getString(R.string.onboarding_start), next.text.toString())
        next.performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(ShadowDialog.getLatestDialog().let { it is SelectionPanel && it.isShowing })
    }

    @Test
    fun versionRowShowsTheVersionFromTheConfig() {
        val activity = openSettings()
        assertEquals("Version 1.0.1", activity.findViewById<TextView>(R.id.white_icons).text.toString())
    }

    @Test
    fun versionRowAsksPlayForAnUpdateAndTheAnswerEndsTheCheck() {
        val activity = openSettings()
        val fragment = activity.settingFragment!!
        AppTestState.fakePlay(activity).setUpdateNotAvailable()
        activity.findViewById<View>(R.id.shortVersion).performClick()
        // the click marks the check as running; Play's answer, handed back through the update
        // manager's callback, clears the mark
        assertTrue(fragment.pendingRefresh)
        idle()
        assertFalse(fragment.pendingRefresh)
    }
}
