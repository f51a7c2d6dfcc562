/*
 * Robolectric tests that start SplashActivity with a launcher or VIEW intent and check which page
 * it opens next, and what it passes to that page. Each test first seeds two flags in separate
 * preference stores: the chosen language and the finished onboarding. nextPage then steps the main
 * looper until the splash starts another activity. The static AppConfig fields are reset before
 * every test, because the tests read downloadTask afterwards. Some tests then build MainActivity
 * from the splash's intent to follow the file further.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.awaitMain
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.openOfficeViewer
import all.documentreader.filereader.office.viewer.wps.wps.shownText
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.filedata.AppConfig
import app.filedata.PrefStore
import app.pages.decor.ToastUtils
import core.AppPrefs
import prefs.KeyValueStore
import guide.GuideState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** The launcher's start: the splash waits out its (never filling) ad and hands on to the next page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ProApplication::class)
class SplashActivityTest {
    /**
     * The rule also opens the office viewer in the text-file test, so that test reaches the viewer
     * through it.
     */
    @get:Rule val exitTrap = ExitTrap()
    /**
     * A getter, so each access reads the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication() as ProApplication

    @Before
    fun storage() {
        // Gives Environment.getExternalStorageDirectory a folder, so the tests can write the files
        // they hand to the splash.
        ShadowEnvironment.addExternalDir("storage")
        // AppConfig holds static state, so it is reset here and every test starts from the same
        // values.
        AppConfig.initialized = false
        // The missing-file test asserts that downloadTask is still null, so no task may carry over
        // from an earlier test.
        AppConfig.downloadTask = null
    }

    /** Whether a language was chosen on an earlier run, and the onboarding seen. */
    private fun earlierRun(done: Boolean) {
        // The language flag lives in PrefStore and the onboarding flag in KeyValueStore, so both
        // are set to make the run's history consistent.
        PrefStore.putBoolean(PrefStore.get(context), AppPrefs.KEY_LANGUAGE_SET, done)
        KeyValueStore.get(context).putBoolean(GuideState.KEY_GUIDE_DONE, done)
    }

    /**
     * Polls up to 100 rounds; each round advances the main looper 100 ms and then sleeps 20 ms of
     * real time. That is 10 s of looper time at most, and null if nothing started, which makes the
     * callers' class-name asserts fail.
     */
    private fun nextPage(intent: Intent): Intent? {
        val activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        repeat(100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // Peek leaves the intent in the queue, and returning from inside repeat ends the whole
            // function.
            shadowOf(activity).peekNextStartedActivity()?.let { return it }
            // The real-time sleep lets background threads move on between looper steps.
            Thread.sleep(20)
        }
        return null
    }

    /**
     * Carries no data, so the splash takes its plain start path rather than a file hand-over.
     */
    private fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    @Test
    fun firstRunOpensLanguagePage() {
        earlierRun(false)
        val next = nextPage(launcherIntent())
        assertEquals(SelectLanActivity::class.java.name, next?.component?.className)
    }

    /** The onboarding, once ended (its skip), is not shown again: a later run opens the main screen. */
    @Test
    fun laterRunAfterTheOnboardingOpensMainScreen() {
        // Starts with no onboarding done; the next line then marks only the language as chosen.
        earlierRun(false)
        PrefStore.putBoolean(PrefStore.get(context), AppPrefs.KEY_LANGUAGE_SET, true)
        // The extra opens the onboarding at page index 1 rather than at its first page.
        val guide = Intent(context, GuideBActivity::class.java).putExtra(OnboardingActivity.EXTRA_START_PAGE, 1)
        val onboarding = Robolectric.buildActivity(GuideBActivity::class.java, guide).setup().get()
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        // The skip click is what records the onboarding as done, so the splash built next reads
        // that record.
        onboarding.findViewById<View>(R.id.tv_skip).performClick()

        val next = nextPage(launcherIntent())
        assertEquals(MainActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun viewIntentHandsTheFileToMainScreen() {
        earlierRun(true)
        val file = File(Environment.getExternalStorageDirectory(), "report.pdf").apply {
            parentFile?.mkdirs()
            // A minimal PDF header and end marker, so the file exists and is not empty.
            writeText("%PDF-1.4\n%%EOF\n")
        }
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf")
        val next = nextPage(view)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // The file's URI is passed on as a string extra, not as the intent's data.
        assertEquals(Uri.fromFile(file).toString(), next?.getStringExtra(MainActivity.EXTRA_URI))
        // The splash sets a download task for a file that exists; the missing-file test checks the
        // opposite.
        assertNotNull(AppConfig.downloadTask)
    }

    /** A text file handed by another app: the main screen opens it in the office viewer, which shows its lines. */
    @Test
    fun viewIntentOfATextFileOpensItInTheOfficeViewer() {
        earlierRun(true)
        val file = File(Environment.getExternalStorageDirectory(), "notes.txt").apply {
            parentFile?.mkdirs()
            writeText("golf line\nhotel line")
        }
        // The intent the splash started is reused as is, so MainActivity sees exactly what the
        // splash handed over.
        val main = Robolectric.buildActivity(MainActivity::class.java, nextPage(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain"))).setup().get()
        var viewer: Intent? = null
        // awaitMain repeats the check until it returns true; the lambda stores the started intent
        // for the asserts below.
        assertTrue(awaitMain { viewer = shadowOf(main).nextStartedActivity; viewer != null })
        assertEquals(WPSViewer2Activity::class.java.name, viewer!!.component?.className)
        val shown = exitTrap.openOfficeViewer(file, viewer!!)
        assertTrue(awaitMain { "golf line\nhotel line" in shownText(shown) })
    }

    /** A missing file handed by another app: the main screen has nothing to open and tells so. */
    @Test
    fun viewIntentOfMissingFileOpensMainScreenThatTellsSo() {
        earlierRun(true)
        val missing = Uri.fromFile(File(Environment.getExternalStorageDirectory(), "gone.pdf"))
        val next = nextPage(Intent(Intent.ACTION_VIEW).setDataAndType(missing, "application/pdf"))
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // No download task is set up when the file is not there.
        assertNull(AppConfig.downloadTask)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // the toast's view is dropped once it shows: its text is read while it waits to show
        var told: String? = null
        repeat(100) {
            // Only the first text found is kept; later rounds keep stepping the looper so the
            // toast gets to show.
            if (told == null) told = ToastUtils.currentToast?.view?.findViewById<TextView>(R.id.textView)?.text?.toString()
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        }
        assertEquals(main.getString(R.string.file_preview_file_not_found), told)
        // The toast ToastUtils tracks is the same object Robolectric recorded as the latest one.
        assertSame(ToastUtils.currentToast, ShadowToast.getLatestToast())
    }
}
