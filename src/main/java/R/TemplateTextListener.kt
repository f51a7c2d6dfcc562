/*
 * Turns text submitted from the note input dialog into a new TemplateTextView in the template
 * editor. It lays the text out with a StaticLayout to get the view's size, capping the width at
 * 60% of the editor. It centers the view in the editor, or in the screen size when there is no
 * editor view. It then adds the view, selects it and records the addition.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.graphics.Color
import android.graphics.Paint
import android.lib.templatelib.editor.TemplateTextView
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import helpers.AppHelper
import app.pdf.actions.NoteInputDialog
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.min

class TemplateTextListener(
    @JvmField val activity: TemplateEditorActivity
) : NoteInputDialog.NoteInputListener {

    override fun onTextSubmit(text: String) {
        AppHelper.decodeString("", "")
        val act = this.activity
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG. The flags are ORed again below, together with the
        // subpixel and linear text flags. TextPaint textSize is in pixels.
        val size = TextPaint(1).apply {
            this.color = Color.BLACK
            textSize = 15f
            textAlign = Paint.Align.LEFT
            isSubpixelText = true
            isLinearText = true
            flags = flags or Paint.SUBPIXEL_TEXT_FLAG or Paint.LINEAR_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
        // Extra spacing that brings each line to an 18 px pitch. If fontSpacing is 17.6, then 0.4
        // px is added. A font spacing above 18 makes this value negative.
        val lineSpacing = 18f - size.fontSpacing
        val editor = act.editorView
        val width = (editor?.width ?: act.resources.displayMetrics.widthPixels).toFloat()
        val editor2 = act.editorView
        val height = (editor2?.height ?: act.resources.displayMetrics.heightPixels).toFloat()
        // Wrap width is the text's single-line width, capped at 60% of the editor. With a 1000 px
        // editor and text measuring 720 px, maxWidth is 600 and the text wraps. Text measuring 240
        // px keeps a width of 240.
        val maxWidth = min(ceil(size.measureText(text)).toInt(), (0.6f * width).toInt())
        val obtain = StaticLayout.Builder.obtain(text, 0, text.length, size, maxWidth)
        val staticLayout = obtain
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(false)
            .setLineSpacing(lineSpacing, 1f)
            .build()

        val preferredHeight = TemplateTextView(act)
        val createdAt = System.currentTimeMillis()
        val text2 = UUID.randomUUID().toString()
        // Creation time plus a random UUID keeps ids distinct even for views created in the same
        // millisecond.
        val createdBy = "$createdAt-$text2"
        preferredHeight.setViewId(createdBy)
        preferredHeight.setViewFrom(1)
        // Centering example: width 1000 and layout width 600 give x = 200. Y is found the same way
        // from the height.
        preferredHeight.setViewX((width - staticLayout.width) / 2f)
        preferredHeight.setViewY((height - staticLayout.height) / 2f)
        preferredHeight.setContentWidth(staticLayout.width.toFloat())
        preferredHeight.setContentHeight(staticLayout.height.toFloat())
        preferredHeight.text = text
        preferredHeight.textSize = 15f
        preferredHeight.textColor = Color.BLACK
        preferredHeight.fontFamilyName = (AppHelper.decodeString("", ""))
        // Each editor call is skipped when editorView is null. The view is then built but never
        // added or recorded.
        val editor5 = act.editorView
        if (editor5 != null) {
            editor5.addItemView(preferredHeight)
        }
        val editor6 = act.editorView
        if (editor6 != null) {
            editor6.selectedView = preferredHeight
        }
        val editor7 = act.editorView
        if (editor7 != null) {
            editor7.recordAddItem(preferredHeight)
        }
    }

    override fun onConfirm() {}

    override fun onDismiss() {}
}
