/*
 * Immutable snapshots of a template item view's state, used as undo and save entries. Every record
 * carries the view's viewId and the FormatType of the operation, and only text records also keep
 * size, colour, font and decoration. Factory.create turns a live BaseTemplateItemView into the
 * matching record. Because the records are data classes, they compare by value.
 */
package app.template

import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateImageView
import android.lib.templatelib.editor.TemplateLineView
import android.lib.templatelib.editor.TemplateTextView
import app.fendaren.FontInfo

/**
 * Sealed, so a when over a ViewRecord can cover the four subclasses below without an else branch.
 */
sealed class ViewRecord {

    /**
     * Identifies the view that the record belongs to; ViewSaveRecordHelper keys its initial states
     * by this value.
     */
    abstract val viewId: String

    abstract val operateType: FormatType

    /**
     * Text View Record
     */
    data class TextViewRecord(override val viewId: String,
                              val viewFrom: Int,
                              override val operateType: FormatType,
                              val textSize: Float,
                              val textColor: Int,
                              val fontFamilyName: String,
                              val fontInfo: FontInfo?,
                              val underline: Boolean,
                              val strikethrough: Boolean) :
        ViewRecord()

    /**
     * Image View Record
     */
    data class ImageViewRecord(override val viewId: String, val viewFrom: Int, override val operateType: FormatType) :
        ViewRecord()

    data class LineViewRecord(override val viewId: String, val viewFrom: Int, override val operateType: FormatType) :
        ViewRecord()

    /**
     * Fallback for any view that is not a text, image or line view; it keeps only the shared
     * fields.
     */
    data class OtherViewRecord(override val viewId: String, val viewFrom: Int, override val operateType: FormatType) :
        ViewRecord()

    companion object Factory {
        fun create(view: BaseTemplateItemView, operateType: FormatType): ViewRecord {
            // Text views are checked first and copy their styling as it stands at the moment of
            // the call; image, line and other views record nothing beyond id, viewFrom and
            // operation type.
            return when (view) {
                is TemplateTextView -> TextViewRecord(
                    viewId = view.viewId,
                    viewFrom = view.viewFrom,
                    operateType = operateType,
                    textSize = view.textSize,
                    textColor = view.textColor,
                    fontFamilyName = view.fontFamilyName,
                    fontInfo = view.fontInfo,
                    underline = view.underline,
                    strikethrough = view.strikethrough
                )
                is TemplateImageView -> ImageViewRecord(
                    viewId = view.viewId,
                    viewFrom = view.viewFrom,
                    operateType = operateType
                )
                is TemplateLineView -> LineViewRecord(
                    viewId = view.viewId,
                    viewFrom = view.viewFrom,
                    operateType = operateType
                )
                else -> OtherViewRecord(
                    viewId = view.viewId,
                    viewFrom = view.viewFrom,
                    operateType = operateType
                )
            }
        }
    }
}
