/*
 * Lets the user edit the base name of a converted file while its extension stays fixed.
 * bindContent splits fileName into base name and extension, then pre-fills and hints the input
 * with the base name and installs PatternRemovingInputFilter. It keeps the clear button and error
 * row in step with the text and hands the confirm view to RenameClickListener. That listener reads
 * nameInput, writes errorText and errorView, and calls errorMessageFor to turn its codes into
 * messages. A DelayedFocusRunnable is posted to the input 120 ms after binding, and again whenever
 * a message is built.
 */
package app.ui.dialogs

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.base.ClickDispatcher
import app.common.DelayedFocusRunnable
import app.core2.AppHelper
import app.dialog.SoftInputDialog
import app.tasks4.ViewUtils
import app.util3.PatternRemovingInputFilter
import app.ui.clicks.ClickRouter
import java.io.File

/**
 * Dialog for renaming a converted file.
 *
 * @property fileName The original file name.
 * @property pendingInfo Details of the converted file.
 */
class RenameDialog(
    hostActivity: Activity,
    val fileName: String,
    val pendingInfo: PdfConvertSuccessActivity.ConversionParams
) : SoftInputDialog(hostActivity) {

    /**
     * Public so RenameClickListener can read the input and show errors; each stays null until
     * bindContent assigns it.
     */
    var nameInput: AppCompatEditText? = null
    var clearButton: View? = null
    var errorView: View? = null
    var errorText: AppCompatTextView? = null

    override fun getLayoutId(): Int = 2131493284

    override fun prepareViews() {
        // No special setup required beyond base dialog behavior.
    }

    override fun bindContent() {

        nameInput = findViewById(R.id.edit_doc_name)
        clearButton = findViewById(R.id.id_clear_text)
        errorView = findViewById(R.id.__id_layout_id)
        errorText = findViewById(R.id.__id_text_error)

        // INVISIBLE keeps the row's space in the layout, so showing an error later does not shift
        // the other views.
        errorView?.visibility = View.INVISIBLE

        // Separate base name from extension
        val file = File(fileName)
        val baseName = ViewUtils.getNameWithoutExtension(file)
        val extension = ViewUtils.getExtension(file)

        nameInput?.setText(baseName)
        nameInput?.hint = baseName
        nameInput?.filters = arrayOf<InputFilter>(PatternRemovingInputFilter())

        nameInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Any edit hides the error row again; the clear button hides only for empty text, and
            // a null Editable leaves it visible.
            override fun afterTextChanged(s: Editable?) {
                clearButton?.visibility =
                    if (s != null && s.isEmpty()) View.INVISIBLE else View.VISIBLE
                errorView?.visibility = View.INVISIBLE
            }
        })

        // The watcher was added after setText, so it never ran for the pre-filled name; the clear
        // button's first state is set here from baseName instead.
        clearButton?.visibility =
            if (baseName.isEmpty()) View.INVISIBLE else View.VISIBLE

        clearButton?.setOnClickListener(
            ClickDispatcher(this, 14)
        )

        // The listener gets the base name for its unchanged-name check, the extension it appends
        // to every name it validates, and the File built from fileName for the existence check.
        findViewById<View>(R.id.__id_text_action)?.setOnClickListener(
            RenameClickListener(this, baseName, extension, file)
        )

        findViewById<View>(R.id.__id_cancel)?.setOnClickListener(
            ClickRouter(this, 23)
        )

        // Post focus request after a short delay
        val input = nameInput
        if (input != null) {
            try {
                input.postDelayed(
                    DelayedFocusRunnable(0, input, hostActivity),
                    120L
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps validation error codes to user-facing messages.
     */
    @SuppressLint("StringFormatInvalid")
    fun errorMessageFor(code: Int, ctx: Context): String {

        // Each call posts the focus runnable again before mapping the code. RenameClickListener
        // passes -1 for an empty name and -5 for a name that already exists, and every code other
        // than -1, -3 and -5 gets one shared message.
        val input = nameInput
        if (input != null) {
            try {
                input.postDelayed(
                    DelayedFocusRunnable(0, input, hostActivity),
                    120L
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return when (code) {

            -1 -> ctx.getString(2131755306)

            -3 -> ctx.getString(
                2131755170,
                AppHelper.decodeString("", "")
            )

            -5 -> ctx.getString(2131755368)

            else -> ctx.getString(2131755582)
        }
    }

    companion object {
        const val NONE = 0
    }

    init {
        AppHelper.decodeString("", "")
        AppHelper.decodeString("", "")

    }
}
