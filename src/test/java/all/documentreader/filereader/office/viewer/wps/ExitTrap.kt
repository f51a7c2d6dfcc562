package all.documentreader.filereader.office.viewer.wps

import org.junit.rules.ExternalResource
import java.security.Permission

/**
 * The viewers' integrity checks end the process on this unsigned build. Under test the exit is
 * turned into an [Exit] thrown where the check ends, so the check still fails (nothing after it
 * runs) while the test JVM lives on; a test then drives the screen's parts that come before it.
 */
class ExitTrap : ExternalResource() {
    class Exit(status: Int) : SecurityException("exit $status")

    /** A check asked to end the process (also where its Exit was thrown on another path, e.g. a coroutine). */
    @Volatile var exited = false

    override fun before() {
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) {
                exited = true
                throw Exit(status)
            }
        })
    }

    override fun after() {
        @Suppress("DEPRECATION")
        System.setSecurityManager(null)
    }

    /** Runs [block]; true when an integrity check ended it. */
    fun endedByCheck(block: () -> Unit): Boolean = try {
        block(); exited
    } catch (t: Throwable) {
        generateSequence(t) { it.cause }.any { it is Exit } || throw t
    }
}

/** Runs the main looper until [done] holds (work handed to background threads comes back to it). */
fun awaitMain(timeoutMs: Long = 15000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}

/** A fresh folder for a test's files. */
fun testDir(): java.io.File = kotlin.io.path.createTempDirectory("tview").toFile()

/** Measures and lays out [activity]'s content at a phone's size (a screen stopped by a check gets no layout pass). */
fun layOut(activity: android.app.Activity) {
    val root = activity.findViewById<android.view.View>(android.R.id.content)!!
    val spec = { px: Int -> android.view.View.MeasureSpec.makeMeasureSpec(px, android.view.View.MeasureSpec.EXACTLY) }
    root.measure(spec(1080), spec(1920))
    root.layout(0, 0, 1080, 1920)
}
