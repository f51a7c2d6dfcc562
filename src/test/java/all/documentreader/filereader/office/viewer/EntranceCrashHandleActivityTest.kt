/*
 * Each test builds the crash activity through Robolectric's full lifecycle, takes the alert dialog
 * it shows, presses one of its buttons and reads the intent the activity then starts. The cached
 * language is cleared before each test, so the dialog uses the default language ("Tip", "Install")
 * unless a test sets one.
 */
package all.documentreader.filereader.office.viewer

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.zaldadex.pdfscanner.loglib.LogFileHelper
import java.io.File
import app.common.LocaleUtils
import locale.AppLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The crash page: a dialog in the app's language asks to reinstall from the store or to write feedback (a mail with the crash log). */
@RunWith(RobolectricTestRunner::class)
class EntranceCrashHandleActivityTest {
    /**
     * The cached language is static, so a language set by the language test would otherwise carry
     * over into later tests and change the dialog's words.
     */
    @Before
    fun noCachedLanguage() {
        LocaleUtils.cachedLanguage = null
    }

    @Test
    fun installOpensStorePage() {
        val activity = Robolectric.buildActivity(EntranceCrashHandleActivity::class.java).setup().get()
        // The latest dialog is the one this activity showed on setup; the cast fails the test if
        // it is not a framework AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Tip", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Work posted by the click runs only when the main looper is idled, so the started intent
        // can be read only after this step.
        ShadowLooper.idleMainLooper()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=" + activity.packageName, store.dataString)
        // Pressing install also closes the crash page, so the user is sent to the store and not
        // left on the dialog.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun textFollowsTheChosenLanguage() {
        val expected = mapOf(
            AppLanguage.DE to "Installieren", AppLanguage.FIL to "I-install",
            AppLanguage.UK to "Встановіть", AppLanguage.PL to "Instaluj", AppLanguage.ZH_CN to "安装"
        )
        // A new activity is built for each language after the cache is set, because the label
        // follows the language in force when the activity is created; the language's name is the
        // failure message, so a wrong label names its language.
        for ((language, install) in expected) {
            LocaleUtils.cachedLanguage = language
            val activity = Robolectric.buildActivity(EntranceCrashHandleActivity::class.java).setup().get()
            assertEquals(language.name, install, activity.positiveLabel)
        }
    }

    @Test
    fun feedbackSendsTheMailWithTheCrashLog() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The crash log must be in the log folder before the activity starts, or the mail would
        // have nothing to attach.
        File(LogFileHelper.getLogDir(app) + "/crash.log").writeText("java.lang.IllegalStateException: at start")
        val activity = Robolectric.buildActivity(EntranceCrashHandleActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        // The mail is started for a result, so it appears in the for-result record, not in the
        // plain started-activity list.
        val mail = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.intent.action)
        val log = mail.intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.single()
        assertEquals(activity.packageName + ".provider", log.authority)
        // The attachment goes out as a content Uri of the app's own provider, and its path is the
        // provider's name for the file, not the folder's path on disk.
        assertEquals("/app_cache/crash/crash.log", log.path)
    }
}
