/*
 * Provides a text style toolbar that mirrors a TextSelectInfo in its controls: style toggles,
 * color list, size label and seek bar, and font image or name. It inflates its own layout when
 * constructed. setTextSelectInfo stores the selection, and showTextSizePop needs that selection
 * before it will open. The size popup is built lazily from the hosting Activity and sends a chosen
 * size back through onTextSizeInput, which updates the seek bar and label, fires onChangeSize and
 * dismisses the popup. Style and alignment state is held only in the views' isSelected flags;
 * changeTextAlign reads those flags back to find the current alignment.
 */
package all.documentreader.filereader.office.viewer.view

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.pdf.view.PreviewSeekBar
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.pages.decor.FontSizePopupCompat
import app.pages.decor.TextSelectInfo
import app.pdf.edit.JaldeTroColorAdapter
import font.viewmodel.JaldeTroFontViewModel
import app.util.AppUtils.Companion.reportFunnelC
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.roundToInt
import codec.StringCodec

class EditTextStyleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The adapter and its RecyclerView are passed together to selectColor so the adapter can mark
     * an entry in that list; outside code can read them but only this class assigns them.
     */
    var editTextStyleColorAdapter: JaldeTroColorAdapter? = null
        private set
    var chooseColorRv: RecyclerView? = null
        private set


    private var textSizeSeekBar: PreviewSeekBar? = null
    private var textSizePop: FontSizePopupCompat? = null
    private var sizeAnchor: View? = null

    private var textSizeLabel: AppCompatTextView? = null
    var boldButton: View? = null
    private var italicButton: View? = null
    private var fontNameLabel: AppCompatTextView? = null
    private var fontIcon: AppCompatImageView? = null
    var boldFrame: View? = null
    var boldIcon: AppCompatImageView? = null
    var italicFrame: View? = null
    var italicIcon: AppCompatImageView? = null
    var underlineFrame: View? = null
    var underlineIcon: AppCompatImageView? = null
    var strikeFrame: View? = null
    var strikeIcon: AppCompatImageView? = null
    private var alignFrame: View? = null
    private var alignLeftIcon: AppCompatImageView? = null
    private var alignLeftFrame: View? = null
    private var alignCenterIcon: AppCompatImageView? = null
    private var alignCenterFrame: View? = null
    private var alignRightIcon: AppCompatImageView? = null

    private var alignJustifyFrame: View? = null
    private var alignJustifyIcon: AppCompatImageView? = null


    /**
     * Holds the last selection given to setTextSelectInfo; showTextSizePop returns without showing
     * anything while this is null.
     */
    private var selectInfo: TextSelectInfo? = null

    private var textAlignEnabled = false
    var onChangeColor: ((color: Int) -> Unit)? = null
    /**
     * Receives the entered size rounded to the nearest whole number, for example 12.5 becomes 13.
     */
    var onChangeSize: ((label: Int) -> Unit)? = null

    var onChangeTextStyle: ((style: Int) -> Unit)? = null

    /**
     * Receives one of the ALIGN_ codes, and only when it differs from the alignment currently
     * marked.
     */
    var onChangeTextAlign: ((align: Int) -> Unit)? = null

    var onClickFont: (() -> Unit)? = null

    // Created lazily; only possible with an Activity context (found behind any wrapping or themed context).
    private fun getSelectTextSizePop(): FontSizePopupCompat {
        // Walks the baseContext chain of ContextWrappers until it reaches an Activity, or yields
        // null if there is none.
        val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity } as? Activity
        if (textSizePop == null && activity != null) {
            textSizePop = FontSizePopupCompat(activity).apply {
                // The popup passes itself along so that onTextSizeInput can dismiss it after
                // applying the size.
                onSizeSelected = { label: String ->
                    onTextSizeInput(this, label)
                }
            }
        }
        // If no Activity was found on the first call, textSizePop is still null here and the !!
        // throws a NullPointerException.
        return textSizePop!!
    }

    private var fontManager: JaldeTroFontViewModel? = null

    init {
        // Because attachToRoot is true, the inflated views become children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.edit_txt_style_layout, this, true)
    }

    fun showTextSizePop(anchor: View) {
        // Reporting runs before the selection check, so it fires even when no popup ends up shown.
        reportFixedFlags()
        val pop = getSelectTextSizePop()
        val selectInfo = selectInfo ?: return
        // A negative size means auto size and reaches the popup as -1f.
        var y = if (selectInfo.textSize >= 0) selectInfo.textSize else -1f
        // Only fractional sizes are reformatted, with RoundingMode.DOWN cutting digits rather than
        // rounding them; if formatting throws or the result does not parse, the raw size is kept,
        // and whole sizes such as 14f pass through unchanged.
        if (y >= 0 && y % 1f != 0f) {
            y = try {
                val decimalFormat = DecimalFormat(StringCodec.decode("", ""))
                decimalFormat.roundingMode = RoundingMode.DOWN
                decimalFormat.format(selectInfo.textSize).toFloatOrNull() ?: selectInfo.textSize
            } catch (e: Throwable) {
                selectInfo.textSize
            }
        }
        // Matches the list width to the size button's measured width and makes the window dp_24
        // wider; before layout the measured width is 0.
        sizeAnchor?.let {
            val width = it.measuredWidth
            pop.container?.findViewById<View>(R.id.ll_pop_container)?.apply {
                val lp = layoutParams
                lp.width = width
                layoutParams = lp
            }
            pop.popupWindow?.apply {
                setWidth(
                    width
                            + context.resources.getDimensionPixelSize(R.dimen.dp_24)
                )
            }
        }
        // The Boolean passed to the callback selects the Boolean overload, which marks the size
        // button while the list is open.
        pop.show(anchor, y) { setTextSizeProgressShow(it) }
    }

    // The size list told whether it shows: the size button stays marked while it does
    private fun setTextSizeProgressShow(showing: Boolean) {
        sizeAnchor?.isSelected = showing
    }

    /**
     * Whole sizes show as integers, for example 14f becomes "14". Fractional sizes go through
     * DecimalFormat rounding down; if that throws, the label falls back to toInt, which truncates
     * 10.7f to "10".
     */
    private fun setTextSizeProgressShow(textSize: Float) {
        val label = if (textSize % 1f != 0f) {
            try {
                val decimalFormat = DecimalFormat(StringCodec.decode("", ""))
                decimalFormat.roundingMode = RoundingMode.DOWN
                decimalFormat.format(textSize)
            } catch (e: Throwable) {
                null
            }
        } else {
            null
        } ?: textSize.toInt().toString()
        textSizeLabel?.text = label
    }

    /**
     * All four icon and frame pairs are cleared before any is set, so an empty list leaves every
     * toggle unmarked; unknown codes are ignored and duplicates do no harm.
     */
    private fun setTextStyle(typeList: MutableList<Int>) {
        boldIcon?.isSelected = false
        italicIcon?.isSelected = false
        underlineIcon?.isSelected = false
        strikeIcon?.isSelected = false
        boldFrame?.isSelected = false
        italicFrame?.isSelected = false
        underlineFrame?.isSelected = false
        strikeFrame?.isSelected = false
        typeList.forEach {
            when (it) {
                STYLE_BOLD -> {
                    boldIcon?.isSelected = true
                    boldFrame?.isSelected = true
                }

                STYLE_ITALIC -> {
                    italicIcon?.isSelected = true
                    italicFrame?.isSelected = true
                }

                STYLE_UNDER -> {
                    underlineIcon?.isSelected = true
                    underlineFrame?.isSelected = true
                }

                STYLE_STRIKE -> {
                    strikeIcon?.isSelected = true
                    strikeFrame?.isSelected = true
                }
            }
        }
    }

    /**
     * Stores the selection first, then updates style, color, size and font in that order.
     */
    fun setTextSelectInfo(selectInfo: TextSelectInfo) {
        this.selectInfo = selectInfo
        //text style
        val styleList = mutableListOf<Int>()
        if (selectInfo.bold) {
            styleList.add(STYLE_BOLD)
        }
        if (selectInfo.italic) {
            styleList.add(STYLE_ITALIC)
        }
        if (selectInfo.underline) {
            styleList.add(STYLE_UNDER)
        }
        if (selectInfo.strike) {
            styleList.add(STYLE_STRIKE)
        }
        setTextStyle(styleList)
        //color
        val colorIndex: Int = selectInfo.color
        editTextStyleColorAdapter?.selectColor(colorIndex, chooseColorRv)
        //size
        val textSize: Float = selectInfo.textSize
        // A negative size shows the auto size string instead of a number, and the seek bar is
        // still set from progress.
        if (textSize >= 0) {
            setTextSizeProgressShow(textSize)
        } else {
            textSizeLabel?.text = context.getString(R.string.editor_auto_size)
        }
        textSizeSeekBar?.progress = selectInfo.progress
        //font
        val fontName: String = selectInfo.fontName
        // Uses the matching installed font if there is one, otherwise builds an item from the
        // name; with no fontManager, pdfFont stays null.
        val pdfFont = fontManager?.findFont(fontName, true)
            ?: fontManager?.let { JaldeTroFontViewModel.createFontItem(fontName) }
        val fontRes = pdfFont?.s3FontInfo?.displayNameImgRes ?: 0
        // An image resource takes priority; when one exists, the name label is cleared so only the
        // image shows.
        if (fontRes > 0) {
            fontIcon?.setImageResource(fontRes)
            fontNameLabel?.text = ""
        } else {
            fontIcon?.setImageResource(0)
            // Without font info, the default font string is used; the raw fontName appears only
            // when the resolved string resource is not positive.
            val strRes = pdfFont?.s3FontInfo?.displayNameRes
                ?: R.string.editor_font_default
            if (strRes > 0) {
                fontNameLabel?.setText(strRes)
            } else {
                fontNameLabel?.text = fontName
            }
        }
    }

    fun changeTextAlign(newAlign: Int) {
        // Reads the current alignment from the icon flags in the order left, center, right,
        // justify, giving 0 when none is marked.
        var align = if (alignLeftIcon?.isSelected == true) {
            ALIGN_LEFT
        } else if (alignCenterIcon?.isSelected == true) {
            ALIGN_CENTER
        } else if (alignRightIcon?.isSelected == true) {
            ALIGN_RIGHT
        } else if (alignJustifyIcon?.isSelected == true) {
            ALIGN_JUSTIFY
        } else {
            0
        }
        // Repeating the current alignment changes nothing and fires no callback.
        if (align == newAlign) return
        setTextAlign(newAlign)
        onChangeTextAlign?.invoke(newAlign)
    }

    /**
     * Clears every flag, then marks the icon and the one frame named in the matching branch;
     * values outside 1 to 4 leave everything unmarked.
     */
    fun setTextAlign(align: Int) {
        alignLeftIcon?.isSelected = false
        alignCenterIcon?.isSelected = false
        alignRightIcon?.isSelected = false
        alignJustifyIcon?.isSelected = false
        alignFrame?.isSelected = false
        alignLeftFrame?.isSelected = false
        alignCenterFrame?.isSelected = false
        alignJustifyFrame?.isSelected = false
        when (align) {
            ALIGN_LEFT -> {
                alignLeftIcon?.isSelected = true
                alignFrame?.isSelected = true
            }

            ALIGN_CENTER -> {
                alignCenterIcon?.isSelected = true
                alignLeftFrame?.isSelected = true
            }

            ALIGN_RIGHT -> {
                alignRightIcon?.isSelected = true
                alignCenterFrame?.isSelected = true
            }

            ALIGN_JUSTIFY -> {
                alignJustifyIcon?.isSelected = true
                alignJustifyFrame?.isSelected = true
            }
        }
    }

    // Falls back to a size of 20 when the entered text is not a number.
    fun onTextSizeInput(popup: FontSizePopupCompat, label: String) {
        // String.toFloat throws NumberFormatException on text that is not a number, which is what
        // triggers the fallback to 20.
        val size = try {
            label.toFloat()
        } catch (e: Exception) {
            20f
        }
        // Adding 0.5 and truncating rounds half up for the seek bar, so 12.5 gives 13 and 12.4
        // gives 12.
        textSizeSeekBar?.progress = (size + 0.5f).toInt()
        setTextSizeProgressShow(size)
        onChangeSize?.invoke(size.roundToInt())
        // The popup is dismissed last, after the label and the callback are updated.
        popup.dismissPopup()
    }

    companion object {
        /**
         * Style and align codes share the values 1 to 4, but they are used in separate lists and
         * switches.
         */
        private const val STYLE_BOLD = 1
        private const val STYLE_ITALIC = 2
        private const val STYLE_UNDER = 3
        private const val STYLE_STRIKE = 4

        private const val ALIGN_LEFT = 1
        private const val ALIGN_CENTER = 2
        private const val ALIGN_RIGHT = 3
        private const val ALIGN_JUSTIFY = 4

        /** Shows [progress] as [view]'s size label, as a picked size does. */
        @JvmStatic
        fun syncTextSizeProgress(view: EditTextStyleView, progress: Int) = view.setTextSizeProgressShow(progress.toFloat())

        /** A size set on the seek bar is reported as the fixed flags are. */
        @JvmStatic
        fun onTextSizeChanged() = reportFixedFlags()

        /**
         * Sends two fixed reportFunnelC calls; showTextSizePop also calls this each time it opens.
         */
        fun reportFixedFlags() {
            reportFunnelC(1)
            reportFunnelC(64)
        }
    }
}
