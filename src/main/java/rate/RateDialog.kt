/*
 * Builds and shows a full-screen five-star rating dialog, then redraws it as the chosen rating
 * changes. createDialog styles the system bars to match dark mode, inflates the layout, stores the
 * view references on this instance, puts the dialog in its unrated state and gives every star one
 * shared StarClickListener. refreshStage reads the current mode (0 for unrated, 1 to 5 for a star
 * count) and swaps icon, texts, button state and hint visibility to match. createDialog must run
 * first, because refreshStage uses the views it assigns.
 */
package rate

import app.dispatch3.ActionDispatcher
import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.children
import app.base.ClickDispatcher
import com.bt.producelib.rate.RateStars
import com.bt.producelib.rate.StarCheckView
import config.RateConfig
import ui.GradientSpan
import ui.InsetsCallback
import ui.ThemeUtils

class RateDialog : BaseListAdapter() {
    /**
     * Assigned only in createDialog; reading it earlier throws because it is lateinit.
     * refreshStage shows it for modes 0 to 4 and hides it for mode 5.
     */
    lateinit var hintView: View

    /**
     * Returns a dialog that is already showing; the caller stores it and wires the action button,
     * cancel and dismiss listeners afterwards.
     */
    fun createDialog(activity: Activity, config: RateConfig, stars: RateStars, state: RateState): AppCompatDialog {
        val baseDialog = AppCompatDialog(activity, R.style.vm)
        if (activity is Activity) {
            // 根据深色模式设置系统栏外观
            val window = baseDialog.window
            // Light bar icons are requested when the app is not in dark mode, so the icons stay
            // readable.
            val light = !ThemeUtils.isDarkMode(activity)
            try {
                // The insets controller is used only above API 26; any failure is printed and the
                // rest of the setup continues.
                if (Build.VERSION.SDK_INT > 26 && window != null) {
                    val controller = WindowCompat.getInsetsController(window, window.decorView)
                    controller.isAppearanceLightStatusBars = light
                    controller.isAppearanceLightNavigationBars = light
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // 为导航栏着色：直接设置导航栏颜色，或使用带标记的占位视图
            val navWindow = baseDialog.window
            // One color serves both strategies below: it is set directly as the navigation bar
            // color, or it is painted on a tagged placeholder view.
            val color = ContextCompat.getColor(activity, 2131034373)
            val useNavBarView = ThemeUtils.useNavBarView
            if (!useNavBarView) {
                navWindow?.navigationBarColor = color
            } else {
                val decorView = navWindow?.decorView
                if (decorView is ViewGroup) {
                    val navBarTag = ThemeUtils.navBarTag
                    val navBarView = decorView.findViewWithTag<View>(navBarTag)
                    if (navBarView != null) {
                        navBarView.setBackgroundColor(color)
                    } else if (useNavBarView) {
                        val decorView1 = navWindow!!.decorView
                        // Placeholders are built only when the window flag tested here is clear;
                        // turning off decor fitting lets content draw behind the bars, and the
                        // placeholders fill that space.
                        if (decorView1 != null && (navWindow.attributes.flags and 0x200) == 0) {
                            WindowCompat.setDecorFitsSystemWindows(navWindow, false)
                            if (decorView1 is ViewGroup) {
                                val group = decorView1
                                // 查找或创建带标记的状态栏、导航栏占位视图
                                val statusBarTag = ThemeUtils.statusBarTag
                                // Only direct children of the decor view are searched; when no
                                // child carries the tag, a fresh view is created and given it.
                                var foundStatus: View? = null
                                val iterator = group.children.iterator()
                                while (iterator.hasNext()) {
                                    val child = iterator.next()
                                    if (child.tag == statusBarTag) {
                                        foundStatus = child
                                        break
                                    }
                                }
                                var statusBarView = foundStatus
                                if (statusBarView == null) {
                                    statusBarView = View(navWindow.context)
                                    statusBarView.tag = statusBarTag
                                }
                                var foundNav: View? = null
                                val iterator1 = group.children.iterator()
                                while (iterator1.hasNext()) {
                                    val child = iterator1.next()
                                    if (child.tag == navBarTag) {
                                        foundNav = child
                                        break
                                    }
                                }
                                var navView = foundNav
                                if (navView == null) {
                                    navView = View(navWindow.context)
                                    navView.tag = navBarTag
                                }
                                // The status placeholder is inserted at index 0, so it is drawn
                                // behind the other children. The navigation placeholder is
                                // appended, so it is drawn last. indexOfChild keeps either view
                                // from being added twice.
                                if (group.indexOfChild(statusBarView) == -1) {
                                    group.addView(statusBarView, 0)
                                }
                                navView.setBackgroundColor(color)
                                if (group.indexOfChild(navView) == -1) {
                                    group.addView(navView)
                                }
                                val callback = InsetsCallback(0, decorView1, statusBarView, navView)
                                decorView1.setOnApplyWindowInsetsListener(callback)
                            }
                        }
                    }
                }
            }
        }
        val holder = LayoutInflater.from(activity).inflate(R.layout.scp, null)
        if (config.isRtl) {
            holder.findViewById<View>(R.id.close).scaleX = -1f
        }
        val backgroundHolder = holder.findViewById<View>(R.id.layer_icon_bg_)
        // When cancelable, a touch outside the dialog or a click on the root view closes it
        // through ClickDispatcher. The card background is made clickable so that it consumes taps,
        // which then do not reach the root listener.
        if (config.cancelable) {
            baseDialog.setCanceledOnTouchOutside(true)
            holder.setOnClickListener(ClickDispatcher(baseDialog, 7))
            backgroundHolder.isClickable = true
        }
        iconView = holder.findViewById<AppCompatImageView>(2131297780)
        starsLayout = holder.findViewById<LinearLayout>(2131297323)
        actionButton = holder.findViewById<AppCompatTextView>(2131297322)
        titleView = holder.findViewById<AppCompatTextView>(R.id.tv_rate_title_)
        subtitleView = holder.findViewById<AppCompatTextView>(2131297784)
        hintView = holder.findViewById<View>(2131297782)
        val gradientText = holder.findViewById<AppCompatTextView>(2131298478)
        val rtl = config.isRtl
        // 为文字设置横向渐变色，失败时回退为纯色
        try {
            // The gradient spans the measured text width and flips for RTL. In LTR it runs from
            // orange at x=0 to amber at the end of the text; in RTL it runs the other way. Any
            // failure falls back to a solid resource color.
            val orange = Color.parseColor("#FF6F00")
            val amber = Color.parseColor("#FFAA00")
            val colors = if (rtl) intArrayOf(amber, orange) else intArrayOf(orange, amber)
            val gradient = LinearGradient(
                0f, 0f,
                gradientText.paint.measureText(gradientText.text.toString()), 0f, colors, floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
            gradientText.paint.shader = gradient
            gradientText.invalidate()
        } catch (e: Throwable) {
            e.printStackTrace()
            gradientText.setTextColor(ContextCompat.getColor(gradientText.context, 2131034558))
        }
        // The dialog starts unrated with the same icon and texts as refreshStage mode 0. The
        // button is disabled, and both the button and the stars are dimmed to 30% opacity until a
        // star is picked.
        iconView.setImageResource(R.drawable.ic_rate_0)
        titleView.text = boldHighlight(activity.getString(R.string.auh), config.isRtl)
        subtitleView.setText(R.string.aup)
        actionButton.isEnabled = false
        actionButton.alpha = 0.3f
        starsLayout.alpha = 0.3f
        star1 = holder.findViewById<StarCheckView>(2131297786)
        star2 = holder.findViewById<StarCheckView>(2131297787)
        star3 = holder.findViewById<StarCheckView>(2131297788)
        star4 = holder.findViewById<StarCheckView>(2131297789)
        val lastStar = holder.findViewById<StarCheckView>(2131297790)
        star5 = lastStar
        // In reversed RTL order the starting drawable goes on star1, otherwise on star5. In both
        // cases that is index 4 of the list that showRateDialog builds, which is the five-star
        // position.
        if (config.isRtl && !config.forwardStars) {
            star1.setInitStarDrawable(R.drawable.ats_s)
        } else {
            lastStar.setInitStarDrawable(R.drawable.ats_s)
        }
        val starListener = StarClickListener(this, config, state)
        star1.setOnClickListener(starListener)
        star2.setOnClickListener(starListener)
        star3.setOnClickListener(starListener)
        star4.setOnClickListener(starListener)
        star5.setOnClickListener(starListener)
        // The no-title feature is requested before setContentView, because a window rejects
        // feature requests once its content is set.
        baseDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        baseDialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        baseDialog.setContentView(holder)
        baseDialog.show()
        // After show, the window gets a transparent background and a layout of -1 by -1
        // (MATCH_PARENT), so it fills the screen and only the inflated layout is visible.
        baseDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        baseDialog.window!!.setLayout(-1, -1)
        // The stars controller action is queued on the root view and runs 200 ms later, after the
        // dialog is on screen.
        holder.postDelayed(ActionDispatcher(stars, 17), 200L)
        return baseDialog
    }

    /**
     * 更新UI以匹配当前的评分阶段。
     */
    fun refreshStage(context: Context, config: RateConfig, state: RateState?) {
        // Mode 0 restores the full unrated look, including the dimming. Any other value starts
        // from the mode 0 resources and the default button text, then overrides them for values 1
        // to 5.
        val current = mode
        var iconRes: Int
        var titleRes: Int
        var subtitleRes: Int
        var buttonRes: Int

        if (current == 0) {
            hintView.visibility = View.VISIBLE
            setIcon(R.drawable.ic_rate_0)
            titleView!!.text = boldHighlight(context.getString(R.string.auh), config.isRtl)
            subtitleView!!.setText(R.string.aup)
            actionButton!!.isEnabled = false
            actionButton.alpha = 0.3f
            starsLayout!!.alpha = 0.3f
            if (config.isRtl && !config.forwardStars) {
                star1.setInitStarDrawable(R.drawable.ats_s)
            } else {
                star5.setInitStarDrawable(R.drawable.ats_s)
            }
        } else {
            iconRes = R.drawable.ic_rate_0
            titleRes = R.string.auh
            subtitleRes = R.string.aup
            buttonRes = R.string.autl
            // Each star count selects list index mode minus one. For example, mode 3 calls
            // stars.select(2) and shows ic_rate_3 with texts autv and austi, while the button
            // keeps its default text autl. A value above 5 keeps the defaults and selects nothing.
            if (mode == 1) {
                stars.select(0)
                iconRes = R.drawable.ic_rate_1
                titleRes = R.string.aug
                subtitleRes = R.string.auan
            } else if (mode == 2) {
                stars.select(1)
                iconRes = R.drawable.ic_rate_2
                titleRes = R.string.auci
                subtitleRes = R.string.autni
            } else if (mode == 3) {
                stars.select(2)
                iconRes = R.drawable.ic_rate_3
                titleRes = R.string.autv
                subtitleRes = R.string.austi
            } else if (mode == 4) {
                stars.select(3)
                iconRes = R.drawable.ic_rate_4
                titleRes = R.string.utii
                subtitleRes = R.string.autn
            } else if (mode == 5) {
                stars.select(4)
                iconRes = R.drawable.ic_rate_5
                titleRes = R.string.aua
                subtitleRes = R.string.auc
                // Mode 5 is the only mode that changes the button text, and the only one that
                // hides the hint.
                buttonRes = R.string.aucn
            }
            if (mode == 5) {
                hintView.visibility = View.INVISIBLE
            } else {
                hintView.visibility = View.VISIBLE
                if (config.isRtl && !config.forwardStars) {
                    star1.setInitStarDrawable(R.drawable.ats_s)
                } else {
                    star5.setInitStarDrawable(R.drawable.ats_s)
                }
            }
            setIcon(iconRes)
            titleView!!.setText(titleRes)
            subtitleView!!.setText(subtitleRes)
            actionButton!!.setText(buttonRes)
            // Any rated mode makes the button usable at full opacity; RateDialogClickListener then
            // treats 1 to 4 as low and 5 as high.
            actionButton.isEnabled = true
            actionButton.alpha = 1.0f
            starsLayout!!.alpha = 1.0f
        }
    }

    companion object {
        /**
         * 将文本中 <b>…</b> 包裹的部分渲染为渐变色；没有 <b> 标记时原样返回。
         */
        @JvmStatic
        fun boldHighlight(s: String, reverse: Boolean): CharSequence {
            // Only the first <b> and the first </b> are located. end subtracts 3 because removing
            // the three-character <b> shifts the later text left. For example, "Hi <b>you</b>!"
            // gives start 3, finds </b> at 9 and sets end to 6, so the span covers "you" in "Hi
            // you!".
            val source = s.toString()
            if (!source.contains("<b>")) {
                return s
            }
            return try {
                val start = source.indexOf("<b>")
                val end = source.indexOf("</b>") - 3
                val plain = source.replace("<b>", "").replace("</b>", "")
                val string = SpannableString(plain)
                val blue = Color.parseColor("#0094FF")
                val deepBlue = Color.parseColor("#0B61DA")
                val colors = if (reverse) {
                    intArrayOf(deepBlue, blue)
                } else {
                    intArrayOf(blue, deepBlue)
                }
                string.setSpan(GradientSpan(colors[0], colors[1]), start, end, 33)
                string
            } catch (th: Throwable) {
                s
            }
        }
    }
}
