/*
 * Base bottom-sheet dialog that opens fully expanded and styles the navigation bar to match night
 * mode and orientation. Subclasses supply the layout and hooks, and initialize calls getMaxHeight,
 * setContentView and configure in that order. show expands the sheet, applies bar styling and,
 * outside portrait, narrows the sheet to the shorter screen side. From API 35, setBarColor paints
 * tagged placeholder views in the decor view and installs a SheetInsetsListener, which dismiss
 * removes again.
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
import androidx.core.content.ContextCompat
import app.runner.InsetsBridge
import app.runner.LightBarHelper
import androidx.core.view.children
import app.runner.WindowEdgeHelper
import app.runner.WindowInsetsHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class EdgeToEdgeDialog(@JvmField val activity: Activity) :
    BottomSheetDialog(activity, R.style.BaseAlertDialog) {

    val edgeToEdge: Boolean = true
    /**
     * VANILLA_ICE_CREAM is API 35, and only from there on are bars painted through placeholder
     * views instead of Window.navigationBarColor.
     */
    val apiSupportsInsets: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
    var lightBars: Boolean = true
    /**
     * These tags let later calls find placeholder views already in the decor view and reuse them
     * instead of adding duplicates.
     */
    val statusBarTag: String = "StatusBarPlaceholder"
    val navigationBarTag: String = "NavigationBarPlaceholder"

    abstract fun getLayoutId(): Int
    abstract fun configure()
    abstract fun getMaxHeight()


    fun initialize() {
        lightBars = lightBars
        getMaxHeight()
        // configure runs after setContentView, so views in the layout can already be looked up.
        setContentView(getLayoutId())
        configure()
    }

    override fun show() {
        // A finishing activity can no longer host a new window, so showing is skipped.
        if (activity.isFinishing) return
        try {
            super.show()
            // Setting STATE_EXPANDED keeps the sheet from opening at its collapsed peek height.
            findViewById<android.widget.FrameLayout>(R.id.design_bottom_sheet)?.let { sheetView ->
                BottomSheetBehavior.from(sheetView).state = BottomSheetBehavior.STATE_EXPANDED
            }
            applySystemBarStyle()
            // Any orientation other than portrait limits the sheet width, and applySheetWidth also
            // repeats the bar styling.
            if (activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                applySheetWidth()
            }
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
            // Only the API 35 path in setBarColor installs the insets listener, so only then is it
            // cleared.
            if (edgeToEdge && apiSupportsInsets) {
                window?.decorView?.let { decor ->
                    InsetsBridge.Impl.setListener(decor, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun applySystemBarStyle() {
        val ctx = activity
        try {
            val isDark = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            val isPortrait = ctx.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            // In dark theme or landscape, the light navigation bar appearance is cleared so its
            // icons draw light. In portrait with a light theme it is set, so the icons draw dark
            // on the white bar.
            if (isDark || !isPortrait) {
                window?.let { windowRef ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // From API R the insets controller is used. Older versions edit the
                        // systemUiVisibility flags, where the light navigation bar flag exists
                        // only from O.
                        windowRef.decorView.windowInsetsController?.let { WindowInsetsHelper.clearLightNavigationBars(it) }
                    } else {
                        val decorView = windowRef.decorView
                        var flags = decorView.systemUiVisibility
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            flags = flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                        }
                        decorView.systemUiVisibility = flags
                    }
                    setBarColor(windowRef, if (isDark) ContextCompat.getColor(ctx, R.color.black2) else Color.parseColor(AppHelper.decodeString("", "")))
                }
            } else {
                window?.let { windowRef ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        windowRef.decorView.windowInsetsController?.let { LightBarHelper.setLightNavigationBars(it) }
                    } else {
                        val decorView = windowRef.decorView
                        var flags = decorView.systemUiVisibility
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        }
                        decorView.systemUiVisibility = flags
                    }
                    // Before O the dark navigation icon flag is never set, so judgeColor is used
                    // there in place of white.
                    setBarColor(windowRef, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Color.WHITE
                    } else {
                        ContextCompat.getColor(ctx, R.color.judgeColor)
                    })
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun applySheetWidth() {
        try {
            applySystemBarStyle()
            findViewById<android.widget.FrameLayout>(R.id.design_bottom_sheet)?.let { container ->
                (container.layoutParams as? ViewGroup.LayoutParams)?.let { params ->
                    val resources = container.context.resources
                    val widthPixels = resources.displayMetrics.widthPixels
                    val heightPixels = resources.displayMetrics.heightPixels
                    // The width becomes the shorter screen side; for example, 2400 x 1080 in
                    // landscape gives a sheet 1080 px wide.
                    params.width = if (widthPixels > heightPixels) heightPixels else widthPixels
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun setBarColor(window: Window, color: Int) {
        // Below API 35, the window's navigation bar color is set directly and no placeholders are
        // used.
        if (!apiSupportsInsets) {
            window.navigationBarColor = color
            return
        }

        val decorView = window.decorView as? ViewGroup ?: return
        val navBarView = decorView.findViewWithTag<View?>(navigationBarTag)
        // If a view with the navigation tag is found anywhere in the decor tree, only its color
        // changes and no new listener is installed.
        if (navBarView != null) {
            navBarView.setBackgroundColor(color)
            return
        }

        if (!apiSupportsInsets || decorView == null) return
        // Windows laid out with FLAG_LAYOUT_NO_LIMITS get no placeholders and no listener.
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) return
        WindowEdgeHelper.prepare(window)

        // Reuse placeholder views for the system bars when they are already attached.
        var statusPlaceholder = decorView.children.firstOrNull { it.tag == statusBarTag }
        if (statusPlaceholder == null) {
            statusPlaceholder = View(window.context).apply { tag = statusBarTag }
        }
        var navPlaceholder = decorView.children.firstOrNull { it.tag == navigationBarTag }
        if (navPlaceholder == null) {
            navPlaceholder = View(window.context).apply { tag = navigationBarTag }
        }

        // The status placeholder is inserted at index 0, so it draws beneath the existing content.
        // The navigation placeholder is appended last, so it draws above that content.
        if (decorView.indexOfChild(statusPlaceholder) == -1) {
            decorView.addView(statusPlaceholder, 0)
        }
        navPlaceholder.setBackgroundColor(color)
        if (decorView.indexOfChild(navPlaceholder) == -1) {
            decorView.addView(navPlaceholder)
        }
        // The listener receives both placeholders and the lightBars flag, and dismiss later sets
        // it back to null.
        InsetsBridge.Impl.setListener(decorView, SheetInsetsListener(decorView, this, statusPlaceholder, navPlaceholder, lightBars))
    }
}
