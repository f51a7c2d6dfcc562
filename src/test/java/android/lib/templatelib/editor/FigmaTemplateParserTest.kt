/*
 * Parses one small template document and builds an editor page from it, checking sizes, text
 * styling, colours, the background image path and a line. Also checks the default page an empty
 * document gives and the inverse of rotated bounds. The parser is used in two steps, parseDocument
 * and then buildTemplate, and here the page items come out in the order of their entries.
 */
package android.lib.templatelib.editor

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FigmaTemplateParserTest {
    /**
     * "/tpl" is the folder image fills are resolved against: the rectangle named "bg" with
     * typeFormat "jpg" becomes "/tpl/bg.jpg".
     */
    private val parser = FigmaTemplateParser(RuntimeEnvironment.getApplication(), "/tpl")

    /**
     * The FRAME's only child is the text, and the frame's white fill and padding end up on that
     * text item; the ELLIPSE carries nothing but an id.
     */
    private val document = """
        {"meta": {"page": "Resume", "selectionCount": 1, "container": {"name": "A4"}},
         "items": [
          {"type": "FRAME", "x": 10, "y": 20, "width": 200, "height": 40,
           "fills": [{"type": "SOLID", "color": {"r": 1, "g": 1, "b": 1}}],
           "padding": {"top": 4, "bottom": 4, "left": 8, "right": 8},
           "children": [
            {"type": "TEXT", "id": "t1", "name": "title text_shape", "characters": "john doe",
             "textCase": "UPPER", "fontSize": 20, "fontName": {"family": "Open Sans", "style": "Semi Bold Italic"},
             "letterSpacing": {"unit": "PIXELS", "value": 30}, "lineHeight": {"unit": "PERCENT", "value": 150},
             "fills": [{"type": "SOLID", "color": {"r": 1, "g": 0, "b": 0}}]}]},
          {"type": "RECTANGLE", "id": "b1", "name": "bg", "x": 0, "y": 0, "width": 600, "height": 900,
           "fills": [{"type": "IMAGE"}], "typeFormat": "jpg"},
          {"type": "RECTANGLE", "id": "l1", "name": "Line 1", "x": 5, "y": 100, "width": 300, "height": 1,
           "strokes": [{"type": "SOLID", "color": {"r": 0, "g": 0, "b": 1}}]},
          {"type": "ELLIPSE", "id": "e1"}
         ]}
    """.trimIndent()

    @Test
    fun templateDocumentBecomesEditorPage() {
        val figma = parser.parseDocument(document)
        assertEquals("A4", figma.meta.containerName)
        // The four top-level entries give three parsed items.
        assertEquals(3, figma.items.size)

        val page = parser.buildTemplate(figma)
        // The background is larger than A4, so the page grows to it.
        assertEquals(600f, page.width)
        assertEquals(900f, page.height)

        val text = page.items[0] as EditorItem.TextItem
        // The text shape takes its frame's box and padding.
        assertEquals(10f, text.x)
        assertEquals(200f, text.width)
        assertEquals(8f, text.leftPadding)
        // textCase "UPPER" turns "john doe" into "JOHN DOE".
        assertEquals("JOHN DOE", text.text)
        // Style "Semi Bold Italic" is split: its first word joins the lowercased, underscored
        // family to give "open_sans_semi", and the rest becomes the style "bold_italic".
        assertEquals("open_sans_semi", text.fontFamily)
        assertEquals("bold_italic", text.fontStyle)
        // Fill channels run from 0 to 1: r 1, g 0, b 0 gives "#FF0000".
        assertEquals("#FF0000", text.textColor)
        assertEquals("#FFFFFF", text.textBackgroundColor)
        // 30 px at size 20 is clamped to 1; 150 % line height adds half the size.
        assertEquals(1f, text.letterSpacing)
        assertEquals(10f, text.lineExtraSpacing)

        val background = page.items[1] as EditorItem.BackgroundItem
        assertEquals("IMAGE", background.backgroundType)
        assertEquals("/tpl/bg.jpg", background.imagePath)

        val line = page.items[2] as EditorItem.LineItem
        assertEquals("#0000FF", line.strokeColor)
        // The line keeps its rectangle's 300 width; its colour comes from the stroke, since it has
        // no fill.
        assertEquals(300f, line.width)
    }

    @Test
    fun emptyDocumentGivesAnA4Page() {
        val page = parser.buildTemplate(parser.parseDocument("{}"))
        // 595 × 842 is A4 in points, the size used when the document names no container and has no
        // background.
        assertEquals(595f, page.width)
        assertEquals(842f, page.height)
        assertTrue(page.items.isEmpty())
    }

    @Test
    fun rotatedBoundsGiveBackTheBoxAroundTheSameCentre() {
        // A 100×20 box turned by 30° has bounds of about 96.6×67.32.
        val b = FigmaTemplateParser.computeRotatedBounds(0f, 0f, 96.60254f, 67.32051f, 30f, 0f, false)
        // 100·cos30° + 20·sin30° = 86.60 + 10 = 96.60 and 100·sin30° + 20·cos30° = 50 + 17.32 =
        // 67.32, so the given bounds come from exactly this box.
        assertEquals(100f, b.width, 0.01f)
        assertEquals(20f, b.height, 0.01f)
        // The box's centre x, b.x + 50, stays at the bounds' centre, 48.30, so b.x comes out near
        // −1.70.
        assertEquals(96.60254f / 2, b.x + b.width / 2, 0.01f)
        // At 45° a line's thickness comes from its stroke; its length lies along its width, as at
        // every other angle.
        val line = FigmaTemplateParser.computeRotatedBounds(0f, 0f, 70.71f, 70.71f, 45f, 1f, true)
        assertEquals(2.65f, line.height, 0.01f)
        // 97.35 + 2.65 = 100, the sum every box fitting these bounds shares.
        assertEquals(97.35f, line.width, 0.01f)
    }
}
