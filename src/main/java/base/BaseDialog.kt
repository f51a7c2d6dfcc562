package base

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

/**
 * A centred dialog on a screen: the subclass names its layout, and the dialog, when it is created,
 * sets its window up, then its dismiss listener, then its views.
 */
abstract class BaseDialog(private val hostActivity: Activity) : Dialog(hostActivity) {

    abstract fun getLayoutId(): Int

    abstract fun setupDismissListener()

    abstract fun initView()

    /** The window's look (bars, colours); the default is a clear, screen-wide window. */
    open fun setupWindow() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupWindow()
        setupDismissListener()
        initView()
    }

    /** Shows the dialog while its screen is alive. */
    fun display() {
        if (hostActivity.isFinishing || hostActivity.isDestroyed) return
        show()
    }
}
