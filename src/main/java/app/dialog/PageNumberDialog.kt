/*
 * Soft-input dialog where the user types a page number. Factory.create builds it and calls
 * setUpContent. bindContent binds the views, builds the hint from two locale-formatted values (1
 * and pageNumber), restricts typing with CharInputFilter and watches the text to switch the clear
 * button and end padding. Confirm parses the text and passes the number to onPageSelected, cancel
 * calls onCancelled, and both dismiss. setPageNumber and setStatus change the visible views only
 * while the dialog is showing, but statusFlag is stored either way so bindContent can apply it.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.common.CharInputFilter
import app.common.DelayedFocusRunnable
import app.common.LocaleUtils
import app.core2.AppHelper
import edit.EditTextHelper
import runnables.DelayedViewAction
import search.StringSearch

// Dialog for choosing the target page number.
class PageNumberDialog(
    val activity: Activity,
    @JvmField
    var pageNumber: Int,
    val listener: OnPageListener?
) : SoftInputDialog(activity) {

    var pageInput: AppCompatEditText? = null
    var clearButton: View? = null
    var hiddenView: View? = null
    var headerView: AppCompatTextView? = null
    var statusLabel: AppCompatTextView? = null

    /**
     * Null means no status was given; bindContent treats null like true and hides the status
     * label.
     */
    var statusFlag: Boolean? = null

    override fun getLayoutId() = R.layout.dialog_page_number


    override fun prepareViews() {}

    override fun bindContent() {
        pageInput = findViewById(R.id.et_name)
        clearButton = findViewById(R.id.btn_clear)
        hiddenView = findViewById(R.id.view_hide)

        headerView = findViewById(R.id.title)
        statusLabel = findViewById(R.id.tv_status)

        val flag = statusFlag

        if (flag == null || flag) {
            statusLabel?.visibility = View.GONE
        } else {
            statusLabel?.visibility = View.VISIBLE
        }

        val valueField = pageInput
        if (valueField != null) {
            // Both hint values are formatted with the configured locale so the digits follow it;
            // the first value is always 1 and the second is pageNumber.
            val hintPrefix = String.format(
                LocaleUtils.getConfigLocale(activity), AppHelper.decodeString(
                    "",
                    ""
                ), 1
            )
            val hintTotal = String.format(
                LocaleUtils.getConfigLocale(activity),
                AppHelper.decodeString(
                    "",
                    ""
                ), pageNumber
            )
            valueField.hint =
                activity.getString(R.string.filter_search_page, hintPrefix, hintTotal)
        }

        // Assigning the array replaces any filters the field already had.
        pageInput?.filters =
            arrayOf<InputFilter>(CharInputFilter())
        pageInput?.addTextChangedListener(object : TextWatcher {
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
                // A null Editable makes s?.length null, which is not equal to 0, so the button
                // turns visible in that case.
                clearButton?.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
                if (s != null) {
                    // The end padding is 12 dp when the field is empty and 40 dp when it has text,
                    // which leaves room for the clear button. At density 2.0, 12 × 2 + 0.5 = 24.5
                    // becomes 24 px, and 40 × 2 + 0.5 = 80.5 becomes 80 px.
                    if (s.length == 0) {
                        val editField = pageInput
                        if (editField != null) {
                            val density = context.resources.displayMetrics.density
                            editField.setPaddingRelative(
                                (density * 12f + 0.5).toInt(),
                                0,
                                (density * 12f + 0.5).toInt(),
                                0
                            )
                        }
                    } else {
                        val editField = pageInput
                        if (editField != null) {
                            val density = context.resources.displayMetrics.density
                            editField.setPaddingRelative(
                                (density * 12f + 0.5).toInt(),
                                0,
                                (density * 40f + 0.5).toInt(),
                                0
                            )
                        }
                    }

                    // When the text matches the pattern, the field is emptied; clearing runs this
                    // watcher again with empty text, which restores the 12 dp padding and hides
                    // the button.
                    if (StringSearch.matches(
                            AppHelper.decodeString(
                                "",
                                ""
                            ), s)) {
                        pageInput?.text?.clear()
                    }
                }
                // Any edit hides this view, keeping its layout space.
                hiddenView?.visibility = View.INVISIBLE
            }
        })

        // Starts hidden because show() empties the field, and the watcher only runs on later
        // edits.
        clearButton?.visibility = View.GONE
        clearButton?.setOnClickListener { pageInput?.text?.clear() }

        // The dialog always dismisses. The listener is called only for non-empty text that fits an
        // Int; for example "99999999999" overflows, toIntOrNull returns null, and no page is
        // reported.
        findViewById<View>(R.id.btn_confirm)?.setOnClickListener {
            val listener = listener
            val pageField = pageInput
            if (pageField != null) {
                val text = pageField.text
                if (!android.text.TextUtils.isEmpty(text) && listener != null) {
                    text.toString().toIntOrNull()?.let { listener.onPageSelected(it) }
                }
            }
            dismiss()
        }

        findViewById<View>(R.id.btn_cancel)?.setOnClickListener {
            listener?.onCancelled()
            dismiss()
        }

        pageInput?.let {
            try {
                // Focus is requested 120 ms later, after the dialog window exists; any exception
                // is printed and ignored.
                it.postDelayed(DelayedFocusRunnable(0, it, activity), 120L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When the dialog is not showing, nothing is kept, not even pageNumber, so a later bindContent
     * uses the constructor value.
     */
    fun setPageNumber(pageNumber: Int) {
        if (isShowing) {
            this.pageNumber = pageNumber

            val editField = pageInput
            if (editField != null) {
                val hintPrefix = String.format(
                    LocaleUtils.getConfigLocale(activity), AppHelper.decodeString(
                        "",
                        ""
                    ), 1
                )
                val hintTotal = String.format(
                    LocaleUtils.getConfigLocale(activity),
                    AppHelper.decodeString(
                        "",
                        ""
                    ), pageNumber
                )
                editField.hint =
                    activity.getString(R.string.filter_search_page, hintPrefix, hintTotal)
            }
        }
    }

    /**
     * The flag is stored first so a dialog bound later still honours it; the label changes now
     * only while showing.
     */
    fun setStatus(initialized: Boolean) {
        this.statusFlag = initialized
        if (!isShowing) return
        if (initialized) {
            statusLabel?.visibility = View.GONE
        } else {
            statusLabel?.visibility = View.VISIBLE
        }
    }

    override fun show() {
        super.show()
        // Each show starts from an empty field, so text from an earlier use never carries over.
        pageInput?.setText(null as CharSequence?)
        pageInput?.let {
            try {
                it.post(DelayedViewAction(1, it, activity))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        pageInput?.let { EditTextHelper.prepare(it) }
    }

    object Factory {
        fun create(
            activity: Activity,
            pageNumber: Int,
            listener: OnPageListener?
        ): PageNumberDialog {
            // setUpContent is called here before returning, so use this rather than the bare
            // constructor.
            val dialog = PageNumberDialog(activity, pageNumber, listener)
            dialog.setUpContent()
            return dialog
        }
    }

    interface OnPageListener {
        /**
         * Receives the parsed integer exactly as typed.
         */
        fun onPageSelected(page: Int)
        fun onCancelled()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
