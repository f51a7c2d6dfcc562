/*
 * A feedback dialog shows four feature options in a two-column grid, a Lottie animation and a
 * headline painted with a slanted three-colour gradient. The cancelable flag picks the title text
 * and whether the close icon shows, but the window itself never cancels on back or an outside tap.
 * Taps on the content area and the rate text go to listener objects built with a code. The
 * actionTaken, dismissSilently and onDismissed fields are there for those handlers to read and
 * set.
 */
package app.dialog3

import all.documentreader.filereader.office.viewer.scan.R
import all.documentreader.filereader.office.viewer.scan.view.TPItalicCompatTextView
import android.app.Activity
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adjust.TextAdapter
import app.base.ClickDispatcher
import app.core2.AppHelper
import app.dialog.ClickHandler2
import app.dialog.SoftInputDialog
import app.ui.callback.ViewCallback
import com.airbnb.lottie.LottieAnimationView
import java.util.ArrayList

/**
 * Here cancelable does not change window cancelability; it only selects the title and the
 * visibility of the close icon.
 */
class FeedbackDialog(val cancelable: Boolean, val activity: Activity) :
    SoftInputDialog(activity) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    var optionAdapter: TextAdapter? = null
    var recyclerView: RecyclerView? = null
    var contentLayout: LinearLayout? = null
    var titleView: AppCompatTextView? = null
    var closeButton: ViewCallback? = null
    var iconView: AppCompatImageView? = null
    /** Set once the user acted in the dialog; its dismiss then records no skip. */
    var actionTaken = false
    /** Set to close the dialog without recording a skip. */
    var dismissSilently = false
    /** Runs after the dialog is dismissed. */
    var onDismissed: (() -> Unit)? = null

    /**
     * Exceptions from the base dismiss are printed and swallowed.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.item_option
    }

    override fun setUpWindow() {
        // The window stays non-cancelable whatever the cancelable flag says.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun bindViews() {
        recyclerView = findViewById(R.id.options)

        optionAdapter = TextAdapter().apply {
            val context = activity
            // With two columns, the order here fills the grid: auto-deleting and printing in the
            // first row, adding a logo and deleting files in the second.
            items = ArrayList<String>().apply {
                add(context.getString(R.string.feedback_auto_deleting))
                add(context.getString(R.string.feedback_printing))
                add(context.getString(R.string.feedback_adding_logo))
                add(context.getString(R.string.feedback_deleting_files))
            }
        }

        recyclerView?.apply {
            val context = context
            layoutManager = GridLayoutManager(context, 2)
            adapter = optionAdapter
        }

        val lottieAnimationView: LottieAnimationView? = findViewById(R.id.animationView)
        // The animation starts as soon as the views are bound.
        lottieAnimationView?.playAnimation()

        // slanted three-colour gradient across the text
        val tvSnowEffect: TPItalicCompatTextView? = findViewById(R.id.tvSnowEffect)
        if (tvSnowEffect != null) {
            try {
                // The gradient line runs from the left edge at height startY, which is the text
                // width scaled by Math.tan(10.0), to the top of the right edge, so the colour
                // bands run at a slant.
                val startY = Math.tan(10.0).toFloat() *
                    tvSnowEffect.paint.measureText(tvSnowEffect.text.toString())
                val textWidth = tvSnowEffect.paint.measureText(tvSnowEffect.text.toString())
                val colors = intArrayOf(
                    Color.parseColor(AppHelper.decodeString("", "")),
                    Color.parseColor(AppHelper.decodeString("", "")),
                    Color.parseColor(AppHelper.decodeString("", ""))
                )
                // The first colour sits at the start, the second at 90 percent of the width and
                // the third at the end, and CLAMP extends the end colours beyond the line.
                val positions = floatArrayOf(0.0f, 0.9f, 1.0f)
                val gradient = LinearGradient(
                    0.0f, startY, textWidth, 0.0f, colors, positions, Shader.TileMode.CLAMP
                )
                tvSnowEffect.paint.shader = gradient
                // The shader is set on the paint directly, so invalidate is needed to redraw the
                // text with it.
                tvSnowEffect.invalidate()
            } catch (e: Throwable) {
                // Any failure here, such as a colour string that parseColor rejects, leaves the
                // headline with its default paint.
                e.printStackTrace()
            }
        }
        contentLayout = findViewById(R.id.llContent)

        titleView = findViewById(R.id.tvTitle)
        iconView = findViewById(R.id.ivClose)
        titleView?.apply {
            val context = activity
            val cancel = cancelable
            // A cancelable dialog gets the write-a-message title, and any other gets the memo
            // title.
            text = if (cancel) context.getString(R.string.feedback_message_write)
            else context.getString(R.string.feedback_memo)
        }

        iconView?.apply {
            val cancel = cancelable
            // The close icon shows only when the dialog is not cancelable.
            visibility = if (!cancel) View.VISIBLE else View.GONE
        }

        contentLayout?.setOnClickListener(ClickHandler2(this, 29))

        val rateTextView = findViewById<AppCompatTextView>(R.id.tvRate)
        rateTextView?.setOnClickListener(ClickDispatcher(this, 12))

    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
