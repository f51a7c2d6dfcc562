/*
 * Soft-input dialog that fills the field with the file's name without its extension, restricts
 * typing with NameInputFilter and switches the clear button as the text changes. Confirm hands the
 * base name, extension and file to ConfirmClickListener, which handles the rename, and cancel only
 * dismisses. show posts a DelayedViewAction on the field and prepares it through EditTextHelper,
 * after the delayed focus request queued in bindContent. Factory.create builds the dialog and
 * calls setUpContent.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.common.DelayedFocusRunnable
import app.core2.AppHelper
import edit.EditTextHelper
import input.NameInputFilter
import model.FileItem
import runnables.DelayedViewAction
import app.tasks4.ViewUtils

// Dialog for renaming a file.
class RenameDialog(
    val activity: Activity,
    val mode: Int,
    val fileModel: FileItem,
    val listener: OnRenameListener
) : SoftInputDialog(activity) {

    var nameEditText: AppCompatEditText? = null
    var clearButton: View? = null
    var hiddenView: View? = null
    var titleView: AppCompatTextView? = null

    override fun getLayoutId() = R.layout.dialog_rename

    override fun prepareViews() {}

    override fun bindContent() {
        nameEditText = findViewById(R.id.et_name)
        clearButton = findViewById(R.id.btn_clear)
        hiddenView = findViewById(R.id.view_hide)
        titleView = findViewById(R.id.title)

        // The file is split once here, and the values are reused for the text, the hint, the first
        // clear-button state and the confirm handler.
        val file = fileModel.toFile()
        val baseName = ViewUtils.getNameWithoutExtension(file)
        val extension = ViewUtils.getExtension(file)

        // Text and hint are both the base name, so erasing the field leaves the old name shown as
        // a hint.
        nameEditText?.setText(baseName)
        nameEditText?.setHint(baseName)
        // This replaces any filters already on the field.
        nameEditText?.setFilters(arrayOf<InputFilter>(NameInputFilter()))
        nameEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // INVISIBLE keeps the button's space in the layout, so the field does not shift
                // when the text empties.
                clearButton?.visibility = if (s?.length == 0) View.INVISIBLE else View.VISIBLE
                hiddenView?.visibility = View.INVISIBLE
            }
        })

        // setText above ran before the watcher was added, so the watcher never saw it; the first
        // button state is set here by hand.
        clearButton?.visibility = if (baseName.isEmpty()) View.INVISIBLE else View.VISIBLE
        clearButton?.setOnClickListener { nameEditText?.text?.clear() }

        // The handler gets values captured now, so later edits reach it only through the field
        // itself.
        findViewById<View>(R.id.btn_confirm)?.setOnClickListener(
            ConfirmClickListener(this, baseName, extension, file)
        )

        findViewById<View>(R.id.btn_cancel)?.setOnClickListener {
            dismiss()
        }

        val textField = nameEditText
        textField?.let {
            try {
                // The delay lets the dialog window attach before focus is requested; any exception
                // is printed and ignored.
                it.postDelayed(DelayedFocusRunnable(0, it, activity), 120L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    fun getButtonLabel(viewId: Int, context: Context): String {
        nameEditText?.let {
            try {
                it.postDelayed(DelayedFocusRunnable(0, it, activity), 120L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        when (viewId) {
            -1 -> return context.getString(R.string.apply)
            -5 -> return context.getString(R.string.ok)
            -3 -> return context.getString(
                R.string.enter_name,
                AppHelper.decodeString(
                    "",
                    ""
                )
            )

            else -> return context.getString(R.string.set)
        }
    }

    override fun show() {
        super.show()
        nameEditText?.let {
            try {
                // Posted rather than run directly, so it executes after the window shown by
                // super.show().
                it.post(DelayedViewAction(1, it, activity))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        nameEditText?.let { EditTextHelper.prepare(it) }
    }

    interface OnRenameListener {
        /**
         * Gets the new name together with the original item.
         */
        fun onRename(newName: String, item: FileItem)
    }

    object Factory {
        fun create(
            activity: Activity,
            mode: Int,
            fileModel: FileItem,
            listener: OnRenameListener
        ): RenameDialog {
            // setUpContent is called before the dialog is returned, so use this rather than the
            // bare constructor.
            val dialog = RenameDialog(activity, mode, fileModel, listener)
            dialog.setUpContent()
            return dialog
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
