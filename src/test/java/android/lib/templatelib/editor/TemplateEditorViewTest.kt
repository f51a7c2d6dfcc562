package android.lib.templatelib.editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import app.template.FormatType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import template.snapshot.TemplateSnapshot.SnapshotUtils

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TemplateEditorViewTest {
    private val context = RuntimeEnvironment.getApplication()

    private val document = """
        {"meta": {"page": "Resume", "container": {"name": "A4"}},
         "items": [
          {"type": "RECTANGLE", "id": "b1", "name": "bg", "x": 0, "y": 0, "width": 400, "height": 600,
           "fills": [{"type": "SOLID", "color": {"r": 1, "g": 1, "b": 1}}]},
          {"type": "TEXT", "id": "t1", "name": "title", "x": 20, "y": 30, "width": 200, "height": 30,
           "characters": "Jane", "fontSize": 20, "fontName": {"family": "Roboto", "style": "Regular"},
           "fills": [{"type": "SOLID", "color": {"r": 0, "g": 0, "b": 0}}]},
          {"type": "RECTANGLE", "id": "l1", "name": "Line 1", "x": 10, "y": 100, "width": 300, "height": 4,
           "fills": [{"type": "SOLID", "color": {"r": 0, "g": 0, "b": 1}}]}
         ]}
    """.trimIndent()

    private fun loadedEditor(): TemplateEditorView {
        val parser = FigmaTemplateParser(context, "/tpl")
        val page = parser.buildTemplate(parser.parseDocument(document))
        val editor = TemplateEditorView(context)
        TemplateLayoutBuilder(context).populateEditor(page, editor)
        return editor
    }

    @Test
    fun templateIsLaidOutAsItemViews() {
        val editor = loadedEditor()
        val items = editor.resumeItems
        assertTrue(editor.fixedWidth >= 400f)
        assertTrue(items.any { it is TemplateTextView && it.text == "Jane" })
        assertTrue(items.any { it is TemplateLineView })
        // A tap on the text picks it; the page background is never picked.
        val text = items.first { it is TemplateTextView }
        assertSame(text, editor.findItemAt(text.viewX + 5f, text.viewY + 5f))
        assertNull(editor.findItemAt(390f, 590f))
    }

    @Test
    fun editsUndoAndRedo() {
        val editor = loadedEditor()
        val text = editor.resumeItems.first { it is TemplateTextView } as TemplateTextView
        val before = SnapshotUtils.captureSnapshot(text)
        text.text = "John"
        text.textColor = Color.RED
        editor.recordStateChange(text, before, SnapshotUtils.captureSnapshot(text))
        editor.recordOperation(text, FormatType.Text, before)

        val undone = editor.commandManager.undoStack.pop()
        undone.undo()
        editor.commandManager.redoStack.push(undone)
        assertEquals("Jane", text.text)
        assertEquals(Color.BLACK, text.textColor)

        val redone = editor.commandManager.redoStack.pop()
        redone.execute()
        editor.commandManager.undoStack.push(redone)
        assertEquals("John", text.text)
        assertEquals(Color.RED, text.textColor)

        // A delete is undone back to the same place in the stacking order; a new edit drops the redo.
        val index = editor.indexOfChild(text)
        editor.selectedView = text
        editor.deleteSelectedView()
        assertEquals(-1, editor.indexOfChild(text))
        assertNull(editor.selectedView)
        val delete = editor.commandManager.undoStack.pop()
        delete.undo()
        editor.commandManager.redoStack.push(delete)
        assertEquals(index, editor.indexOfChild(text))
        editor.recordStateChange(text, before, before)
        assertTrue(editor.commandManager.redoStack.isEmpty())
    }

    @Test
    fun pageExportDrawsEachItemInItsPlace() {
        val editor = loadedEditor()
        val page = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(page)
        editor.resumeItems.forEach { it.drawTo(canvas) }
        assertEquals(Color.BLUE, page.getPixel(100, 101))
        assertEquals(Color.WHITE, page.getPixel(100, 300))
    }
}
