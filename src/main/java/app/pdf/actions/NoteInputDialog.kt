/*
 * Full-screen dialog for typing a note of up to 1500 characters, holding a NoteInputListener whose
 * onDismiss is called from dismiss. bindViews looks up the views and wires their listeners.
 * applyWindowLayout sets window flags, soft input mode and bar colors. show sizes the window, sets
 * its background, posts a delayed action on the input and opens the keyboard in portrait. The send
 * control is visible only while the input holds text, and suppressCallback lets a caller close the
 * dialog without triggering onDismiss.
 */
package app.pdf.actions

import app.core2.AppHelper
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import app.dialog.ClickHandler
import app.dialog.Consumer2
import app.dialog.SystemBarDialog
import app.keyboard.SoftInputHelper
import app.tasks4.ViewUtils
import app.util3.StatusBarUtils
import app.viewtasks.DelayedViewAction

class NoteInputDialog(
    activity: Activity,
    val listener: NoteInputListener
) : SystemBarDialog(activity) {

    interface NoteInputListener {
        fun onTextSubmit(text: String)
        fun onConfirm()
        fun onDismiss()
    }

    var backButton: AppCompatImageView? = null
    var sendButton: AppCompatTextView? = null
    var clearButton: AppCompatImageView? = null
    var inputEdit: AppCompatEditText? = null
    var confirmView: View? = null
    @JvmField
    var contentView: View? = null

    var startTime = -1L
    var text = ""

    /**
     * When true, dismiss closes the dialog without calling listener.onDismiss; show resets it to
     * false on every opening.
     */
    var suppressCallback = false

    override fun show() {
        suppressCallback = false
        super.show()
        val window = window
        if (window != null) {
            // -1 is MATCH_PARENT for width and height, so the dialog fills the screen; it is
            // applied after super.show().
            window.setLayout(-1, -1)
        }

        val context: Context = activity

        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, 2131034280)))
        inputEdit?.let { editText ->
            try {
                // The post is wrapped in try/catch so a failure is only printed and the rest of
                // show still runs.
                editText.post(DelayedViewAction(1, editText, context))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // The keyboard is requested here only in portrait; in other orientations it is not
        // requested by this method.
        if (isPortrait) {
            inputEdit?.let { SoftInputHelper.show(it) }
        }
    }

    override fun dismiss() {
        if (!suppressCallback) {
            // onDismiss fires before the insets listener is removed and the dialog actually
            // closes.
            listener.onDismiss()
        }
        StatusBarUtils.removeInsetsListener(window)
        super.dismiss()
    }

    fun applyWindowLayout() {
        // requestWindowFeature must be called before the dialog's content is set, so this method
        // has to run before that happens.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window ?: return
        window.setLayout(-1, -1)
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, keeping the input area
        // visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or 2)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // From API 26 the navigation bar is drawn opaque with the colour set below; on older
        // versions it stays translucent.
        if (Build.VERSION.SDK_INT >= 26) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            )
        }

        val statusColor = ContextCompat.getColor(window.context, 2131034654)
        setStatusBarColor(window, statusColor)
        setNavBarColor(window, statusColor, true)

        val decor = window.decorView
        val before = decor.systemUiVisibility
        // Adds three bits to the existing visibility flags while keeping all other bits, then bit
        // 13 is cleared below; starting from 0 this gives 0x504 (4 + 256 + 1024).
        var flags = before or (0x1 shl 2) or (0x1 shl 8) or (0x1 shl 10)
        if (Build.VERSION.SDK_INT >= 26) {
            // The light navigation bar flag is cleared only on API 26 and up.
            flags = flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        flags = flags and (0x1 shl 13).inv()
        decor.systemUiVisibility = flags
        // Text describing the flags before and after; it is built but not used.
        AppHelper.decodeString("", "") + before + AppHelper.decodeString("", "") + flags
    }

    fun bindViews() {
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        backButton = findViewById(2131297114)
        sendButton = findViewById(2131298321)
        clearButton = findViewById(2131297138)
        val scrollView: NestedScrollView? = findViewById(2131297656)
        inputEdit = findViewById(2131296902)
        confirmView = findViewById(2131296878)
        contentView = findViewById(2131298640)

        // The hint is the string resource with a single leading space.
        inputEdit?.hint = " ${activity.getString(2131755957)}"
        confirmView?.let { view ->
            ViewUtils.setThrottledClickListener(view, 600, Consumer2(this, 2))
        }
        clearButton?.setOnClickListener(ClickDispatcher(this, 20))
        // INVISIBLE keeps the button's layout space, so showing it later does not shift the other
        // views.
        sendButton?.visibility = View.INVISIBLE

        sendButton?.setOnClickListener(ClickDispatcher2(this, 18))
        backButton?.setOnClickListener(ClickHandler(this, 18))
        // LengthFilter caps the text at 1500 characters; longer typed or pasted input is
        // truncated.
        inputEdit?.let { editText ->
            editText.filters = arrayOf(InputFilter.LengthFilter(1500))
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    // Null or empty text hides send again, for example after the last character is
                    // deleted.
                    if (s != null && s.length != 0) {
                        sendButton?.visibility = View.VISIBLE
                    } else {
                        sendButton?.visibility = View.INVISIBLE
                    }
                }
            })
        }
    }

    companion object {
        const val NONE = 0
    }
}
