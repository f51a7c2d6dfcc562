/*
 * Shows the rating dialog on top of EdgeToEdgeDialog and passes its button actions to a Listener.
 * getMaxHeight logs an inquire event keyed by getItemId and installs a dismiss listener, while
 * configure fills the subtitle, resizes the message text for two languages and wires the rate, add
 * and later buttons. ClickRouter kind 0 sets handled before it dismisses the dialog.
 */
package app.rating

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.click.ClickDispatcher2
import app.common.LocaleUtils
import app.common.PrefsHelper
import app.core2.AppHelper
import app.dialog.DismissListener
import app.dialog.EdgeToEdgeDialog
import android.util.TypedValue
import androidx.core.widget.TextViewCompat
import app.util4.CommonUtils
import app.ui.clicks.ClickRouter as ViewClickHandler
import language.AppLanguage
import app.errors.AppHelper.Companion.toAppLanguage
import app.errors.AppHelper.Companion.logException
import java.util.Locale

class RatingDialog(
    val activity33: Activity,
    val withFeedback: Boolean,
    val listener: Listener
) : EdgeToEdgeDialog(activity33) {

    /**
     * Plain field so ClickRouter can set it; it turns true before dismiss() runs, so code reacting
     * to the dismissal already sees it.
     */
    @JvmField
    var handled = false

    override fun getLayoutId(): Int = R.layout.dialog_rating

    /**
     * Has no result: it logs the same inquire event ClickRouter logs for the later button, then
     * registers DismissListener with kind 2 on this dialog.
     */
    override fun getMaxHeight(): Unit {
        val key =AppHelper.decodeString("", "") + getItemId()
        CommonUtils.logEvent("inquire", key)
        setOnDismissListener(DismissListener(this, 2))
    }

    @SuppressLint("StringFormatInvalid")
    override fun configure() {
       setCanceledOnTouchOutside(false)
        val subtitleView = findViewById<AppCompatTextView>(R.id.tv_subtitle)
        if (subtitleView != null) {
            val context = context
            subtitleView.text = context.getString(R.string.ep_1, context.getString(R.string.app_name))
        }

        findViewById<AppCompatTextView>(R.id.rating_message)?.let {
            object {
                val contex: Context = activity33
                fun apply(v: AppCompatTextView) {
                    try {
                        // cached language, else the saved one, else the one of the system locale
                        val appLang: AppLanguage
                        if (LocaleUtils.cachedLanguage == null) {
                            val saved = PrefsHelper.getInstance(contex).getString("")
                            if (saved.length <= 0) {
                                // The system-locale result is not cached; if mapping it throws,
                                // the exception is logged and LocaleUtils.getSavedLocale supplies
                                // the language.
                                appLang = try {
                                    val locale = Locale.getDefault()
                                    toAppLanguage(locale)
                                } catch (e: Throwable) {
                                    logException("", e)
                                    LocaleUtils.getSavedLocale(contex)
                                }
                            } else {
                                // A saved name goes into the cache so later calls skip prefs; a
                                // name that is no AppLanguage constant makes valueOf throw, the
                                // outer catch takes it and no resizing happens.
                                LocaleUtils.cachedLanguage = AppLanguage.valueOf(saved)
                                appLang = LocaleUtils.cachedLanguage!!
                            }
                        } else {
                            appLang = LocaleUtils.cachedLanguage!!
                        }
                        when (appLang.ordinal) {
                            // Only ordinals 14 and 15 get uniform auto-size, with lang_offset_top
                            // and lang_offset_btm passed as minimum and maximum text size in
                            // pixels and a 1 px step; every other language keeps the layout's
                            // sizing.
                            14, 15 -> {
                                val topPadding = contex.resources.getDimensionPixelSize(R.dimen.lang_offset_top)
                                val bottomPadding = contex.resources.getDimensionPixelSize(R.dimen.lang_offset_btm)
                                TextViewCompat.setAutoSizeTextTypeWithDefaults(v, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(v, topPadding, bottomPadding, 1, TypedValue.COMPLEX_UNIT_PX)
                            }
                            else -> {}
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }.apply(it)
        }

        findViewById<View?>(R.id.btn_rating)?.setOnClickListener(
            ClickDispatcher2(this, 29)
        )

        // ViewClickHandler is the ClickRouter from app.ui.clicks, not the one in this package.
        findViewById<View?>(R.id.addAction)?.setOnClickListener(
            ViewClickHandler(this, 10)
        )

        // The later button goes through ClickRouter kind 0, which calls listener.onFeedback rather
        // than onLater.
        findViewById<View?>(R.id.btn_later)?.setOnClickListener(
            ClickRouter(this, 0)
        )
    }

    /**
     * Picks a key pair by withFeedback and decodes it; the result is appended to the inquire event
     * key here and in ClickRouter.
     */
    fun getItemId(): String {
        val id: String
        val suffix: String
        if (withFeedback) {
             id= ""
            suffix = ""
        } else {
             id= ""
            suffix = ""
        }
        return AppHelper.decodeString(id,suffix)
    }

    interface Listener {
        fun onRate(activity: Activity)
        fun onLater()
        fun onFeedback(activity: Activity)
    }

    companion object {
        const val defaultKind: Int = 0
    }
}
