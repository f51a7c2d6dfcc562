/*
 * Text-view and RecyclerView helpers. fitTextToLines and adjustForLocale resolve the app language
 * the same way. For Simplified or Traditional Chinese, Japanese and Thai they turn off auto-size,
 * and fitTextToLines also attaches MaxLinesFitPreDrawListener, so the text shrinks only if it then
 * overflows its maxLines. scrollToPositionOnLayout delays a grid scroll until the next layout.
 * saveViewAsPng renders a view to a PNG file at four times its size. applyGradient paints the text
 * with a horizontal two-color gradient.
 */
package unnamed

import app.common.LocaleUtils
import app.common.PrefsHelper
import androidx.core.widget.TextViewCompat
import android.util.TypedValue
import app.locale.AppLanguage
import app.util2.AppUtils
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Shader
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewer.base.LazyActionRunner2
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

fun fitTextToLines(
    tv: AppCompatTextView,
    hostActivity: FragmentActivity,
    preferredSizeRes: Int,
    fallbackSizeRes: Int
) {
    // cached language, else the saved code, else the system locale
    val locale: AppLanguage
    // Only a saved code fills the cache. The system-locale path leaves it null, so the next call
    // reads the preference again.
    if (LocaleUtils.cachedLanguage == null) {
        val code = PrefsHelper.getInstance(hostActivity).getString("ps_lc_code")
        // If converting the system locale throws, the error is logged and getSavedLocale supplies
        // the language.
        if (code.length <= 0) {
            locale = try {
                app.errors.AppHelper.toAppLanguage(Locale.getDefault())
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("lugclc", e)
                LocaleUtils.getSavedLocale(hostActivity)
            }
        } else {
            // valueOf throws IllegalArgumentException if the stored code is not an AppLanguage
            // constant name, and this method does not catch it.
            LocaleUtils.cachedLanguage = AppLanguage.valueOf(code)
            locale = LocaleUtils.cachedLanguage!!
        }
    } else {
        locale = LocaleUtils.cachedLanguage!!
    }
    when (locale) {
        AppLanguage.ZH_CN, AppLanguage.ZH_TW, AppLanguage.JA, AppLanguage.TH -> {
            // Type 0 turns auto-size off, so the text keeps its size unless the listener later
            // finds too many lines.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tv, 0)
            val t = tv
            if (t.viewTreeObserver.isAlive) {
                // The same view is passed twice, so its own maxLines is the limit.
                t.viewTreeObserver.addOnPreDrawListener(
                    MaxLinesFitPreDrawListener(
                        tv,
                        tv,
                        preferredSizeRes,
                        fallbackSizeRes,
                    )
                )
            }
        }

        else -> {
        }
    }
}

fun RecyclerView.scrollToPositionOnLayout(
    position: Int,
    offset: Int,
    onLayoutCompleted: LazyActionRunner2<*>?,
) {
    // A missing or non-grid layout manager makes this return without scrolling, and
    // onLayoutCompleted then never runs.
    val layoutManager = this.layoutManager as? GridLayoutManager ?: return
    viewTreeObserver.addOnGlobalLayoutListener(
        GridScrollLayoutListener(
            recyclerView = this,
            layoutManager = layoutManager,
            scrollPosition = position,
            offset = offset,
            callback = onLayoutCompleted,
        )
    )
}

/**
 * Example: a 200 × 100 view gives an 800 × 400 ARGB_8888 bitmap of 1,280,000 bytes. A zero width
 * or height makes createBitmap throw.
 */
fun View.saveViewAsPng(targetFile: File) {
    val scaleFactor = 4.0f

    val bitmap = Bitmap.createBitmap(
        (width * scaleFactor).toInt(),
        (height * scaleFactor).toInt(),
        Bitmap.Config.ARGB_8888
    )

    val canvas = Canvas(bitmap)
    // Scaling the canvas lets the view draw in its normal coordinates while filling the larger
    // bitmap.
    canvas.scale(scaleFactor, scaleFactor)
    // Adds anti-aliasing and bitmap filtering to every draw on this canvas.
    canvas.drawFilter = PaintFlagsDrawFilter(
        0,
        Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
    )
    draw(canvas)
    val stream = FileOutputStream(targetFile)
    // use closes the stream even if compress throws; FileOutputStream overwrites an existing file.
    stream.use { it ->
        bitmap.compress(
            Bitmap.CompressFormat.PNG,
            100,
            it,
        )
    }
    bitmap.recycle()
}

fun AppCompatTextView.applyGradient(startColor: Int, endColor: Int) {
    try {
        val paint = paint
        // The gradient spans the current text's measured width from x = 0, and CLAMP repeats the
        // edge colors beyond it. The shader stays on the view's paint, so text changed later keeps
        // the old width.
        val width = paint.measureText(text.toString())
        val shader = LinearGradient(
            0f,
            0f,
            width,
            0f,
            intArrayOf(
                startColor,
                endColor,
            ),
            null,
            Shader.TileMode.CLAMP,
        )
        paint.shader = shader
        invalidate()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Resolves the language like fitTextToLines but only turns auto-size off, without a listener to
 * shrink text that overflows.
 */
fun AppCompatTextView.adjustForLocale(context: FragmentActivity) {
    // cached language, else the saved code, else the system locale
    val locale: AppLanguage
    if (LocaleUtils.cachedLanguage == null) {
        val code = PrefsHelper.getInstance(context).getString("ps_lc_code")
        if (code.length <= 0) {
            locale = try {
                app.errors.AppHelper.toAppLanguage(Locale.getDefault())
            } catch (e: Throwable) {
                app.errors.AppHelper.logException("lugclc", e)
                LocaleUtils.getSavedLocale(context)
            }
        } else {
            LocaleUtils.cachedLanguage = AppLanguage.valueOf(code)
            locale = LocaleUtils.cachedLanguage!!
        }
    } else {
        locale = LocaleUtils.cachedLanguage!!
    }
    when (locale) {
        AppLanguage.ZH_CN, AppLanguage.ZH_TW, AppLanguage.JA, AppLanguage.TH -> {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, 0)
        }

        else -> {
        }
    }
}
