package all.documentreader.filereader.office.viewer

import all.documentreader.filereader.office.viewer.loadfile.LoadFileRepo
import android.content.Context
import android.os.Looper
import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.app.b.db.AppDatabase
import app.common.PrefsHelper
import app.install.UpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import loadfile.FileRepoState
import org.junit.rules.ExternalResource
import org.junit.rules.TestRule
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration

/**
 * The set-up the app's screen tests share: the folders the app starts with, its process-wide
 * singletons dropped so each test makes its own, and a wait for work handed to other threads.
 */
object AppTestState {
    /**
     * Mends the app's data folder (ProApplication's WebView lock step, its paths hidden, turns the
     * empty folder into a file) and adds the external storage folder.
     */
    fun freshFolders(context: Context = RuntimeEnvironment.getApplication()) {
        context.dataDir.let { if (it.isFile) { it.delete(); it.mkdirs() } }
        ShadowEnvironment.addExternalDir("storage")
    }

    /**
     * [freshFolders], then drops the database and its repository, and (unless [loadFileRepo] is
     * false) the scanned-file list.
     */
    fun freshAppState(context: Context, loadFileRepo: Boolean = true) {
        freshFolders(context)
        AppDatabase.instance = null
        clearStatic(DBDataRepo::class.java, "instance")
        if (loadFileRepo) LoadFileRepo.instance = null
    }

    /**
     * For tests that fill FileRepoState's holder: [freshAppState] and the holder dropped before each
     * test, and the holder dropped again after it (it keeps the context it was made with: the next
     * test makes its own).
     */
    fun freshAppStateRule(): TestRule = object : ExternalResource() {
        override fun before() {
            freshAppState(RuntimeEnvironment.getApplication())
            clearStatic(FileRepoState::class.java, "single")
        }

        override fun after() = clearStatic(FileRepoState::class.java, "single")
    }

    /** The app's preferences object outlives a test's application: a fresh one for this test. */
    fun freshPrefs() = clearStatic(PrefsHelper::class.java, "instance")

    /** Sets the private static [field] of [type] (a singleton's holder) back to null. */
    fun clearStatic(type: Class<*>, field: String) {
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs the main looper until [check] holds, for 10 s at the most. With [stepMs], each round also
     * moves the looper's clock on that far, for work posted with delays.
     */
    fun waitUntil(stepMs: Long = 0, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Play's fake update client in place of [activity]'s; the update manager makes its own once and
     * keeps it. Set before the activity is created, the home screen's own update check asks it.
     */
    fun fakePlay(activity: MainActivity): FakeAppUpdateManager = FakeAppUpdateManager(RuntimeEnvironment.getApplication()).also {
        UpdateManager::class.java.getDeclaredField("appUpdateManager").apply { isAccessible = true }
            .set(activity.updateManager, it)
    }
}
