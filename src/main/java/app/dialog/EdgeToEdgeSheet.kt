/*
 * A bottom-sheet dialog base that inflates a subclass layout, opens it fully expanded, and styles
 * the navigation bar for light or dark mode and orientation. setUpContent calls the subclass hooks
 * in order around setContentView. On Android 15 and later, a tagged placeholder view in the decor
 * view carries the bar colour, and dismiss detaches the insets listener installed for it. Earlier
 * versions set the window's navigation bar colour directly.
 */
package app.dialog

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.runner.LightBarsHelper
import app.runner.ViewInsetsCompat
import app.runner.WindowHelper
import app.runner.WindowInsetsHelper
import androidx.core.view.children
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class EdgeToEdgeSheet(
    private val edgeToEdge: Boolean,
    private val activity: Activity,
) : BottomSheetDialog(activity, 2131820555) {
    /**
     * Captured once, on the first show, before super.show runs.
     */
    private var savedWindowAnimations: Int? = null
    private var lightNavigationBar: Boolean = true
    /**
     * These tags mark the placeholder views, so later calls find and reuse them rather than adding
     * another pair.
     */
    val statusBarTag = "StatusBarPlaceholder"
    val navigationBarTag = "NavigationBarPlaceholder"
    private val isAndroid15OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM

    /**
     * Null makes landscape width fall back to the shorter screen side, while a subclass value caps
     * landscape width instead.
     */
    open fun getMaxWidth(): Int? = null

    abstract fun getLayoutId(): Int

    abstract fun prepareViews()

    abstract fun bindContent()

    /**
     * Restyles the bars, then sets the sheet width. In portrait, or with no max width, it uses the
     * shorter display side, e.g. 2340x1080 gives 1080. In landscape with a max of 600 on a
     * 2340-wide display, it gives 600. A missing sheet container skips resizing, and thrown errors
     * are printed and ignored.
     */
    fun adjustWidth() {
        try {
            applySystemBarStyle()
            val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT || getMaxWidth() == null) {
                    it.layoutParams?.let { lp ->
                        val screenWidth = it.context.resources.displayMetrics.widthPixels
                        val screenHeight = it.context.resources.displayMetrics.heightPixels
                        lp.width = if (screenWidth > screenHeight) screenHeight else screenWidth
                    }
                } else {
                    it.layoutParams?.let { lp ->
                        val screenWidth = it.context.resources.displayMetrics.widthPixels
                        lp.width = Math.min(screenWidth, getMaxWidth()!!)
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun setNavigationBarColorCompat(window: Window, color: Int) {
        if (isAndroid15OrLater) {
            val decor = window.decorView
            if (decor is ViewGroup) {
                // A placeholder already exists from an earlier call, so only its colour changes
                // and the listener is not reinstalled.
                val existing = decor.findViewWithTag<View>(navigationBarTag)
                if (existing != null) {
                    existing.setBackgroundColor(color)
                    return
                }
                val extendIntoNavigation = lightNavigationBar
                if (isAndroid15OrLater) {
                    val root = window.decorView
                    // Placeholders are added only when the window lacks FLAG_LAYOUT_NO_LIMITS;
                    // with that flag set, this call applies no colour.
                    if (root != null && (window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
                        WindowHelper.prepareForInsets(window)
                        (root as? ViewGroup)?.let { viewGroup ->
                            // Reuse existing bar placeholders or create new ones
                            val statusPlaceholder = viewGroup.children.firstOrNull { it.tag == statusBarTag } ?: View(window.context).also {
                                it.tag = statusBarTag
                            }
                            val navigationPlaceholder = viewGroup.children.firstOrNull { it.tag == navigationBarTag } ?: View(window.context).also {
                                it.tag = navigationBarTag
                            }
                            // The status placeholder goes at index 0, so it is drawn beneath the
                            // content, while the navigation placeholder is appended after it.
                            if (viewGroup.indexOfChild(statusPlaceholder) == -1) {
                                viewGroup.addView(statusPlaceholder, 0)
                            }
                            navigationPlaceholder.setBackgroundColor(color)
                            if (viewGroup.indexOfChild(navigationPlaceholder) == -1) {
                                viewGroup.addView(navigationPlaceholder)
                            }
                            // Installs WindowInsetsApplier on the decor view with both
                            // placeholders; dismiss removes it again.
                            ViewInsetsCompat.setOnApplyListener(root, WindowInsetsApplier(root, this, statusPlaceholder, navigationPlaceholder, extendIntoNavigation, 0))
                        }
                    }
                }
            }
        } else {
            // Before Android 15, the colour goes straight to the window, with no placeholder
            // views.
            @Suppress("DEPRECATION")
            window.navigationBarColor = color
        }
    }

    /**
     * Light bars are chosen only in light mode and portrait, and dark mode or landscape clears
     * them. Light bars use the insets controller from Android R, the light-navigation flag on O
     * through Q, and leave the flags unchanged below O.
     */
    open fun applySystemBarStyle() {
        try {
            val currentNightMode = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val isDarkMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES
            val isPortrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            val lightBars = !isDarkMode && isPortrait
            this.window?.let { w ->
                if (lightBars) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        w.decorView.windowInsetsController?.let { LightBarsHelper.setLightBars(it) }
                    } else {
                        w.decorView.let { v ->
                            var flags = v.systemUiVisibility
                            flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                            } else {
                                flags
                            }
                            v.systemUiVisibility = flags
                        }
                    }
                    // The bar is white from O, where light navigation icons are set above; below
                    // O, the status_bar_color resource is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        setNavigationBarColorCompat(w, Color.WHITE)
                    } else {
                        val statusBarColor = ContextCompat.getColor(activity, R.color.status_bar_color)
                        setNavigationBarColorCompat(w, statusBarColor)
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        w.decorView.windowInsetsController?.let { WindowInsetsHelper.clearLightBars(it) }
                    } else {
                        w.decorView.let { v ->
                            var flags = v.systemUiVisibility
                            flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                            } else {
                                flags
                            }
                            v.systemUiVisibility = flags
                        }
                    }
                    // Dark mode uses black, and light landscape uses the colour parsed from
                    // AppHelper.decodeString. A parse failure is caught below and leaves the bar
                    // colour unchanged.
                    val barColor = if (isDarkMode) ContextCompat.getColor(activity, R.color.black) else Color.parseColor(AppHelper.decodeString("", ""))
                    setNavigationBarColorCompat(w, barColor)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The listener is cleared after super.dismiss, and only for edge-to-edge sheets on Android 15
     * and later.
     */
    override fun dismiss() {
        try {
            super.dismiss()
            if (edgeToEdge && isAndroid15OrLater) {
                this.window?.decorView?.let {
                    ViewInsetsCompat.setOnApplyListener(it, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * prepareViews runs before the layout is set and bindContent after it, so only bindContent can
     * find views from getLayoutId.
     */
    open fun setUpContent() {
        this.lightNavigationBar = lightNavigationBar
        prepareViews()
        setContentView(getLayoutId())
        bindContent()
    }

    override fun show() {
        // Nothing is shown for a finishing activity.
        if (activity.isFinishing) return
        try {
            if (this.savedWindowAnimations == null) {
                this.savedWindowAnimations = this.window?.attributes?.windowAnimations
            }
            super.show()
            val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                // Forces the sheet fully open rather than at its peek height.
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
            applySystemBarStyle()
            // Width is adjusted only in landscape, so portrait keeps the default width.
            if (activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                adjustWidth()
            }
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
