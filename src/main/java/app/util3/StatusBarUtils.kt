/*
 * Controls an activity's system bars: their background colors, whether they use the light
 * appearance, whether they are shown, and whether content is laid out behind them. Each operation
 * branches on the API level, using WindowInsetsController (platform or androidx compat) from API
 * 30 and the legacy systemUiVisibility bit flags below it. Colors go through setStatusBarColor and
 * setNavigationBarColor, which set the window's bar color below API 35 and, from API 35, color
 * tagged placeholder views that addPlaceholderViews inserts into the decor view and wires to an
 * InsetsCallback. Most methods catch what they throw and only print it, so a failure leaves the
 * bars partly configured without telling the caller.
 */
package app.util3

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AllReaderOpenAdActivity
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import androidx.core.content.ContextCompat
import app.base.EdgeToEdgeActivity
import app.insets.InsetsCallback
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.children
import androidx.core.view.ViewCompat
import app.runner.WindowHelper
import app.strings.StringDecoder
object StatusBarUtils {
    // На API 35+ цвета системных панелей рисуются view-заглушками вместо Window.setStatusBarColor/setNavigationBarColor
    val HAS_INSETS_API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
    /**
     * Sets the navigation bar color and switches only the light navigation-bar appearance; the
     * status bar is left alone. From API 30 it also sets system bars behavior value 2 on the
     * compat controller. Below API 30 it ORs in or clears the 0x10 flag on API 26 and up while
     * keeping every other visibility bit, and below API 26 writes the visibility back unchanged.
     */
    @Suppress("DEPRECATION")
    fun applyBarStyle(
        color: Int,
        a: EdgeToEdgeActivity,
        isLight: Boolean,
    ) {
        try {
            val sdk = Build.VERSION.SDK_INT

            setNavigationBarColor(a.window, color)

            if (isLight) {
                if (sdk >= Build.VERSION_CODES.R) {
                    a.window?.apply {
                            // Используем новый WindowInsetsController для Android 11+
                            val controller = WindowInsetsControllerCompat(this, decorView)
                            controller.setSystemBarsBehavior(2)

                            controller.isAppearanceLightNavigationBars = true
                        }
                } else {
                    // Используем флаги SystemUiVisibility для более старых версий
                    val visibility = a.window?.decorView?.systemUiVisibility
                    if (visibility != null) {
                        // A non-null visibility means the window and its decor view existed a
                        // moment earlier, which is what the !! relies on.
                        a.window!!.decorView.systemUiVisibility =
                            if (sdk >= Build.VERSION_CODES.O) {
                                visibility or 0x00000010
                            } else {
                                visibility // На старых версиях SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR недоступен
                            }
                    }
                }
            } else {
                if (sdk >= Build.VERSION_CODES.R) {
                    a.window?.apply {
                            // Используем новый WindowInsetsController для Android 11+
                            val controller = WindowInsetsControllerCompat(this, decorView)
                            controller.setSystemBarsBehavior(2)

                            controller.isAppearanceLightNavigationBars = false
                        }
                } else {
                    // Используем флаги SystemUiVisibility для более старых версий
                    val visibility = a.window?.decorView?.systemUiVisibility
                    if (visibility != null) {
                        a.window!!.decorView.systemUiVisibility =
                            if (sdk >= Build.VERSION_CODES.O) {
                                // Masking with inv() removes only that bit: a visibility of 0x510
                                // becomes 0x500.
                                visibility and 0x00000010.inv()
                            } else {
                                visibility // На старых версиях SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR недоступен
                            }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Same first four steps as setFullScreenMode, but the bar appearance is set on every API level
     * through the compat controller and is inverted from isLight, and the navigation bar gets a
     * theme color instead of being shown or hidden. Assigning systemUiVisibility outright drops
     * any flags set earlier, such as those from hideNavigationBar. Only Exception is caught here,
     * so an Error still propagates.
     */
    fun setupFullScreen(
        a: AllReaderOpenAdActivity,
        isLight: Boolean,
    ) {
        try {
            // 1) adjust window layout params (API 28+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Window.attributes hands back the params object, and the changed cutout mode is
                // applied only when it is assigned back to the window.
                val lp = a.window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                a.window.attributes = lp
            }

            // 2) pick legacy flags
            val legacyFlags =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            // 3) apply legacy fullscreen visibility
            a.window.decorView.systemUiVisibility = legacyFlags

            // 4) make status bar transparent
            setStatusBarColor(a.window, Color.TRANSPARENT)

            // 5) set bar appearance through the insets controller
            val window = a.window
            val decor = window.decorView
            val api = Build.VERSION.SDK_INT
            val controller = WindowInsetsControllerCompat(window, decor)
            // light bar appearance only when isLight is false
            controller.isAppearanceLightStatusBars = !isLight
            controller.isAppearanceLightNavigationBars = !isLight

            // 6) apply navigation bar background
            val navColor =
                if (isLight) {
                    // isLight picks primaryLight, otherwise secondaryLight; on API 35+ this colors
                    // the navigation placeholder view rather than the window.
                    ContextCompat.getColor(a, R.color.primaryLight)
                } else {
                    ContextCompat.getColor(a, R.color.secondaryLight)
                }
            setNavigationBarColor(a.window, navColor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * From API 30 it hides the navigation bar through the decor view's platform controller and
     * lets a swipe bring it back transiently; a null controller skips both steps. Below API 30 it
     * ORs HIDE_NAVIGATION and IMMERSIVE_STICKY onto the current flags, keeping everything else.
     */
    fun hideNavigationBar(a: Activity) {
        try {
            val sdk = Build.VERSION.SDK_INT

            if (sdk >= Build.VERSION_CODES.R) {
                a.window
                    .decorView
                    .windowInsetsController
                    ?.let {
                        it.hide(WindowInsets.Type.navigationBars())
                        it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
            } else {
                @Suppress("DEPRECATION")
                a.window.decorView.apply {
                    // Скрываем панель навигации
                    systemUiVisibility = systemUiVisibility or (
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        )
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Reverse of hideNavigationBar. On the legacy path only HIDE_NAVIGATION is cleared, so
     * IMMERSIVE_STICKY and any layout flags stay set; on API 30+ the swipe behavior is set again
     * too.
     */
    @JvmStatic
    fun showNavigationBar(a: Activity) {
        try {
            val sdk = Build.VERSION.SDK_INT

            if (sdk >= Build.VERSION_CODES.R) {
                a.window
                    .decorView
                    .windowInsetsController
                    ?.let {
                        it.show(WindowInsets.Type.navigationBars())
                        it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
            } else {
                @Suppress("DEPRECATION")
                a.window.decorView.apply {
                    systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Extends the layout under the bars and then hides the navigation bar via hideNavigationBar.
     * Exactly API 34 gets only LAYOUT_HIDE_NAVIGATION, and every other level also gets
     * LAYOUT_FULLSCREEN; both branches OR into the existing flags.
     */
    fun hideNavigationBarLegacy(a: EdgeToEdgeActivity) {
        try {
            val sdk = Build.VERSION.SDK_INT

            if (sdk == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                a.window.decorView.systemUiVisibility = a.window.decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            } else {
                @Suppress("DEPRECATION")
                a.window.decorView.apply {
                    // Растягиваем контент под панель навигации и строку состояния
                    systemUiVisibility = systemUiVisibility or (
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
                }
            }
            hideNavigationBar(a)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Adds LAYOUT_HIDE_NAVIGATION on API 34 and below and nothing on 35+, then calls
     * hideNavigationBar, which hides only the navigation bar; the status bar is not changed here.
     */
    @JvmStatic
    fun hideSystemBars(a: Activity) {
        try {
            val sdk = Build.VERSION.SDK_INT
            if (sdk <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                a.window.decorView.systemUiVisibility = a.window.decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            }
            hideNavigationBar(a)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up a dimension by identifier; getIdentifier returns 0 when nothing matches, hence the
     * > 0 test. If the lookup throws or yields 0 or less, it returns the app's navigationBarHeight
     * dimension instead, and because that fallback is read outside the try block, a failure there
     * reaches the caller.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Пробуем стандартный способ
        var result = 0
        try {
            val resourceId =
                context.resources.getIdentifier(
                    StringDecoder.decodeString("", ""), StringDecoder.decodeString("", ""), StringDecoder.decodeString(
                        "", ""
                    ),
                )
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (result <= 0) {
            result = context.resources.getDimensionPixelSize(R.dimen.navigationBarHeight)
        }
        return result
    }

    /**
     * Detaches whatever insets listener the decor view has, normally the InsetsCallback set by
     * addPlaceholderViews; the placeholder views stay in the hierarchy with their last colors.
     */
    fun removeInsetsListener(window: Window?) {
        if (!HAS_INSETS_API || window == null) return
        val decorView = window.decorView ?: return
        decorView.setOnApplyWindowInsetsListener(null)
    }

    /**
     * Repeatable per window: placeholders are found again by tag and reused, so later calls only
     * recolor them and replace the listener. A null color leaves that placeholder's background as
     * it was, which for a new view means none. WindowHelper.clearInsets runs before the ViewGroup
     * check, so it is called even when no placeholder can be added.
     */
    fun addPlaceholderViews(
        window: Window,
        statusBarColor: Int?,
        navigationBarColor: Int?,
    ) {
        if (!HAS_INSETS_API) return

        val decorView = window.decorView ?: return

        WindowHelper.clearInsets(window)

        // Убеждаемся, что decorView — ViewGroup
        if (decorView !is ViewGroup) {
            return
        }

        // Ищем уже добавленные заглушки среди дочерних view
        val existingStatus = decorView.children.firstOrNull { it.tag == "StatusBarPlaceholder" }
        val existingNav = decorView.children.firstOrNull { it.tag == "NavigationBarPlaceholder" }

        val statusBarPlaceholder = existingStatus ?: View(window.context).apply { tag = "StatusBarPlaceholder" }
        val navigationBarPlaceholder = existingNav ?: View(window.context).apply { tag = "NavigationBarPlaceholder" }

        // Устанавливаем цвета, если указаны
        statusBarColor?.let { statusBarPlaceholder.setBackgroundColor(it) }
        navigationBarColor?.let { navigationBarPlaceholder.setBackgroundColor(it) }

        // Добавляем в начало и в конец, если ещё не там
        if (decorView.indexOfChild(statusBarPlaceholder) == -1) {
            // Index 0 makes the status placeholder the first child, drawn beneath all later
            // children, while the navigation placeholder is appended last and drawn above them.
            decorView.addView(statusBarPlaceholder, 0)
        }
        if (decorView.indexOfChild(navigationBarPlaceholder) == -1) {
            decorView.addView(navigationBarPlaceholder)
        }

        // Подписываемся на инсеты
        val listener =
            InsetsCallback(
                1,
                decorView,
                statusBarPlaceholder,
                navigationBarPlaceholder,
            )

        decorView.setOnApplyWindowInsetsListener(listener)
    }

    /**
     * Sets the status bar color and switches only the light status-bar appearance, leaving the
     * navigation bar untouched; a null window skips everything. On API 30+ the compat controller
     * is used, and below that LIGHT_STATUS_BAR is ORed in or masked out with all other bits kept.
     */
    fun setStatusBarColorAndAppearance(
        a: Activity,
        color: Int,
        isLight: Boolean,
    ) {
        try {
            val sdk = Build.VERSION.SDK_INT

            val window = a.window
            if (window != null) {
                setStatusBarColor(window, color)

                if (isLight) {
                    if (sdk >= Build.VERSION_CODES.R) {
                        a.window?.apply {
                                // Используем новый WindowInsetsController для Android 11+
                                val controller = WindowInsetsControllerCompat(this, decorView)

                                controller.isAppearanceLightStatusBars = true
                                StringDecoder.decodeString("", "")
                            }
                    } else {
                        // Используем флаги SystemUiVisibility для более старых версий
                        val visibility = a.window.decorView.systemUiVisibility
                        a.window.decorView.systemUiVisibility =
                            visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                } else {
                    if (sdk >= Build.VERSION_CODES.R) {
                        a.window?.apply {
                                // Используем новый WindowInsetsController для Android 11+
                                val controller = WindowInsetsControllerCompat(this, decorView)

                                controller.isAppearanceLightStatusBars = false
                                StringDecoder.decodeString("", "")
                            }
                    } else {
                        // Используем флаги SystemUiVisibility для более старых версий
                        val visibility = a.window.decorView.systemUiVisibility
                        a.window.decorView.systemUiVisibility =
                            visibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Below API 35 it writes the deprecated Window.statusBarColor and ignores a null window. From
     * API 35 the Elvis branch runs only when no StatusBarPlaceholder view exists under the decor,
     * because setBackgroundColor returns Unit, never null. Then addPlaceholderViews creates both
     * placeholders and leaves the navigation one uncolored.
     */
    fun setStatusBarColor(
        window: Window?,
        color: Int,
    ) {
        if (!HAS_INSETS_API) {
            @Suppress("DEPRECATION")
            window?.statusBarColor = color
            return
        }
        if (window == null) return

        val decor = window.decorView
        if (decor !is ViewGroup) return

        decor.findViewWithTag<View>("StatusBarPlaceholder")?.setBackgroundColor(color)
            ?: addPlaceholderViews(window, color, null)
    }

    /**
     * Mirror of setStatusBarColor for the NavigationBarPlaceholder view; a first call on API 35+
     * creates both placeholders and colors only the navigation one.
     */
    fun setNavigationBarColor(
        window: Window?,
        color: Int,
    ) {
        if (!HAS_INSETS_API) {
            @Suppress("DEPRECATION")
            window?.navigationBarColor = color
            return
        }
        if (window == null) return

        val decor = window.decorView
        if (decor !is ViewGroup) return

        decor.findViewWithTag<View>("NavigationBarPlaceholder")?.setBackgroundColor(color)
            ?: addPlaceholderViews(window, null, color)
    }

    /**
     * A null activity, window or decor view, or a null platform controller on API 30+, leaves the
     * status bar as it is. Below API 30 only the FULLSCREEN flag is toggled and the other bits are
     * kept.
     */
    @JvmStatic
    fun setStatusBarVisible(
        visible: Boolean,
        activity: Activity?,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.window?.decorView?.windowInsetsController?.let {
                if (visible) {
                    it.show(WindowInsets.Type.statusBars())
                } else {
                    it.hide(WindowInsets.Type.statusBars())
                }
            }
        } else {
            @Suppress("DEPRECATION")
            activity?.window?.decorView?.apply {
                systemUiVisibility =
                    if (!visible) {
                        systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
                    } else {
                        systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
                    }
            }
        }
    }

    /**
     * For example, barColor 6 has bit 2 set, so needLightBars is false whatever the theme, while
     * barColor 5 leaves isLightTheme in charge. Because showBarsOnGesture is passed as false, the
     * navigation bar ends up hidden.
     */
    fun setSystemBarsAppearance(
        barColor: Int,
        a: EdgeToEdgeActivity,
        isLightTheme: Boolean,
    ) {
        // Бит 2 отключает светлое оформление панелей
        val needLightBars = if ((barColor and 2) != 0) false else isLightTheme

        setFullScreenMode(a, needLightBars, false)
    }

    /**
     * Sets only the status bar color but changes both appearances. On API 30+ the navigation
     * appearance is light in both branches, isLight decides only the status bar, and the behavior
     * value is 1. On the legacy path, API 26+ sets the 0x10 flag in both branches.
     */
    fun setBarColorAndAppearance(
        a: Activity?,
        color: Int,
        isLight: Boolean,
    ) {
        try {
            val sdk = Build.VERSION.SDK_INT
            setStatusBarColor(a?.window, color)

            if (isLight) {
                if (sdk >= Build.VERSION_CODES.R) {
                    a?.window?.apply {
                            // Используем новый WindowInsetsController для Android 11+
                            val controller = WindowInsetsControllerCompat(this, decorView)
                            controller.setSystemBarsBehavior(1)

                            controller.isAppearanceLightStatusBars = true
                            controller.isAppearanceLightNavigationBars = true
                        }
                } else {
                    // Используем флаги SystemUiVisibility для более старых версий
                    val visibility = a?.window?.decorView?.systemUiVisibility
                    if (visibility != null) {
                        a!!.window.decorView.systemUiVisibility =
                            if (sdk >= Build.VERSION_CODES.O) {
                                visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or 0x00000010
                            } else {
                                visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            }
                    }
                }
            } else {
                if (sdk >= Build.VERSION_CODES.R) {
                    a?.window?.apply {
                            // Используем новый WindowInsetsController для Android 11+
                            val controller = WindowInsetsControllerCompat(this, decorView)
                            controller.setSystemBarsBehavior(1)

                            controller.isAppearanceLightStatusBars = false
                            controller.isAppearanceLightNavigationBars = true
                        }
                } else {
                    // Используем флаги SystemUiVisibility для более старых версий
                    val visibility = a?.window?.decorView?.systemUiVisibility
                    if (visibility != null) {
                        a!!.window.decorView.systemUiVisibility =
                            if (sdk >= Build.VERSION_CODES.O) {
                                // Infix and/or share one precedence and group left to right, so
                                // this is (visibility and not LIGHT_STATUS_BAR) or 0x10: with
                                // LIGHT_STATUS_BAR being 0x2000, a visibility of 0x2100 becomes
                                // 0x110.
                                visibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv() or 0x00000010
                            } else {
                                visibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                            }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Lays the window out edge to edge with short-edges cutout mode, systemUiVisibility
     * overwritten by three layout flags and a transparent status bar. On API 30+ the compat
     * controller then shows the status bars, turns off the light navigation appearance, sets the
     * status appearance from isLight, and shows or hides the navigation bars per
     * showBarsOnGesture; a null controller skips all of that. Below API 30 systemUiVisibility is
     * written a second time, replacing step 3's value.
     */
    fun setFullScreenMode(
        a: Activity,
        isLight: Boolean,
        showBarsOnGesture: Boolean,
    ) {
        try {
            val sdk = Build.VERSION.SDK_INT

            // 1) adjust window layout params (API 28+)
            if (sdk >= Build.VERSION_CODES.P) {
                val lp = a.window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                a.window.attributes = lp
            }

            // 2) pick legacy flags
            val legacyFlags =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            // 3) apply legacy fullscreen visibility
            a.window.decorView.systemUiVisibility = legacyFlags

            // 4) make status bar transparent
            setStatusBarColor(a.window, Color.TRANSPARENT)

            // 5) on API 30+ configure bars through the insets controller
            if (sdk >= Build.VERSION_CODES.R) {
                val decor = a.window.decorView
                val controller = ViewCompat.getWindowInsetsController(decor)
                controller?.apply {
                    isAppearanceLightNavigationBars = false
                    // 1 = status bars, 2 = navigation bars
                    show(1)
                    isAppearanceLightStatusBars = isLight
                    if (showBarsOnGesture) {
                        show(2)
                    } else {
                        hide(2)
                    }
                }
            } else {
                // 5) apply legacy flags with optional LIGHT_STATUS_BAR
                val visibility =
                    if (isLight) {
                        legacyFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        legacyFlags
                    }

                // true clears both navigation-hiding flags and, on API 26+, adds 0x10; false ORs
                // both hiding flags in, so the navigation bar is hidden and the layout extends
                // under it.
                if (showBarsOnGesture) {
                    // show navigation, light navigation bar on API 26+
                    val withLightNav =
                        if (sdk >= Build.VERSION_CODES.O) {
                            visibility or 0x00000010
                        } else {
                            visibility
                        }
                    a.window.decorView.systemUiVisibility =
                        withLightNav and (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION).inv()
                } else {
                    // hide navigation
                    a.window.decorView.systemUiVisibility =
                        visibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
