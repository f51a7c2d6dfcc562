/*
 * Adapts EdgeToEdgeSheet for dialogs with text input: the window resizes for the keyboard and
 * starts with it hidden. Subclasses fill setUpWindow and bindViews, which the base prepareViews
 * and bindContent hooks forward to.
 */
package app.dialog

import android.app.Activity
import android.view.WindowManager

abstract class SoftInputDialog(
    val hostActivity: Activity
) : EdgeToEdgeSheet(true, hostActivity) {

    /**
     * The soft input mode is set before super.setUpContent, so it is in place before the base
     * setup runs.
     */
    final override fun setUpContent() {
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        super.setUpContent()
    }

    // The app/dialog3 dialogs fill these two hooks instead of prepareViews and bindContent.
    open fun setUpWindow() {}

    open fun bindViews() {}

    override fun prepareViews() = setUpWindow()

    override fun bindContent() = bindViews()
}
