/*
 * Loads a three-item template into the editor view and checks hit testing, undo and redo of edits
 * and deletes, drawing items onto a page bitmap, rotation-aware text resizing and cropping an
 * image. The editor's commandManager holds undo and redo stacks of commands. The tests move
 * commands between them by hand: pop, then undo or execute, then push onto the other stack, so the
 * stacks end up as they would after a user's undo or redo. Native graphics mode makes drawing into
 * a Bitmap produce real pixels that getPixel can read.
 */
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

    /**
     * Runs the whole path a template takes: parse the document, build the page, then let
     * TemplateLayoutBuilder add one view per item to a new editor.
     */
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
        // The white background is 400 wide, so the page is at least that wide.
        assertTrue(editor.fixedWidth >= 400f)
        assertTrue(items.any { it is TemplateTextView && it.text == "Jane" })
        assertTrue(items.any { it is TemplateLineView })
        // A tap on the text picks it; the page background is never picked.
        val text = items.first { it is TemplateTextView }
        // 5 px inside the text's top-left corner lies within its 200 × 30 box.
        assertSame(text, editor.findItemAt(text.viewX + 5f, text.viewY + 5f))
        // (390, 590) lies only on the 400 × 600 background, so null here means the background is
        // not a pickable item.
        assertNull(editor.findItemAt(390f, 590f))
    }

    @Test
    fun editsUndoAndRedo() {
        val editor = loadedEditor()
        val text = editor.resumeItems.first { it is TemplateTextView } as TemplateTextView
        // The snapshot is taken before either change, so undoing restores the text and the colour
        // together.
        val before = SnapshotUtils.captureSnapshot(text)
        text.text = "John"
        text.textColor = Color.RED
        editor.recordStateChange(text, before, SnapshotUtils.captureSnapshot(text))
        editor.recordOperation(text, FormatType.Text, before)

        // The top command of the undo stack is the one that brings back the captured state.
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
        // Deleting acts on selectedView, so it is set first; the delete clears it.
        editor.deleteSelectedView()
        assertEquals(-1, editor.indexOfChild(text))
        assertNull(editor.selectedView)
        val delete = editor.commandManager.undoStack.pop()
        delete.undo()
        editor.commandManager.redoStack.push(delete)
        // Undo puts the view back at its old child index, not on top.
        assertEquals(index, editor.indexOfChild(text))
        // Even a record whose before and after states are the same counts as a new edit and
        // empties the redo stack.
        editor.recordStateChange(text, before, before)
        assertTrue(editor.commandManager.redoStack.isEmpty())
    }

    @Test
    fun pageExportDrawsEachItemInItsPlace() {
        val editor = loadedEditor()
        // The bitmap is the same size as the template's background, so item coordinates map
        // one-to-one onto pixels.
        val page = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(page)
        editor.resumeItems.forEach { it.drawTo(canvas) }
        // (100, 101) is inside the blue line's box, x 10 to 310 and y 100 to 104, which is drawn
        // after the white background.
        assertEquals(Color.BLUE, page.getPixel(100, 101))
        // (100, 300) is covered only by the background; the text stops at y 60 and the line at y
        // 104.
        assertEquals(Color.WHITE, page.getPixel(100, 300))
    }

    @Test
    fun aTurnedTextKeepsItsCornerWhenItsTextSizeChanges() {
        val text = loadedEditor().resumeItems.first { it is TemplateTextView } as TemplateTextView
        // At 30°, cos is about 0.866 and sin is 0.5.
        text.rotation = 30f
        // The rotated top-left corner of the item's box, on the page.
        fun corner(): Pair<Float, Float> {
            val w = text.contentWidth
            val h = text.contentHeight
            val r = Math.toRadians(text.rotation.toDouble())
            val c = Math.cos(r).toFloat()
            val s = Math.sin(r).toFloat()
            // The item turns about its centre (viewX + w/2, viewY + h/2); the unturned top-left
            // lies at (−w/2, −h/2) from it, and rotating that offset by the angle gives these two
            // sums.
            return Pair(text.viewX + w / 2f - w / 2f * c + h / 2f * s, text.viewY + h / 2f - w / 2f * s - h / 2f * c)
        }
        val before = corner()
        val width = text.contentWidth
        // The corner depends on the box size, so keeping it fixed while the width changes means
        // scaleTextSize also moves viewX and viewY.
        text.scaleTextSize(40f)
        // The single line's box takes the text's new width, and the corner stays where it was.
        assertTrue(text.contentWidth != width)
        assertEquals(before.first, corner().first, 0.5f)
        assertEquals(before.second, corner().second, 0.5f)
    }

    @Test
    fun cropCutsTheImageToTheFrameAndUndoPutsItBack() {
        // A bare editor with a 400 × 400 page and one image built by hand, so the crop works on
        // known numbers.
        val editor = TemplateEditorView(context)
        editor.fixedWidth = 400f
        editor.fixedHeight = 400f
        val image = TemplateImageView(context)
        image.viewX = 100f
        image.viewY = 100f
        image.contentWidth = 100f
        image.contentHeight = 100f
        image.imageScaleType = TemplateImageView.ScaleType.FIT_XY
        val whole = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        whole.eraseColor(Color.RED)
        // Left half red, right half green: columns 50 to 99 are green.
        Canvas(whole).drawRect(50f, 0f, 100f, 100f, android.graphics.Paint().apply { color = Color.GREEN })
        image.setBitmap(whole)
        editor.addItemView(image)
        editor.selectedView = image
        // What the editor's crop start does once the whole image is loaded: frame on the image.
        editor.setCropStarter { bitmap, item ->
            editor.undoSnapshot = SnapshotUtils.captureSnapshot(item)
            editor.cropTarget = item as TemplateImageView
            item.setBitmap(bitmap)
            editor.cropMode = true
            val overlay = editor.cropOverlay
            overlay.update(item.viewX, item.viewY, item.contentWidth, item.contentHeight, 0f, 0f, 0f)
            overlay.cropRect.set(overlay.boundary)
            overlay.cropping = true
        }
        // Runs the starter set above for the selected image.
        editor.startCropMode()
        // Drag the frame's top-left corner to the image's middle: the frame stays inside the image.
        val down = android.view.MotionEvent.obtain(0L, 0L, android.view.MotionEvent.ACTION_DOWN, 101f, 101f, 0)
        val move = android.view.MotionEvent.obtain(0L, 10L, android.view.MotionEvent.ACTION_MOVE, 150f, 60f, 0)
        editor.onTouchEvent(down)
        editor.onTouchEvent(move)
        // The rect is in the image's own space: left is 150 − 100 = 50, while top, 60 − 100 = −40,
        // is held at 0 by the image's edge.
        assertEquals(50f, editor.cropOverlay.cropRect.left, 0.01f)
        assertEquals(0f, editor.cropOverlay.cropRect.top, 0.01f)

        // Applying moves the item to the frame: x becomes 100 + 50 = 150 and the width 100 − 50 =
        // 50.
        editor.applyCropAndExit(false)
        assertTrue(!editor.cropMode)
        assertEquals(150f, image.viewX, 0.01f)
        assertEquals(50f, image.contentWidth, 0.01f)
        // Column 0 of the new bitmap is old column 50, the first green one.
        assertEquals(Color.GREEN, image.bitmap.getPixel(0, 50))

        // The crop leaves a command on top of the undo stack whose undo brings back the position,
        // the size and the whole bitmap.
        val crop = editor.commandManager.undoStack.pop()
        crop.undo()
        assertEquals(100f, image.viewX, 0.01f)
        assertEquals(100f, image.contentWidth, 0.01f)
        assertEquals(Color.RED, image.bitmap.getPixel(0, 50))
    }
}
