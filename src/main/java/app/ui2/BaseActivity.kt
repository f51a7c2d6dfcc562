/*
 * Base for activities that is itself a coroutine scope backed by a main-thread MainScope,
 * cancelled in onDestroy. The base context is wrapped by LocaleUtils before attachment. onCreate
 * calls setupStatusBar, setContentView with getLayoutId, initViews and initData in that order, so
 * subclasses may touch views in initViews. isStopped and isResumed mirror the start/stop and
 * resume/pause lifecycle.
 */
package app.ui2

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.common.LocaleUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    val scope: CoroutineScope = MainScope()
    /**
     * Reading scope's context means coroutines launched on the activity and on scope share one
     * Job, so the cancel in onDestroy ends both.
     */
    final override val coroutineContext: CoroutineContext get() = scope.coroutineContext
    /**
     * True before onStart and again after onStop.
     */
    var isStopped = true
    // A field for the Java callers; Activity holds a hidden isResumed() that a getter would clash with.
    @JvmField
    var isResumed = false

    companion object {
        const val DEFAULT_MODE = 0
    }

    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun initData()


    fun setNavigationBarColor(color: Int) {
        window?.navigationBarColor = color
    }

    fun setStatusBarColor(color: Int) {
        window?.statusBarColor = color
    }

    /** The status bar's colour, with dark icons on it when [lightBar]. */
    fun setStatusBarColor(color: Int, lightBar: Boolean) {
        setStatusBarColor(color)
        window?.let { WindowCompat.getInsetsController(it, it.decorView).isAppearanceLightStatusBars = lightBar }
    }

    /** Colours the system bars; runs before the content view is set. */
    open fun setupStatusBar() {
    }


    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleUtils.updateContextLocale(newBase))
        LocaleUtils.updateContextLocale(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, matching the contract documented on setupStatusBar.
        setupStatusBar()
        setContentView(getLayoutId())
        initViews()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels this activity's scope, which is the same as scope.
        cancel()
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    override fun onResume() {
        isResumed = true
        super.onResume()
    }

    override fun onStart() {
        isStopped = false
        super.onStart()
    }

    override fun onStop() {
        isStopped = true
        super.onStop()
    }
}
