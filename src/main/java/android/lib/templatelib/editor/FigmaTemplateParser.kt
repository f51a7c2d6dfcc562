/*
 * Converts a Figma JSON export into the editor's ResumeData in two passes. parseDocument reads the
 * top-level meta and walks the items tree through parseNode. parseNode flattens the nodes
 * depth-first into a list of Figma item models, choosing each model by the node type and by
 * substrings of the node name, and turns rotated bounding boxes back into unrotated sizes with
 * computeRotatedBounds. buildTemplate then maps the text, rectangle, image and line models onto
 * EditorItem values, resolves font names, image paths under templatePath and hex colours, and
 * sizes the page to fit every item. The companion's fill and stroke readers only look at the first
 * paint in each array.
 */
package android.lib.templatelib.editor

import android.content.Context
import android.graphics.Color
import android.util.Log
import app.editor.FigmaImageItem
import app.editor.FigmaItem
import app.editor.FigmaLineItem
import app.editor.FigmaMeta
import app.editor.FigmaRectangleItem
import app.editor.FigmaResumeData
import app.editor.FigmaTextItem
import app.editor.ResumeData
import java.util.Locale
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONObject

/**
 * templatePath is the directory put in front of every image file name built here. The class holds
 * no mutable state, so the result of parseDocument can be passed to buildTemplate at any later
 * time.
 */
class FigmaTemplateParser(
    val context: Context,
    val templatePath: String
) {
    /**
     * Walks the parsed models in list order and appends one EditorItem per text, rectangle, image
     * or line model, so the editor list keeps the depth-first order from parseNode. It then
     * derives the page size from the items' far edges.
     */
    fun buildTemplate(resume: FigmaResumeData): ResumeData {
        val items = mutableListOf<EditorItem>()
        resume.items.forEach { item ->
            when (item) {
                is FigmaTextItem -> {
                    // The family arrives from parseNode already lowercased with spaces turned into
                    // underscores. An empty family gives roboto whatever the style; a plain style
                    // (regular, bold, italic, bold_italic or empty) gives the family alone.
                    val fontName = item.fontFamily.lowercase(Locale.ROOT)
                    val font =
                        if (fontName.isEmpty()) "roboto"
                        else when (item.fontStyle.lowercase(Locale.ROOT)) {
                            "regular", "bold", "italic", "bold_italic", "" ->
                                fontName

                            else -> {
                                // Any other style drops its bold or italic suffix and appends the
                                // rest to the family. For example, family inter with style
                                // extra_bold_italic matches _bold_italic and gives inter_extra.
                                // Style semibold_italic has no underscore before bold, so only
                                // _italic is stripped and the result is inter_semibold.
                                val style = item.fontStyle.lowercase(Locale.ROOT)
                                when {
                                    style.contains("_bold_italic") ->
                                        "${fontName}_${style.replace("_bold_italic", "")}"

                                    style.contains("_bold") ->
                                        "${fontName}_${style.replace("_bold", "")}"

                                    style.contains("_italic") ->
                                        "${fontName}_${style.replace("_italic", "")}"

                                    style.isNotEmpty() -> "${fontName}_$style"
                                    else -> fontName
                                }
                            }
                        }

                    // Reduces the style to one of four weights by substring, checking bold_italic
                    // before bold and italic so the combined form wins. For example,
                    // semibold_italic gives bold_italic, medium gives regular and an empty style
                    // also gives regular.
                    val textStyleStr =
                        when (item.fontStyle.lowercase(Locale.ROOT)) {
                            "bold",
                            "italic",
                            "bold_italic",
                            "regular" -> item.fontStyle.lowercase(Locale.ROOT)
                            else -> {
                                val raw = item.fontStyle.lowercase(Locale.ROOT)
                                when {
                                    raw.contains("bold_italic") -> "bold_italic"
                                    raw.contains("bold") -> "bold"
                                    raw.contains("italic") -> "italic"
                                    else -> "regular"
                                }
                            }
                        }
                    // The text and background colours are ARGB ints and are converted here.
                    // strokeColor is already a hex string, taken from the frame geometry in
                    // parseNode.
                    items.add(
                        EditorItem.TextItem(
                            id = item.itemId,
                            x = item.posX,
                            y = item.posY,
                            width = item.width,
                            height = item.height,
                            itemRotation = item.rotation,
                            itemAlpha = item.opacity,
                            text = item.text,
                            textSize = item.fontSize,
                            textColor = toHexColor(item.textColor),
                            textAlign = item.textAlign,
                            fontFamily = font,
                            fontStyle = textStyleStr,
                            textBackgroundColor = toHexColor(item.backgroundColor),
                            letterSpacing = item.letterSpacing,
                            lineExtraSpacing = item.lineExtraSpacing,
                            topPadding = item.topPadding,
                            bottomPadding = item.bottomPadding,
                            leftPadding = item.leftPadding,
                            rightPadding = item.rightPadding,
                            strokeColor = item.strokeColor,
                            strokeWidth = item.strokeWidth,
                            strokeRadius = item.strokeRadius,
                        )
                    )
                }

                is FigmaRectangleItem -> {
                    // A rectangle with an image fill becomes an image background; every other
                    // rectangle is a solid colour background.
                    val bgType = if (item.hasImageFill) "IMAGE" else "SOLID_COLOR"
                    // The image path is only built when the node has a name, and an empty format
                    // falls back to png. For example, templatePath t, name header_bg and format
                    // jpg give t/header_bg.jpg. A nameless image fill gets a null path.
                    val bgPath = if (item.hasImageFill && item.name.isNotEmpty()) {
                        val ext = item.imageTypeFormat.takeIf { it.isNotEmpty() } ?: "png"
                        "$templatePath/${item.name}.$ext"
                    } else {
                        null
                    }
                    // imageAlpha rescales opacity from 0..1 to 0..255 and truncates. Opacity 0.5
                    // gives 127.
                    items.add(
                        EditorItem.BackgroundItem(
                            id = item.itemId,
                            x = item.posX,
                            y = item.posY,
                            width = item.width,
                            height = item.height,
                            itemRotation = item.rotation,
                            itemAlpha = item.opacity,
                            backgroundType = bgType,
                            solidColor = toHexColor(item.fillColor),
                            imagePath = bgPath,
                            imageAlpha = (item.opacity * 255).toInt(),
                            cornerRadius = item.cornerRadius,
                        )
                    )
                }

                is FigmaImageItem -> {
                    items.add(
                        EditorItem.ImageItem(
                            id = item.itemId,
                            x = item.posX,
                            y = item.posY,
                            width = item.width,
                            height = item.height,
                            itemRotation = item.rotation,
                            itemAlpha = item.opacity,
                            imagePath = item.imagePath,
                        )
                    )
                }

                is FigmaLineItem -> {
                    // fillOpacity uses the same truncating 0..255 scaling as imageAlpha. The
                    // line's stroke colour is converted to hex here, while TextItem's stroke
                    // colour was already hex.
                    items.add(
                        EditorItem.LineItem(
                            id = item.itemId,
                            x = item.posX,
                            y = item.posY,
                            width = item.width,
                            height = item.height,
                            itemRotation = item.rotation,
                            itemAlpha = item.opacity,
                            solidColor = toHexColor(item.fillColor),
                            fillOpacity = (item.opacity * 255).toInt(),
                            cornerRadius = item.cornerRadius,
                            strokeWidth = item.strokeWidth,
                            strokeColor = toHexColor(item.strokeColor),
                        )
                    )
                }
            }
        }
        // The right and bottom edges are the largest x + width and y + height over all items. With
        // no items, both default to zero.
        val maxRight = items.maxOfOrNull { it.x + it.width } ?: 0f
        val maxBottom = items.maxOfOrNull { it.y + it.height } ?: 0f
        // The page is never smaller than 595 by 842. For example, an item at x 500 with width 200
        // has its right edge at 700, which exceeds 595, so the page width becomes 700. An empty
        // list gives exactly 595 by 842.
        return ResumeData(width = max(maxRight, 595f), height = max(maxBottom, 842f), items = items)
    }

    /**
     * Throws if the text is not a JSON object. Nodes under items are flattened in depth-first
     * order into one list.
     */
    fun parseDocument(json: String): FigmaResumeData {
        val topObj = JSONObject(json)

        // Without a meta object, the FigmaMeta defaults are used. Missing fields inside meta fall
        // back to 0 or the optString defaults, and a missing container gives an empty container
        // name.
        val meta =
            if (topObj.has("meta")) {
                val metaObj = topObj.getJSONObject("meta")
                FigmaMeta(
                    selectionCount = metaObj.optInt("selectionCount", 0),
                    exportedAt = metaObj.optString("exportedAt"),
                    page = metaObj.optString("page"),
                    containerName =
                        if (metaObj.has("container")) metaObj.getJSONObject("container").optString(
                            "name"
                        ) else ""
                )
            } else FigmaMeta()

        val itemsList = arrayListOf<FigmaItem>()

        // Without an items array, the result has meta and an empty item list.
        if (topObj.has("items")) {
            val itemsArray = topObj.getJSONArray("items")
            for (i in 0 until itemsArray.length()) {
                // Top-level nodes have no parent, so a text_shape node at this level always uses
                // its own box.
                parseNode(itemsArray.getJSONObject(i), itemsList, null)
            }
        }

        return FigmaResumeData(meta, itemsList)
    }

    /**
     * Appends at most one model per node to list, then recurses into its children, so a parent
     * always comes before its descendants. parent is the JSON node this one was nested in, and
     * only text_shape layout reads it.
     */
    fun parseNode(obj: JSONObject, list: ArrayList<FigmaItem>, parent: JSONObject?) {
        // A frame that has children is never emitted itself; only its children are parsed, each
        // with the frame as their parent. A frame without children falls through to the
        // unsupported-type branch and is only logged.
        if (obj.optString("type", "") == "FRAME" && obj.has("children")) {
            val children = obj.getJSONArray("children")
            for (i in 0 until children.length()) {
                parseNode(children.getJSONObject(i), list, obj)
            }
            return
        }
        val type = obj.optString("type", "")
        val name = obj.optString("name", "")
        // Both name tests ignore case and match anywhere in the name, so Header_BG counts as a
        // background and Divider_Line counts as a line.
        val isBgName = name.contains("bg", ignoreCase = true)
        val isLineName = name.contains("line", ignoreCase = true)

        // For rectangles the checks run in this order: a bg name first, then a line name, then an
        // image fill, and otherwise a plain shape. A rectangle named bg_line is therefore a shape,
        // not a line.
        val parsedItem = when (type) {
            "RECTANGLE" -> {
                when {
                    isBgName -> parseShapeNode(obj)
                    isLineName -> {
                        // A line defaults to 100 by 1 with stroke weight 1. The stroke weight also
                        // feeds the near-45-degree thickness inside computeRotatedBounds.
                        val rotation = obj.optDouble("rotation", 0.0).toFloat()
                        val x1 = obj.optDouble("x", 0.0).toFloat()
                        val y1 = obj.optDouble("y", 0.0).toFloat()
                        val width = obj.optDouble("width", 100.0).toFloat()
                        val height = obj.optDouble("height", 1.0).toFloat()
                        val strokeWeight = obj.optDouble("strokeWeight", 1.0).toFloat()

                        val (bx, by, bw, bh) = computeRotatedBounds(
                            x1,
                            y1,
                            width,
                            height,
                            rotation,
                            strokeWeight,
                            true
                        )

                        // Like every model built here, the rotation is stored with its sign
                        // flipped, while the position and size come from the unrotated bounds.
                        FigmaLineItem(
                            itemId = obj.optString("id"),
                            name = obj.optString("name"),
                            visible = obj.optBoolean("visible", true),
                            posX = bx, posY = by, width = bw, height = bh,
                            rotation = -rotation,
                            opacity = obj.optDouble("opacity", 1.0).toFloat(),
                            strokeColor = solidStrokeColor(obj),
                            strokeWidth = strokeWeight,
                            fillColor = solidFillColor(obj),
                            cornerRadius = obj.optDouble("cornerRadius", 0.0).toFloat()
                        )
                    }
                    // A rectangle with an image fill and no bg or line name becomes a standalone
                    // image item instead of a background.
                    hasImageFill(obj) -> parseImageNode(obj)
                    else -> parseShapeNode(obj)
                }
            }

            "TEXT" -> {
                // Missing sizes default to 100 by 50 at font size 14. The font size also scales
                // the letter and line spacing below.
                val isTextShape = name.contains("text_shape", ignoreCase = true)
                val width = obj.optDouble("width", 100.0).toFloat()
                val height = obj.optDouble("height", 50.0).toFloat()
                val fontSize = obj.optDouble("fontSize", 14.0).toFloat()
                val textAlignH = obj.optString("textAlignHorizontal", "LEFT")

                // A text shape inside a frame takes the frame's box, fill, stroke and padding.
                val layout =
                    if (isTextShape) {
                        // Only a text_shape nested directly in a frame takes the frame's geometry.
                        // A text_shape at the top level, or under a non-frame node, falls back to
                        // its own box with transparent styling and no padding.
                        parent?.let { p ->
                            if (p.optString("type") == "FRAME") {
                                // The frame's own x, y, width, height and rotation replace the
                                // text node's, so the text box fills the frame.
                                val pw = p.optDouble("x", 0.0).toFloat()
                                val pu = p.optDouble("y", 0.0).toFloat()
                                val pv = p.optDouble("width", 100.0).toFloat()
                                val ph = p.optDouble("height", 50.0).toFloat()
                                val centerAlign = textAlignH == "CENTER"

                                val padObj = if (p.has("padding")) p.getJSONObject("padding") else null
                                val pt = padObj?.optDouble("top", 0.0)?.toFloat() ?: 0f
                                val pb = padObj?.optDouble("bottom", 0.0)?.toFloat() ?: 0f
                                // Centre-aligned text drops the horizontal padding and keeps only
                                // the top and bottom padding.
                                val pl = if (centerAlign) 0f else padObj?.optDouble("left", 0.0)?.toFloat() ?: 0f
                                val pr = if (centerAlign) 0f else padObj?.optDouble("right", 0.0)?.toFloat() ?: 0f

                                // The frame's first solid fill becomes the text background. Its
                                // first solid stroke, as hex, becomes the text stroke colour, and
                                // its stroke weight and corner radius become the border.
                                FrameGeometry(
                                    left = pw,
                                    top = pu,
                                    width = pv,
                                    height = ph,
                                    backgroundColor = solidFillColor(p),
                                    backgroundHexColor = toHexColor(solidStrokeColor(p)),
                                    borderWidth = p.optDouble("strokeWeight", 0.0).toFloat(),
                                    cornerRadius = p.optDouble("cornerRadius", 0.0).toFloat(),
                                    paddingTop = pt,
                                    paddingBottom = pb,
                                    paddingLeft = pl,
                                    paddingRight = pr,
                                    rotation = p.optDouble("rotation", 0.0).toFloat()
                                )
                            } else null
                        } ?: FrameGeometry(
                        obj.optDouble("x", 0.0).toFloat(),
                        obj.optDouble("y", 0.0).toFloat(),
                        width,
                        height,
                        Color.TRANSPARENT,
                        "transparent",
                        0f, 0f, 0f, 0f, 0f, 0f,
                        rotation = obj.optDouble("rotation", 0.0).toFloat()
                    )
                    } else {
                        // Plain text nodes keep their own box with no background, border or
                        // padding. The stroke colour here is the literal word transparent, not a
                        // hex value.
                        FrameGeometry(
                            obj.optDouble("x", 0.0).toFloat(),
                            obj.optDouble("y", 0.0).toFloat(),
                            width, height, Color.TRANSPARENT, "transparent", 0f, 0f, 0f, 0f, 0f, 0f,
                            rotation = obj.optDouble("rotation", 0.0).toFloat()
                        )
                    }

                // Only UPPER and TITLE change the characters; any other case value leaves them as
                // they are.
                val textCase = obj.optString("textCase", "ORIGINAL").uppercase(Locale.ROOT)
                val rawChars = obj.optString("characters", "")
                // TITLE splits on single spaces and uppercases the first character of each piece.
                // For example, hello world gives Hello World, and a double space leaves an empty
                // piece, so the spacing is kept.
                val displayText = when (textCase) {
                    "UPPER" -> rawChars.uppercase(Locale.ROOT)
                    "TITLE" -> rawChars.split(" ")
                        .joinToString(" ") { it.replaceFirstChar(Char::uppercase) }
                    else -> rawChars
                }

                // The bounds are computed from the layout box, so a text_shape uses its frame's
                // rotation and size, not its own.
                val (x1, y1, width1, height1) = computeRotatedBounds(
                    layout.left,
                    layout.top,
                    layout.width,
                    layout.height,
                    layout.rotation,
                    0f,
                    false
                )
                FigmaTextItem(
                    itemId = obj.optString("id"),
                    name = obj.optString("name"),
                    visible = obj.optBoolean("visible", true),
                    posX = x1, posY = y1, width = width1, height = height1,
                    rotation = -layout.rotation,
                    opacity = obj.optDouble("opacity", 1.0).toFloat(),
                    text = displayText,
                    fontSize = fontSize,
                    fontFamily = if (obj.has("fontName")) {
                        // For example, the family Open Sans becomes open_sans, which buildTemplate
                        // then combines with the style.
                        obj.getJSONObject("fontName").optString("family", "")
                            .lowercase(Locale.ROOT).replace(" ", "_")
                    } else "",
                    fontStyle = if (obj.has("fontName")) {
                        // The style is trimmed before the spaces are replaced. For example, Semi
                        // Bold Italic becomes semi_bold_italic.
                        obj.getJSONObject("fontName").optString("style", "").trim()
                            .lowercase(Locale.ROOT).replace(" ", "_")
                    } else "",
                    textColor = solidFillColor(obj),
                    letterSpacing = if (obj.has("letterSpacing")) {
                        // Letter spacing is converted to a fraction of the font size. A bare
                        // number is taken as is. PIXELS is divided by the font size, so 2 at size
                        // 16 gives 0.125. PERCENT is divided by 100, so 5 gives 0.05. Any other
                        // unit keeps its raw value.
                        var spacing = when (val spacingObj = obj.get("letterSpacing")) {
                            is Number -> spacingObj.toFloat()
                            is JSONObject -> {
                                val unit = spacingObj.optString("unit", "")
                                val value = spacingObj.optDouble("value", 0.0).toFloat()
                                if (unit == "PIXELS") value / fontSize
                                else if (unit == "PERCENT") value / 100f
                                else value
                            }
                            else -> 0f
                        }
                        // The result is clamped to the range from -0.2 to 1, so 150 percent (1.5)
                        // becomes 1.
                        spacing = max(-0.2f, spacing)
                        min(spacing, 1f)
                    } else 0f, // default 0f
                    lineExtraSpacing = if (obj.has("lineHeight")) {
                        // Line height becomes the extra space added beyond the font size. A bare
                        // number is floored at zero, and AUTO or an unknown unit gives zero.
                        when (val h = obj.get("lineHeight")) {
                            is Number -> max(h.toFloat() - fontSize, 0f)
                            is JSONObject -> {
                                val unit = h.optString("unit", "")
                                if (unit == "AUTO") 0f
                                else {
                                    // PIXELS 24 at size 16 gives 8 and may go negative, for
                                    // example 12 at 16 gives -4. PERCENT 120 at size 20 gives (1.2
                                    // - 1) × 20 = 4.
                                    val v = h.optDouble("value", 0.0).toFloat()
                                    when (unit) {
                                        "PIXELS" -> v - fontSize
                                        "PERCENT" -> (v / 100f - 1f) * fontSize
                                        else -> 0f
                                    }
                                }
                            }
                            else -> 0f
                        }
                    } else 0f,
                    textAlign = textAlignH,
                    backgroundColor = layout.backgroundColor,
                    topPadding = layout.paddingTop,
                    bottomPadding = layout.paddingBottom,
                    leftPadding = layout.paddingLeft,
                    rightPadding = layout.paddingRight,
                    strokeColor = layout.backgroundHexColor,
                    strokeWidth = layout.borderWidth,
                    strokeRadius = layout.cornerRadius
                )
            }
            "IMAGE" -> {
                // An image node with bg in its name becomes a rectangle background, not a
                // standalone image, so buildTemplate gives it an IMAGE background built from its
                // name and format.
                if (isBgName) {
                    val x = obj.optDouble("x", 0.0).toFloat()
                    val y = obj.optDouble("y", 0.0).toFloat()
                    val width = obj.optDouble("width", 100.0).toFloat()
                    val height = obj.optDouble("height", 100.0).toFloat()
                    val rotation = obj.optDouble("rotation", 0.0).toFloat()

                    val (bx, by, bw, bh) = computeRotatedBounds(
                        x,
                        y,
                        width,
                        height,
                        rotation,
                        0f,
                        false
                    )
                    // hasImageFill is forced on and the fill colour is zero. buildTemplate
                    // therefore always takes the image branch, and the solid colour it converts is
                    // #00000000.
                    FigmaRectangleItem(
                        itemId = obj.optString("id"),
                        name = obj.optString("name"),
                        visible = obj.optBoolean("visible", true),
                        posX = bx, posY = by, width = bw, height = bh,
                        rotation = -rotation, // Invert rotation nilai figma
                        opacity = obj.optDouble("opacity", 1.0).toFloat(),
                        fillColor = 0,
                        cornerRadius = obj.optDouble("cornerRadius", 0.0).toFloat(),
                        hasImageFill = true,
                        imageTypeFormat = obj.optString("typeFormat", "png"),
                    )
                } else {
                    parseImageNode(obj)
                }
            }

            else -> {
                // Unsupported types, including frames without children, produce no item, but their
                // children are still walked below.
                Log.d("TemplateLog", "FigmaJsonParser not support figma type: $type")
                null
            }
        }

        parsedItem?.let { list.add(it) }

        // Children of every non-frame node are parsed after the node itself, with this node as
        // their parent.
        if (obj.has("children")) {
            val children = obj.getJSONArray("children")
            for (i in 0 until children.length()) {
                parseNode(children.getJSONObject(i), list, obj)
            }
        }
    }

    /**
     * Builds a rectangle model from the node's unrotated size, defaulting to 100 by 100. It
     * records whether the first fill is an image, so a bg-named rectangle with an image fill still
     * becomes an image background in buildTemplate.
     */
    fun parseShapeNode(obj: JSONObject): FigmaRectangleItem {
        val x = obj.optDouble("x", 0.0).toFloat()
        val y = obj.optDouble("y", 0.0).toFloat()
        val width = obj.optDouble("width", 100.0).toFloat()
        val height = obj.optDouble("height", 100.0).toFloat()
        val rotation = obj.optDouble("rotation", 0.0).toFloat()

        val (bx, by, bw, bh) = computeRotatedBounds(
            x,
            y,
            width,
            height,
            rotation,
            0f,
            false
        )

        // The fill colour is zero (transparent) unless the first fill is a solid paint with a
        // colour.
        return FigmaRectangleItem(
            itemId = obj.optString("id"),
            name = obj.optString("name"),
            visible = obj.optBoolean("visible", true),
            posX = bx, posY = by, width = bw, height = bh,
            rotation = -rotation,
            opacity = obj.optDouble("opacity", 1.0).toFloat(),
            fillColor = solidFillColor(obj),
            cornerRadius = obj.optDouble("cornerRadius", 0.0).toFloat(),
            hasImageFill = hasImageFill(obj),
            imageTypeFormat = obj.optString("typeFormat", "png"),
        )
    }

    /**
     * Builds a standalone image model whose file path is derived from the node name and format,
     * with the same 100 by 100 default size and flipped rotation as a shape.
     */
    fun parseImageNode(obj: JSONObject): FigmaImageItem {
        val imageName = obj.optString("name", "")
        val imageTypeFormat = obj.optString("typeFormat", "png")
        // A missing typeFormat defaults to png through optString, and an explicitly empty one
        // through ifEmpty. A nameless node gets an empty path rather than null.
        val imagePath =
            if (imageName.isNotEmpty()) "$templatePath/$imageName.${imageTypeFormat.ifEmpty { "png" }}" else ""
        val x = obj.optDouble("x", 0.0).toFloat()
        val y = obj.optDouble("y", 0.0).toFloat()
        val width = obj.optDouble("width", 100.0).toFloat()
        val height = obj.optDouble("height", 100.0).toFloat()
        val rotation = obj.optDouble("rotation", 0.0).toFloat()

        val (bx, by, bw, bh) = computeRotatedBounds(
            x,
            y,
            width,
            height,
            rotation,
            0f,
            false
        )

        return FigmaImageItem(
            itemId = obj.optString("id"),
            name = imageName,
            visible = obj.optBoolean("visible", true),
            opacity = obj.optDouble("opacity", 1.0).toFloat(),
            rotation = -rotation,
            posX = bx, posY = by, width = bw, height = bh,
            imagePath = imagePath,
        )
    }

    /**
     * The box and styling a text item is laid out in: either its own node's box with no styling,
     * or the enclosing frame's box, fill, stroke, border, padding and rotation.
     */
    data class FrameGeometry(
        val left: Float,
        val top: Float,
        val width: Float,
        val height: Float,
        val backgroundColor: Int,
        val backgroundHexColor: String,
        val borderWidth: Float,
        val cornerRadius: Float,
        val paddingTop: Float,
        val paddingBottom: Float,
        val paddingLeft: Float,
        val paddingRight: Float,
        val rotation: Float
    )

    /**
     * The unrotated box recovered by computeRotatedBounds: its top-left corner and its positive
     * size.
     */
    data class RotatedBounds(
        val x: Float,
        val y: Float,
        val width: Float,
        val height: Float
    )

    companion object {
        // Turns the axis-aligned bounds of a rotated box back into the box's own size, keeping its centre.
        @JvmStatic
        fun computeRotatedBounds(
            ox: Float,
            oy: Float,
            ow: Float,
            oh: Float,
            rot: Float,
            strokeWeight: Float,
            isLine: Boolean
        ): RotatedBounds {
            // Rotations under 0.01 degrees, in either direction, are treated as none and return
            // the input box unchanged.
            if (abs(rot) < 0.01f) return RotatedBounds(ox, oy, ow, oh)

            val rad = Math.toRadians(rot.toDouble())
            val c = cos(rad).toFloat()
            val s = sin(rad).toFloat()
            val ac = abs(c)
            val `as` = abs(s)
            // The method solves ow = w·|c| + h·|s| and oh = w·|s| + h·|c| for w and h. This
            // determinant goes to zero as the angle nears 45 degrees, where the two equations stop
            // being independent.
            val denom = ac * ac - `as` * `as`

            val nw: Float
            val nh: Float

            if (abs(denom) < 0.001f) {
                if (isLine) {
                    // Near 45 degrees the system has no solution: the stroke gives the thickness, the diagonal the length.
                    val diff = sqrt(2f) * ow
                    // For lines near 45 degrees, the thickness is 2.65 times the stroke and the
                    // length is the diagonal minus that, never shorter than the thickness. For
                    // example, ow 70.7 with stroke 1 gives a diagonal of 100, nh 2.65 and nw
                    // 97.35.
                    nh = strokeWeight * 2.65f
                    nw = (diff - nh).coerceAtLeast(nh)
                } else {
                    // For other shapes near 45 degrees, a square is assumed. For example, a square
                    // of side 10 has bounds 14.14 by 14.14, and 28.28 / (2 × 1.414) gives back 10.
                    nw = (ow + oh) / (2 * (ac + `as`))
                    nh = nw
                }
            } else {
                // Worked case at 30 degrees: ac is 0.866, as is 0.5 and denom is 0.5. Bounds of
                // 96.6 by 67.32 give nw (83.66 - 33.66) / 0.5 = 100 and nh (-48.3 + 58.3) / 0.5 =
                // 20. At 90 degrees, denom is -1 and width and height simply swap.
                nw = (ow * ac - oh * `as`) / denom
                nh = (-ow * `as` + oh * ac) / denom
            }

            // The centre of the axis-aligned bounds is also the centre of the rotated box, so the
            // recovered box is placed around it.
            val cx = ox + ow / 2f
            val cy = oy + oh / 2f
            return RotatedBounds(
                x = cx - nw / 2f,
                y = cy - nh / 2f,
                width = abs(nw),
                height = abs(nh)
            )
        }

        /**
         * Only the first fill is checked, so an image paint listed after a solid paint is not
         * detected. A missing or empty fills array gives false.
         */
        @JvmStatic
        fun hasImageFill(obj: JSONObject): Boolean {
            if (!obj.has("fills")) return false
            val arr = obj.getJSONArray("fills")
            if (arr.length() == 0) return false
            val p = arr.getJSONObject(0)
            return p.optString("type") == "IMAGE"
        }

        /**
         * Returns transparent unless the first fill is SOLID and has a colour. Figma channels from
         * 0 to 1 are scaled to 0..255 and truncated, so r 0.5 gives 127, and the paint opacity
         * becomes the alpha.
         */
        @JvmStatic
        fun solidFillColor(obj: JSONObject): Int {
            if (!obj.has("fills")) return Color.TRANSPARENT
            val arr = obj.getJSONArray("fills")
            if (arr.length() == 0) return Color.TRANSPARENT
            val p = arr.getJSONObject(0)
            if (p.optString("type") != "SOLID") return Color.TRANSPARENT
            if (!p.has("color")) return Color.TRANSPARENT
            val c = p.getJSONObject("color")
            val a = (p.optDouble("opacity", 1.0) * 255).toInt()
            return Color.argb(
                a,
                (c.optDouble("r", 0.0) * 255).toInt(),
                (c.optDouble("g", 0.0) * 255).toInt(),
                (c.optDouble("b", 0.0) * 255).toInt(),
            )
        }

        /**
         * The stroke counterpart of solidFillColor: it reads the first entry of strokes with the
         * same SOLID check, the same channel scaling and the same opacity-as-alpha rule.
         */
        @JvmStatic
        fun solidStrokeColor(obj: JSONObject): Int {
            if (!obj.has("strokes")) return Color.TRANSPARENT
            val arr = obj.getJSONArray("strokes")
            if (arr.length() == 0) return Color.TRANSPARENT
            val p = arr.getJSONObject(0)
            if (p.optString("type") != "SOLID") return Color.TRANSPARENT
            if (!p.has("color")) return Color.TRANSPARENT
            val c = p.getJSONObject("color")
            val a = (p.optDouble("opacity", 1.0) * 255).toInt()
            return Color.argb(
                a,
                (c.optDouble("r", 0.0) * 255).toInt(),
                (c.optDouble("g", 0.0) * 255).toInt(),
                (c.optDouble("b", 0.0) * 255).toInt(),
            )
        }

        /**
         * Splits an ARGB int into its four bytes by shifting and masking.
         */
        @JvmStatic
        fun toHexColor(color: Int): String {
            val a = (color shr 24) and 0xFF
            val r = (color shr 16) and 0xFF
            val g = (color shr 8) and 0xFF
            val b = color and 0xFF
            // Fully opaque colours drop the alpha byte: opaque red gives #FF0000, while
            // half-transparent red (alpha 127) gives #7FFF0000 and Color.TRANSPARENT gives
            // #00000000.
            return if (a == 255) {
                String.format(Locale.US, "#%02X%02X%02X", r, g, b)
            } else {
                String.format(Locale.US, "#%02X%02X%02X%02X", a, r, g, b)
            }
        }
    }
}
