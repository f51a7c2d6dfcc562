/*
 * Rebuilds a TemplateEditorView from a ResumeData snapshot. It clears the editor, sizes it to the
 * document, then turns each EditorItem into a matching view and adds it in list order. String
 * settings such as font style, alignment, scale type and background type become typed values.
 * Every unknown string falls back to a default. Image and background items start bitmap loads from
 * file paths, and the results reach the views later through target objects. ColorParser is used by
 * every branch to turn color strings into color ints, with black as the fallback.
 */
package android.lib.templatelib.editor

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import app.editor.BackgroundBitmapTarget
import app.editor.ImageBitmapTarget
import app.editor.ResumeData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import java.io.File
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.min

/**
 * The context passed in is used to construct every item view.
 */
class TemplateLayoutBuilder(private val activity: Context) {

    fun populateEditor(resumeData: ResumeData, editorView: TemplateEditorView) {
        // Selection is cleared before the views are removed, so the editor is never left with a
        // selection that points at a detached view.
        editorView.selectedView = null

        editorView.removeAllViews()

        // Sizes stay as floats for the fixed size, but layout params get truncated ints; for
        // example, a width of 595.9 becomes 595.
        val width = resumeData.width.toFloat()
        val height = resumeData.height.toFloat()

        // Set fixed size as float
        editorView.fixedWidth = width
        editorView.fixedHeight = height

        val params = editorView.layoutParams
        // Layout params can be null before the editor is attached to a parent. In that case only
        // the fixed size is applied. Reassigning the params makes the view lay itself out again.
        if (params != null) {
            params.width = width.toInt()
            params.height = height.toInt()
            editorView.layoutParams = params
        }


        // Views are added in item order, so later items follow earlier ones in the editor. This
        // when has no else branch, so it compiles only if these four branches cover every
        // EditorItem subtype.
        resumeData.items.forEach { item ->
            val newView: BaseTemplateItemView = when (item) {
                is EditorItem.TextItem -> {
                    TemplateTextView(activity).apply {
                        // The random UUID suffix gives each view a fresh id on every rebuild. Two
                        // items with the same id still get distinct views, and an item never keeps
                        // its viewId across calls.
                        viewId = item.id + "-" + UUID.randomUUID().toString()
                        viewX = item.x
                        viewY = item.y

                        val textSizePx = item.textSize
                        // The extra width is 0.36 of the text size, capped at 4 and rounded up.
                        // Size 8 gives 2.88, which becomes 3. Size 20 gives 7.2, which is capped
                        // to 4. Only the width is widened; the height stays as stored.
                        val tolerance = ceil(min(textSizePx * 0.36f, 4f))

                        contentWidth = item.width + tolerance
                        contentHeight = item.height

                        rotation = item.itemRotation
                        scaleX = item.itemScaleX
                        scaleY = item.itemScaleY

                        // Padding
                        textTopPadding = item.topPadding
                        textBottomPadding = item.bottomPadding
                        textLeftPadding = item.leftPadding
                        textRightPadding = item.rightPadding

                        val colorInt = ColorParser.parseColor(item.textColor)

                        // Set properties directly
                        text = item.text
                        this.textSize = textSizePx
                        this.textColor = colorInt

                        //  CHỈ định textAlpha liên quan đến textColor
                        val colorAlpha = try {
                            (Color.alpha(colorInt) / 255f).coerceIn(0f, 1f)
                        } catch (_: Exception) {
                            1f
                        }
                        // Text views never set view alpha. Transparency comes only from textAlpha,
                        // the smaller of the color's alpha fraction and the item alpha. For
                        // example, color alpha 128 gives about 0.50, and with itemAlpha 0.8 the
                        // result is 0.50.
                        this.textAlpha = min(colorAlpha, item.itemAlpha)

                        // Convert String style to Int
                        val styleInt = when (item.fontStyle.lowercase()) {
                            "bold" -> Typeface.BOLD
                            "italic" -> Typeface.ITALIC
                            "bold_italic" -> Typeface.BOLD_ITALIC
                            else -> Typeface.NORMAL
                        }
                        // The match ignores case, so "BOLD" works; any other value gives a normal
                        // weight.
                        typefaceStyle = styleInt

                        // Set Others
                        fontFamilyName = item.fontFamily
                        letterSpacing = item.letterSpacing
                        lineExtraSpacing = item.lineExtraSpacing
                        // textAlpha was set above with textColor handling
                        textBackgroundColor = ColorParser.parseColor(item.textBackgroundColor)

                        // Stroke/Others
                        textStrokeWidth = item.strokeWidth
                        textStrokeColor = ColorParser.parseColor(item.strokeColor)
                        textStrokeRadius = item.strokeRadius

                        // Convert String align to Paint.Align
                        val alignEnum = when (item.textAlign.uppercase()) {
                            "CENTER" -> android.graphics.Paint.Align.CENTER
                            "RIGHT" -> android.graphics.Paint.Align.RIGHT
                            else -> android.graphics.Paint.Align.LEFT
                        }
                        // Any value other than center or right, ignoring case, is drawn
                        // left-aligned.
                        this.textAlign = alignEnum
                    }
                }

                is EditorItem.ImageItem -> {
                    TemplateImageView(activity).apply {
                        viewId = item.id + "-" + UUID.randomUUID().toString()
                        viewX = item.x
                        viewY = item.y
                        contentWidth = item.width
                        contentHeight = item.height

                        // Every size field starts at the item's stored size, so crop and resize
                        // state begins as if the image had never been cropped.
                        originalWidth = item.width
                        originalHeight = item.height
                        beforeCropWidth = item.width
                        beforeCropHeight = item.height
                        lastCropWidth = item.width
                        lastCropHeight = item.height
                        imageWidth = item.width
                        imageHeight = item.height
                        originalImageWidth = item.width
                        originalImageHeight = item.height

                        rotation = item.itemRotation
                        scaleX = item.itemScaleX
                        scaleY = item.itemScaleY
                        alpha = item.itemAlpha

                        // Set Props directly
                        val scaleTypeEnum = when (item.scaleType.uppercase()) {
                            "CENTER_CROP" -> TemplateImageView.ScaleType.CENTER_CROP
                            "FIT_XY" -> TemplateImageView.ScaleType.FIT_XY
                            "CENTER" -> TemplateImageView.ScaleType.CENTER
                            "FIT_CENTER" -> TemplateImageView.ScaleType.FIT_CENTER
                            else -> TemplateImageView.ScaleType.FIT_CENTER
                        }
                        // Unrecognised scale types fall back to FIT_CENTER, the same as the
                        // explicit value.
                        imageScaleType = scaleTypeEnum

                        // Border width, corner radius and mirroring are always reset to defaults
                        // here, whatever the item holds. Only the border color is taken from the
                        // item.
                        borderWidth = 0f
                        borderColor = ColorParser.parseColor(item.borderColor)
                        cornerRadius = 0f
                        backgroundImageColor = ColorParser.parseColor(item.imageBackgroundColor)

                        isHorizontalMirrored = false
                        isVerticalMirrored = false

                        // Load Image from Path (String)
                        val path = item.imagePath
                        // With an empty path no load starts and imagePathOrigin is left unset.
                        if (path.isNotEmpty()) {
                            imagePathOrigin = path
                            try {
                                // Glide decodes the file at full size, with no transformation and
                                // no disk cache. The bitmap arrives later through
                                // ImageBitmapTarget, after this view has been added. The catch
                                // only covers errors thrown while the request is built.
                                Glide.with(context)
                                    .asBitmap()
                                    .load(File(path))
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .dontTransform()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(ImageBitmapTarget(this))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                is EditorItem.BackgroundItem -> {
                    TemplateBackgroundView(activity).apply {
                        viewId = item.id + "-" + UUID.randomUUID().toString()
                        viewX = item.x
                        viewY = item.y
                        contentWidth = item.width
                        contentHeight = item.height
                        rotation = item.itemRotation
                        scaleX = item.itemScaleX
                        scaleY = item.itemScaleY
                        alpha = item.itemAlpha

                        // Set Props directly
                        val typeEnum = when (item.backgroundType.uppercase()) {
                            "IMAGE" -> TemplateBackgroundView.ScaleType.IMAGE
                            "GRADIENT" -> TemplateBackgroundView.ScaleType.GRADIENT
                            else -> TemplateBackgroundView.ScaleType.SOLID_COLOR
                        }
                        // Unrecognised background types become SOLID_COLOR.
                        backgroundType = typeEnum

                        itemSolidColor = ColorParser.parseColor(item.solidColor)
                        gradientStartColor = ColorParser.parseColor(item.gradientStartColor)
                        gradientEndColor = ColorParser.parseColor(item.gradientEndColor)
                        // The gradient angle is always 0, whatever the item holds.
                        gradientAngle = 0f

                        imageAlpha = item.imageAlpha
                        cornerRadius = item.cornerRadius
                        borderWidth = 0f
                        borderColor = ColorParser.parseColor(item.borderColor)

                        val path = item.imagePath
                        // The load is skipped for a null or empty path. Otherwise the decoded
                        // bitmap is handed to BackgroundBitmapTarget once it is ready.
                        if (!path.isNullOrEmpty()) {
                            try {
                                Glide.with(context)
                                    .asBitmap()
                                    .load(File(path))
                                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    .dontTransform()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(BackgroundBitmapTarget(this))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                is EditorItem.LineItem -> {
                    // Besides position, size and transform, a line view takes only a fill color
                    // and a corner radius from the item.
                    TemplateLineView(activity).apply {
                        viewId = item.id + "-" + UUID.randomUUID().toString()
                        viewX = item.x
                        viewY = item.y
                        contentWidth = item.width
                        contentHeight = item.height
                        rotation = item.itemRotation
                        scaleX = item.itemScaleX
                        scaleY = item.itemScaleY
                        alpha = item.itemAlpha

                        itemSolidColor = ColorParser.parseColor(item.solidColor)
                        cornerRadius = item.cornerRadius
                    }
                }
            }
            // Each view is added right away, even while its bitmap load is still pending.
            editorView.addItemView(newView)
        }
    }

    object ColorParser {
        /**
         * Names are matched in lower case, but the unchanged string is passed to Color.parseColor.
         * For example, "Red" returns Color.RED from the table, "#FF0000" is parsed by the
         * platform, and an unparseable value such as "notacolor" throws, which is caught and
         * turned into black.
         */
        fun parseColor(colorStr: String): Int {
            return when (colorStr.lowercase()) {
                "black" -> Color.BLACK
                "white" -> Color.WHITE
                "transparent" -> Color.TRANSPARENT
                "red" -> Color.RED
                "green" -> Color.GREEN
                "blue" -> Color.BLUE
                "yellow" -> Color.YELLOW
                "cyan" -> Color.CYAN
                "magenta" -> Color.MAGENTA
                "gray" -> Color.GRAY
                else -> try {
                    Color.parseColor(colorStr)
                } catch (_: Exception) {
                    Color.BLACK
                }
            }
        }
    }
}
