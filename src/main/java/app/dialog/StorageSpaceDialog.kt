/*
 * Storage-space sheet that shows the available and required space as formatted sentences, with the
 * value itself highlighted in a bold, larger, coloured span. Factory.create sets availableSpace,
 * requireSpace and cancelable before setUpContent(). prepareViews applies cancelable to back and
 * outside-touch cancellation, and bindContent fills or hides the two text rows and installs a
 * back-key listener that sets dismissedByBack and calls onCancel.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.click.ClickDispatcher2
import app.pages.decor.TypefaceSpanCompat
import app.util3.LanguageChecker
import app.fonts.FontCache
import app.common.LocaleUtils
import app.errors.AppHelper as ErrorLog
import app.util4.CommonUtils as Analytics
import java.util.Locale

class StorageSpaceDialog(
    edgeToEdge: Boolean,
    activity: Activity
) : EdgeToEdgeSheet(edgeToEdge, activity) {
    /**
     * Read by prepareViews and by the key listener; it defaults to false, which leaves back and
     * outside touch unable to cancel the sheet.
     */
    @JvmField var cancelable: Boolean = false

    companion object {
        fun setHighlightedText(
            context: Context,
            textView: AppCompatTextView,
            s: String,
            highlight: String,
            color: String
        ) {
            try {
                val spannable = SpannableString(s)
                // The saved app language, else one derived from the device locale
                val periodLanguage = LocaleUtils.getSavedLocale(context)
                // The saved language's ordinal picks the style: the listed ordinals get a plain
                // bold StyleSpan with font padding kept, and any other ordinal gets the
                // font_poppins_bold typeface with font padding off, falling back to StyleSpan when
                // FontCache returns null.
                val typeSpans: MetricAffectingSpan = when (periodLanguage.ordinal) {
                    1, 12, 18, 20, 22, 8, 9 -> {
                        textView.setIncludeFontPadding(true)
                        StyleSpan(Typeface.BOLD)
                    }

                    else -> {
                        textView.setIncludeFontPadding(false)
                        val typeface = FontCache.getFont(R.font.font_poppins_bold, context)
                        if (typeface != null) TypefaceSpanCompat(typeface) else StyleSpan(Typeface.BOLD)
                    }
                }
                // Case-sensitive first match; e.g. s = "Free: 2 GB" with highlight "2 GB" gives i
                // = 6, so all three spans cover indices 6 to 10.
                val i = s.indexOf(highlight, 0, false)
                spannable.setSpan(typeSpans, i, highlight.length + i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // _18sdp is already converted to pixels, so AbsoluteSizeSpan gets dip = false.
                val textSize: Int = context.resources.getDimensionPixelSize(R.dimen._18sdp)
                spannable.setSpan(
                    AbsoluteSizeSpan(textSize, false),
                    i,
                    highlight.length + i,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    ForegroundColorSpan(Color.parseColor(color)),
                    i,
                    highlight.length + i,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                textView.setText(spannable)
            } catch (th: Throwable) {
                ErrorLog.logException("", th)
                textView.text = s
            }
        }


        fun getFormattedString(
            context: Context,
            i: Int,
            s: String
        ): String {
            // The Urdu check only changes the argument handed to getString; resource i is
            // formatted with it either way.
            return if (LanguageChecker.isUrdu(context)) {
                context.getString(i, "" + s + "")
            } else {
                context.getString(i, s)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog5
    }

    override fun prepareViews() {
        Analytics.logFileMore("")
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        setOnDismissListener(DismissDispatcher(this, 3))
    }

    override fun bindContent() {
        findViewById<AppCompatTextView>(R.id.aiv)?.let { textView ->
            if (availableSpace.isEmpty()) {
                textView.visibility = View.GONE
            } else {
                setHighlightedText(
                    textView.context,
                    textView,
                    getFormattedString(textView.context, R.string.text2, availableSpace),
                    availableSpace,
                    ""
                )
            }
        }
        findViewById<AppCompatTextView>(R.id.ai6)?.let { textView ->
            if (requireSpace.isEmpty()) {
                textView.visibility = View.GONE
            } else {
                setHighlightedText(
                    textView.context,
                    textView,
                    getFormattedString(textView.context, R.string.text3, requireSpace),
                    requireSpace,
                    ""
                )
            }
        }
        (findViewById(R.id.u) as View?)?.setOnClickListener(
            ClickDispatcher2(
            this,
            12
        ))

        setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, code: Int, event: KeyEvent?): Boolean {
                // When cancelable is false, the key is not consumed and falls to the dialog's
                // default handling, which setCancelable(false) stops from cancelling.
                if (code == KeyEvent.KEYCODE_BACK && cancelable) {
                    // The down event is consumed without any action, so the default back handling
                    // never sees the key; the work happens once, on ACTION_UP.
                    if (event?.action != KeyEvent.ACTION_UP) {
                        return true
                    }
                    // Set before onCancel runs, so a handler that reads dismissedByBack already
                    // sees true.
                    dismissedByBack = true
                    onCancel?.invoke()
                    return true
                }
                return false
            }
        })

    }



    /**
     * lateinit: bindContent reading it before Factory.create assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var availableSpace: String

    lateinit var requireSpace: String

    @JvmField
    var dismissedByBack: Boolean = false

    var onCancel: ActionInvoker? = null

    @JvmField
    var listener: Consumer2? = null

    object Factory {
        fun create(
            activity: Activity,

            availableSpace: String,
            requireSpace: String,
            cancelable: Boolean
        ): StorageSpaceDialog {
            return StorageSpaceDialog(true, activity).apply {
                this.availableSpace = availableSpace
                this.requireSpace = requireSpace
                this.cancelable = cancelable
                setUpContent()
            }
        }
    }
}
