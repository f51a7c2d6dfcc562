package scanbase

import android.os.Bundle
import app.ui2.BaseActivity

/** Base of the scan screens: a window set-up hook, and a hook that hands on the photos a screen leaves unused. */
abstract class BaseScanActivity : BaseActivity() {
    /** Set when the process was restarted and the scan data is gone. */
    var processRestarted = false

    /** Cleared by the camera screen before it is created; nothing in the app reads it yet. */
    var autoInit = true

    open fun getLayoutResId(): Int = 0

    override fun getLayoutId(): Int = getLayoutResId()

    open fun initWindow() {}

    override fun initData() {}

    open fun saveUnusedPhotos() {}

    fun applyStatusBarColor(color: Int, lightIcons: Boolean) {
        setStatusBarColor(color)
        window?.let { androidx.core.view.WindowCompat.getInsetsController(it, it.decorView).isAppearanceLightStatusBars = lightIcons }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initWindow()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        saveUnusedPhotos()
        super.onDestroy()
    }
}
