/*
 * Draws an editable, styled block of text inside a template item and keeps the item's content box
 * sized to the wrapped text. Property setters update a shared TextPaint and drop the cached
 * StaticLayout. createLayout rebuilds that layout on demand, and adjustHeightToText uses it to
 * resize the box, holding the rotated top-left corner still when the view is rotated. Scaling
 * works through the initial* snapshot fields, scalingLayout and the scaling flag: fitTextToWidth
 * maps a target width to a clamped text size and paddings, and drawContent scales the frozen
 * layout instead of re-wrapping it. Fonts load off the main thread in changeFont, and drawing onto
 * an ExportCanvas applies the rotation itself and passes each line to that canvas with the font
 * file path.
 */
package android.lib.templatelib.editor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import export.ExportCanvas
import app.fendaren.FontInfo
import java.io.File
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.editor.TemplateCallbacks

class TemplateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplateItemView(context, attrs, defStyleAttr) {

    /**
     * The values match Typeface.BOLD, ITALIC and BOLD_ITALIC, which changeFont turns into bold and
     * italic flags; changeTypefaceStyle sets this only after a style change succeeds.
     */
    var typefaceStyle = 0 // 0: Regular, 1: Bold, 2: Italic, 3: BoldItalic

    // the names the click dispatcher uses for the family, the style and changeFont
    var fontName: String
        get() = fontFamilyName
        set(value) { fontFamilyName = value }
    val fontStyle: Int get() = typefaceStyle
    fun applyFont(name: String, style: Int?, callback: ((Boolean) -> Unit)?) = changeFont(name, style, callback)
    /**
     * Set on the main thread when changeFont finds a font file; drawContent uses its file path for
     * export, and hasBoldFont and hasItalicFont read its files.
     */
    var fontInfo: FontInfo? = null
    /**
     * Toggles the underline flag on textPaint and drops the cached layout; assigning the same
     * value does nothing.
     */
    var underline = false
        set(value) {
            if (field != value) {
                field = value
                updatePaintFlags()
                cachedLayout = null
                invalidate()
            }
        }
    /**
     * Same pattern as underline, for the strike-through flag.
     */
    var strikethrough = false
        set(value) {
            if (field != value) {
                field = value
                updatePaintFlags()
                cachedLayout = null
                invalidate()
            }
        }

    /**
     * Content width captured when a scale starts; fitTextToWidth and updateInitialSize divide by
     * it, and when it is 0 they use a ratio of 1.
     */
    internal var initialScaleWidth = 0f
    /**
     * Fill colour behind the text; when it is transparent, drawContent draws neither this fill nor
     * the stroke border.
     */
    var textBackgroundColor = Color.TRANSPARENT
        set(value) {
            field = value
            backgroundPaint.color = value
            invalidate()
        }
    /**
     * Corner radius shared by the background fill and its stroke border; 0 draws square corners.
     */
    var textStrokeRadius = 0f
    var textStrokeColor = Color.TRANSPARENT
        set(value) {
            if (field != value) {
                field = value
                strokePaint.color = value
                invalidate()
            }
        }
    /**
     * Only a positive width reaches strokePaint; at 0 the paint keeps its old width, but
     * drawContent skips the border because it checks this value.
     */
    var textStrokeWidth = 0f
        set(value) {
            if (field != value) {
                field = value
                if (value > 0f) {
                    strokePaint.strokeWidth = value
                }
                invalidate()
            }
        }

    /**
     * Insets between the content box and the laid-out text; they count toward the minimum size and
     * are scaled together with the text size.
     */
    var textTopPadding = 0f
    var textLeftPadding = 0f
    var textRightPadding = 0f
    var textBottomPadding = 0f

    /**
     * When true, changes to text, size, spacing, letter spacing or typeface resize the box through
     * adjustHeightToText; the scaling code turns it off briefly to change values without a resize.
     */
    var autoAdjustHeight = true
    /**
     * Extra gap added between baselines; createLayout turns it into StaticLayout spacing.
     */
    var lineExtraSpacing = 0f
        set(value) {
            if (field != value) {
                field = value
                cachedLayout = null
                if (autoAdjustHeight) {
                    adjustHeightToText()
                }
                invalidate()
            }
        }
    /**
     * Line count of the most recently built layout; adjustHeightToText allows width adaptation
     * only while this is 1.
     */
    var textLineCount = 1

    private var editing = false

    /**
     * Setting a different string drops the cache and, with autoAdjustHeight on, resizes the box to
     * the new wrapped height.
     */
    var text: String = "double click edit"
        set(value) {
            if (field != value) {
                field = value
                cachedLayout = null
                if (autoAdjustHeight) {
                    adjustHeightToText()
                }
                invalidate()
            }
        }
    /**
     * Backing value for textSize; scaleTextSize writes it directly to skip the setter's own
     * resize.
     */
    private var textSizeValue = 48.0f

    var textSize: Float
        get() = textSizeValue
        set(textSize) {
            // The paint gets the new size before adjustHeightToText builds a layout from it, so
            // the measured height matches the new size.
            if (textSizeValue != textSize) {
                textSizeValue = textSize
                textPaint.textSize = textSize
                onTextSizeChange?.invoke(textSize)
                cachedLayout = null
                if (autoAdjustHeight) {
                    adjustHeightToText()
                }
                invalidate()
            }
        }

    /**
     * Snapshot of lineExtraSpacing taken when a scale starts; fitTextToWidth rescales from it
     * rather than compounding the current value.
     */
    internal var initialLineExtraSpacing = 0f
    var letterSpacing = 0f
        set(value) {
            if (field != value) {
                field = value
                textPaint.letterSpacing = value
                cachedLayout = null
                if (autoAdjustHeight) {
                    adjustHeightToText()
                }
                invalidate()
            }
        }
    internal var initialTextLeftPadding = 0f
    var textColor = Color.BLACK
        set(value) {
            field = value
            updateTextColor()
            invalidate()
        }
    internal var initialTextTopPadding = 0f
    var textAlpha = 1.0f
        set(value) {
            // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
            field = value.coerceIn(0f, 1f)
            updateTextColor()
            invalidate()
        }
    internal var initialTextRightPadding = 0f
    var textAlign: Paint.Align = Paint.Align.LEFT
        set(value) {
            field = value
            cachedLayout = null
            invalidate()
        }
    internal var initialTextBottomPadding = 0f
    var fontFamilyName = ""
    internal var initialTextStrokeRadius = 0f
    /**
     * Passes forced = true, so the size is reapplied even when the height does not change.
     */
    var typeface: Typeface = Typeface.DEFAULT
        set(value) {
            if (field != value) {
                field = value
                textPaint.typeface = value
                cachedLayout = null
                if (autoAdjustHeight) {
                    adjustHeightToText(true)
                }
                invalidate()
            }
        }

    /**
     * Every layout this view builds uses this paint, and those layouts draw with it, so size,
     * colour and flag changes here also show in layouts that already exist.
     */
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textSize = this@TemplateTextView.textSize
        textAlign = this@TemplateTextView.textAlign
        isSubpixelText = true
        isLinearText = true
        flags = flags or Paint.SUBPIXEL_TEXT_FLAG or Paint.LINEAR_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = this@TemplateTextView.textBackgroundColor
        style = Paint.Style.FILL
    }

    /**
     * Outlines the background box, not the glyphs.
     */
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = textStrokeColor
        style = Paint.Style.STROKE
        strokeWidth = this@TemplateTextView.textStrokeWidth
    }

    /**
     * Reused by drawContent for the background bounds, so no rectangle is allocated on each draw.
     */
    private val textRect = RectF()

    // Cached layout to avoid expensive StaticLayout recreation
    internal var cachedLayout: StaticLayout? = null
    /**
     * Key for cachedLayout: the cached layout is reused only while text, width, text size and line
     * spacing all match these; other style setters clear cachedLayout directly.
     */
    private var cachedText = ""
    private var cachedLayoutWidth = 0
    private var cachedTextSize = 0f
    private var cachedLineSpacing = 0f

    /**
     * Bounds that fitTextToWidth and updateInitialSize clamp the scaled text size to.
     */
    private val minScale = 6.0f
    private val maxScale = 128.0f

    /**
     * Starts with a 400 by 100 content box and applies the initial alpha and decoration flags to
     * textPaint.
     */
    init {
        setContentWidth(400f)
        setContentHeight(100f)

        // Set initial text color
        updateTextColor()

        // Set paint flags
        updatePaintFlags()

        // Enable focus
        isFocusable = true
        isFocusableInTouchMode = true
    }

    /**
     * While scaling is true and this is set, createLayout returns it unchanged, so wrapping stays
     * fixed during the gesture while drawContent scales it on the canvas.
     */
    internal var scalingLayout: StaticLayout? = null
    internal var initialText = ""
    /**
     * Text size when the scale started; drawContent draws scalingLayout at this size and scales
     * the canvas by the current size divided by it.
     */
    internal var initialScaleTextSize = 0f
    internal var scaling = false
    internal var initialScaleLayoutHeight = 0f

    /**
     * At least the vertical padding, and never below 5.
     */
    override fun getMinContentHeight(): Float {
        return maxOf(textTopPadding + textBottomPadding, 5.0f)
    }

    /**
     * Ignored: the minimum is derived from padding.
     */
    override fun setMinContentHeight(minContentHeight: Float) {}

    override fun getMinContentWidth(): Float {
        // Calculate minimum width based on padding + some minimum content width
        return maxOf(textLeftPadding + textRightPadding + 20.0f, 20.0f)
    }

    /**
     * Ignored, as with setMinContentHeight.
     */
    override fun setMinContentWidth(minContentWidth: Float) {}

    /**
     * Draws the background, the optional border and the text in content coordinates. With an
     * ExportCanvas it first moves the origin to the box centre, rotates by the view rotation and
     * moves back to the top-left; each save is matched by a restore at the end.
     */
    override fun drawContent(canvas: Canvas) {
        val extCanvas = canvas as? ExportCanvas
        if (extCanvas != null) {
            val plateCenterX = getViewX() + getContentWidth() / 2f
            val plateCenterY = getViewY() + getContentHeight() / 2f
            extCanvas.save()
            extCanvas.translate(plateCenterX, plateCenterY)
            if (rotation != 0f) {
                extCanvas.rotate(rotation)
            }
            extCanvas.translate(-getContentWidth() / 2f, -getContentHeight() / 2f)
        }

        if (textBackgroundColor != Color.TRANSPARENT) {
            val bgRect = this@TemplateTextView.textRect
            bgRect.set(0f, 0f, getContentWidth(), getContentHeight())
            val bgRadius = textStrokeRadius
            if (bgRadius > 0) {
                canvas.drawRoundRect(bgRect, bgRadius, bgRadius, backgroundPaint)
            } else {
                canvas.drawRect(bgRect, backgroundPaint)
            }
            val textBackgroundStrokeWidth = textStrokeWidth
            // The border needs both a positive width and a visible colour. Insetting by half the
            // width keeps the stroke inside the box: width 4 on a 200 by 100 box strokes the
            // rectangle 2..198 by 2..98.
            if (textBackgroundStrokeWidth > 0 && textStrokeColor != Color.TRANSPARENT) {
                val inset = textBackgroundStrokeWidth / 2
                bgRect.inset(inset, inset)
                val bgRadius = textStrokeRadius
                if (bgRadius > 0) {
                    canvas.drawRoundRect(bgRect, bgRadius, bgRadius, strokePaint)
                } else {
                    canvas.drawRect(bgRect, strokePaint)
                }
            }
        }

        // During a scale the wrap width comes from the snapshot width and paddings, so lines break
        // as they did when the gesture started; otherwise it is the current width minus padding,
        // never below getMinContentWidth.
        val originalLayoutWidth = if (scaling && initialScaleWidth > 0f) {
            (initialScaleWidth - (initialTextLeftPadding + initialTextRightPadding)).coerceAtLeast(getMinContentWidth())
        } else {
            (getContentWidth() - (textLeftPadding + textRightPadding)).coerceAtLeast(getMinContentWidth())
        }

        val layout = createLayout(originalLayoutWidth.toInt())

        canvas.save()
        canvas.translate(textLeftPadding, textTopPadding)

        // Draws the frozen layout at its original size and scales the canvas instead. For example,
        // started at 48 and now at 72, the paint is set back to 48, the canvas is scaled by 1.5,
        // and the paint size is then restored.
        if (scaling && initialScaleTextSize > 0f && scalingLayout != null) {
            val originalTextSize = textPaint.textSize
            textPaint.textSize = initialScaleTextSize

            val scale = originalTextSize / initialScaleTextSize
            canvas.scale(scale, scale)
            layout.draw(canvas)

            textPaint.textSize = originalTextSize
        } else if (extCanvas != null) {
            // With a font file, each line goes to the export canvas separately, placed at its left
            // edge and baseline from the layout, together with the font name and path.
            val fontPath = fontInfo?.findFileName()
            Log.e("TemplateLog", "Templ1View drawContent fontPath=$fontPath")
            if (fontPath.isNullOrEmpty()) {
                layout.draw(canvas)
            } else {
                val lineCount = layout.lineCount
                for (lineIndex in 0 until lineCount) {
                    val lineStart = layout.getLineStart(lineIndex)
                    val lineEnd = layout.getLineEnd(lineIndex)
                    val lineText = text.substring(lineStart, lineEnd)

                    val x = layout.getLineLeft(lineIndex)
                    val y = layout.getLineBaseline(lineIndex).toFloat()
                    extCanvas.drawTextWithFont(lineText, x, y, textPaint, fontInfo?.name ?: "", fontPath)
                }
            }
        } else {
            layout.draw(canvas)
        }
        canvas.restore()
        if (extCanvas != null) {
            extCanvas.restore()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A family name that has no loaded typeface yet is loaded once the view is attached; the
        // view redraws when the load completes.
        if (typeface == Typeface.DEFAULT && fontFamilyName.isNotEmpty()) {
            changeFont(fontFamilyName, typefaceStyle) { invalidate() }
        }
    }

    /**
     * Enters editing only once and announces the view through TemplateCallbacks; a second call
     * while editing does nothing.
     */
    override fun startEditing() {
        if (!editing) {
            setEditing(true)
            TemplateCallbacks.notifyTextChanged(this)
        }
    }

    /**
     * Does the same as startEditing, except that a request with isText set is ignored.
     */
    override fun onEditRequested(isText: Boolean) {
        if (isText) return
        if (editing) return
        setEditing(true)
        TemplateCallbacks.notifyTextChanged(this)
    }

    /**
     * Resizes the box to padding plus wrapped text height plus a small extra (0.5 for one line,
     * otherwise a non-negative lineExtraSpacing). Changes of 1 pixel or less are skipped unless
     * forced. With noWrap and a single line it lays out at a fixed width and also sets the width
     * to the measured text. An empty string collapses the box to the minimum height.
     */
    fun adjustHeightToText(forced: Boolean = false, noWrap: Boolean = false) {
        if (text.isEmpty()) {
            setContentHeight(getMinContentHeight())
            requestLayout()
            (parent as? ViewGroup)?.requestLayout()
            return
        }

        // textLineCount comes from the previous layout, so once the text wraps into several lines
        // this path is off on the next call.
        var allowAdapt = textLineCount == 1 && noWrap
        val layout = if (allowAdapt) {
            getOrCreateLayoutAdaptTextWidthAndHeight()
        } else {
            val layoutWidth =
                (getContentWidth() - (textLeftPadding + textRightPadding)).coerceAtLeast(
                    getMinContentWidth()
                )
            createLayout(layoutWidth.toInt())
        }

        val textHeight = layout.height.toFloat()

        val extraPadding = if (layout.lineCount > 1) maxOf(lineExtraSpacing, 0f) else 0.5f

        val totalHeight = maxOf(
            textTopPadding + textBottomPadding + textHeight + extraPadding,
            getMinContentHeight()
        )

        if (abs(totalHeight - getContentHeight()) > 1f || forced) {
            val oldHeight = getContentHeight()
            if (rotation == 0f) {
                if (allowAdapt) {
                    val contentWidth = measureContentWidth(layout)
                    setContentWidth(contentWidth)
                }
                setContentHeight(totalHeight)
            } else {
                // Keep the rotated top-left corner in place while the size changes
                val radians = Math.toRadians(rotation.toDouble())
                val cosR = cos(radians).toFloat()
                val sinR = sin(radians).toFloat()

                val centerX = getViewX() + getContentWidth() / 2f
                val centerY = getViewY() + oldHeight / 2f
                val halfWidth = -getContentWidth() / 2f
                val halfHeight = -oldHeight / 2f
                // The anchor is the box centre plus the top-left offset rotated by the view
                // rotation. For example, at 90 degrees a 200 by 100 box at 0,0 has its corner at
                // 150,-50; growing to height 160 moves the view to -30,-30, whose rotated corner
                // is again 150,-50.
                val anchorX = centerX + halfWidth * cosR - halfHeight * sinR
                val anchorY = centerY + halfWidth * sinR + halfHeight * cosR

                if (allowAdapt) {
                    val contentWidth = measureContentWidth(layout)
                    setContentWidth(contentWidth)
                }
                setContentHeight(totalHeight)

                val newHalfHeight = -totalHeight / 2f
                val newHalfWidth = -getContentWidth() / 2f
                // Solves for the centre as the anchor minus the rotated new offset, then subtracts
                // half the size to get the unrotated top-left position.
                setViewX(anchorX - (newHalfWidth * cosR - newHalfHeight * sinR) - getContentWidth() / 2f)
                setViewY(anchorY - (newHalfWidth * sinR + newHalfHeight * cosR) - totalHeight / 2f)
            }

            // Asks both this view and its parent to lay out again.
            requestLayout()
            (parent as? ViewGroup)?.requestLayout()
        }
    }

    fun measureContentWidth(layout: StaticLayout): Float {
        val spaceLayout = StaticLayout.Builder.obtain("\n ", 0, 2, textPaint, Int.MAX_VALUE)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(false)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
            .build()
        val maxLineWidth = spaceLayout.getLineWidth(0)
        val maxLineWidth1 = spaceLayout.getLineWidth(1)
        var maxWidth = 0f
        val lineCount = layout.lineCount
        for (i in 0 until lineCount) {
            var lineWidth = layout.getLineWidth(i)
            val lineText = layout.text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString()
            if (i < lineCount - 1) {
                lineWidth -= maxLineWidth
                if (lineText.endsWith(" \n", false)) {
                    lineWidth -= maxLineWidth1
                }
            } else {
                if (lineText.endsWith(" ", false)) {
                    lineWidth -= maxLineWidth1
                }
            }
            maxWidth = maxOf(maxWidth, lineWidth)
        }

        // For example, a widest adjusted line of 180 with paddings of 10 and 10 gives 201, unless
        // getMinContentWidth is larger.
        val newWidth = maxWidth + 1
        return (newWidth + (textLeftPadding + textRightPadding)).coerceAtLeast(getMinContentWidth())
    }

    /**
     * Builds an uncached layout of the text at a fixed width of 300, with the same spacing and
     * alignment as createLayout, and records its line count.
     */
    private fun getOrCreateLayoutAdaptTextWidthAndHeight(): StaticLayout {
        val lineHeight = textPaint.fontSpacing
        val spacingAdd = textSize + lineExtraSpacing - lineHeight

        val alignment = when (textAlign) {
            Paint.Align.LEFT -> Layout.Alignment.ALIGN_NORMAL
            Paint.Align.CENTER -> Layout.Alignment.ALIGN_CENTER
            Paint.Align.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }

        val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, 300)
            .setAlignment(alignment)
            .setIncludePad(false)
            .setLineSpacing(spacingAdd, 1.0f)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
            .build()
        textLineCount = layout.lineCount

        return layout
    }

    /**
     * Needs a context that is a CoroutineScope; otherwise the callback gets false at once. The
     * font lookup and file load run on the IO dispatcher, while fontInfo, typeface and the
     * callback are set on the main dispatcher, so the typeface setter's resize runs there.
     * fontFamilyName and typefaceStyle are left unchanged, and a missing file or any thrown error
     * reports false.
     */
    private fun changeFont(fontFamilyName: String, style: Int?, callback: ((Boolean) -> Unit)?) {
        val activity = context as? CoroutineScope
        if (activity != null) {
            activity.launch(Dispatchers.IO) {
                try {
                    // Style values follow the Typeface constants; a null or regular style asks for
                    // neither bold nor italic.
                    val bold = style == Typeface.BOLD || style == Typeface.BOLD_ITALIC
                    val italic = style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC
                    val newFontInfo = FontInfo(
                        context.applicationContext,
                        fontFamilyName,
                        bold,
                        italic
                    )
                    val fileName = newFontInfo.findFileName()
                    val file = if (fileName.isNullOrEmpty()) null else File(fileName)
                    if (file != null && file.exists()) {
                        val newTypeface = Typeface.createFromFile(file)
                        withContext(Dispatchers.Main) {
                            fontInfo = newFontInfo
                            typeface = newTypeface
                            callback?.invoke(true)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            callback?.invoke(false)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        callback?.invoke(false)
                    }
                }
            }
        } else {
            callback?.invoke(false)
        }
    }

    /**
     * Records the new style only after a successful load, so a failed load leaves typefaceStyle as
     * it was; asking for the current style returns at once without any callback.
     */
    fun changeTypefaceStyle(style: Int, onTypefaceChanged: (() -> Any?)?) {
        if (typefaceStyle == style) return
        changeFont(fontFamilyName, style) { success ->
            if (success) {
                typefaceStyle = style
                onTypefaceChanged?.invoke()
            }
        }
    }

    /**
     * Called with the new size whenever the size changes through the textSize setter,
     * scaleTextSize or fitTextToWidth.
     */
    var onTextSizeChange: ((Float) -> Unit)? = null

    /**
     * Scales spacing, paddings and corner radius by the ratio of new to old size, then forces a
     * resize that may also adapt the width. For example, going from 48 to 24 halves all of them,
     * so a padding of 10 becomes 5.
     */
    fun scaleTextSize(targetTextSize: Float) {
        val oldTextSize = textSize
        if (oldTextSize == targetTextSize) return

        val scaleRatio = targetTextSize / oldTextSize

        // This goes through the setter, which may already resize using the old text size; the
        // forced call below settles the final size.
        lineExtraSpacing = lineExtraSpacing * scaleRatio
        textLeftPadding *= scaleRatio
        textTopPadding *= scaleRatio
        textRightPadding *= scaleRatio
        textBottomPadding *= scaleRatio
        textStrokeRadius *= scaleRatio
        // Writing the backing field skips the setter's own resize, leaving one forced resize
        // below.
        textSizeValue = targetTextSize
        textPaint.textSize = targetTextSize
        onTextSizeChange?.invoke(targetTextSize)
        cachedLayout = null // Invalidate cache after text scaling

        adjustHeightToText(true, true)
        invalidate()
    }

    /**
     * Invalidates the grandparent when it is a TemplateContainerView, so it redraws with the new
     * editing state.
     */
    override fun setEditing(editing: Boolean) {
        this.editing = editing
        (parent?.parent as? TemplateContainerView)?.invalidate()
    }

    /**
     * Returns scalingLayout as is during a scale, otherwise the cached layout when its key
     * matches, otherwise builds and caches a new one. spacingAdd makes baselines textSize +
     * lineExtraSpacing apart: with size 48, font spacing 56 and extra 0 it is -8, so 56 - 8 = 48.
     */
    private fun createLayout(maxWidth: Int): StaticLayout {
        if (scaling) {
            if (scalingLayout != null) {
                return scalingLayout!!
            }
        }

        val cached = cachedLayout
        if (cached != null &&
            cachedText == text &&
            cachedLayoutWidth == maxWidth &&
            cachedTextSize == textSize &&
            cachedLineSpacing == lineExtraSpacing) {
            return cached
        }

        val lineHeight = textPaint.fontSpacing
        val spacingAdd = textSize + lineExtraSpacing - lineHeight

        val alignment = when (textAlign) {
            Paint.Align.LEFT -> Layout.Alignment.ALIGN_NORMAL
            Paint.Align.CENTER -> Layout.Alignment.ALIGN_CENTER
            Paint.Align.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }

        val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, maxWidth)
            .setAlignment(alignment)
            .setIncludePad(false)
            .setLineSpacing(spacingAdd, 1.0f)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
            .build()

        // Updated only when a layout is built, not on a cache hit.
        textLineCount = layout.lineCount

        // Cache the layout
        cachedLayout = layout
        cachedText = text
        cachedLayoutWidth = maxWidth
        cachedTextSize = textSize
        cachedLineSpacing = lineExtraSpacing

        return layout
    }

    /**
     * True when any file of the loaded font is bold; false when no font is loaded.
     */
    fun hasBoldFont(): Boolean {
        return fontInfo?.files?.any { it.bold } ?: false
    }

    fun hasItalicFont(): Boolean {
        return fontInfo?.files?.any { it.italic } ?: false
    }

    /**
     * Uses the snapshot sizes minus the snapshot padding: 100 wide and 250 tall gives true, while
     * 100 by 200 gives false.
     */
    fun isTallerThanWide(): Boolean {
        val width = initialScaleWidth - initialTextLeftPadding - initialTextRightPadding
        val height = initialScaleLayoutHeight - initialTextTopPadding - initialTextBottomPadding
        return height > 2*width
    }

    /**
     * Lays out initialText without wrapping and sets the box to the larger of its measured width
     * and the snapshot width scaled by the clamped size ratio, with the height taken from that
     * layout. For example, snapshot width 400 at size 48 with a current width of 40: ratio 0.1
     * gives 4.8, clamped to 6, so the ratio becomes 0.125 and the width is at least 50.
     */
    fun updateInitialSize() {
        // There is nothing to measure without a snapshot text.
        if (initialText.isEmpty()) return

        val lineHeight = textPaint.fontSpacing
        val spacingAdd = textSize + lineExtraSpacing - lineHeight

        val alignment = when (textAlign) {
            Paint.Align.LEFT -> Layout.Alignment.ALIGN_NORMAL
            Paint.Align.CENTER -> Layout.Alignment.ALIGN_CENTER
            Paint.Align.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }

        val layout = StaticLayout.Builder.obtain(initialText, 0, initialText.length, textPaint, Int.MAX_VALUE)
            .setAlignment(alignment)
            .setIncludePad(false)
            .setLineSpacing(spacingAdd, 1.0f)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
            .build()

        val newWidth = measureContentWidth(layout)
        val textHeight = layout.height.toFloat()
        val extraPadding = if (layout.lineCount > 1) maxOf(lineExtraSpacing, 0f) else 0.5f
        val newHeight = maxOf(textTopPadding + textBottomPadding + textHeight + extraPadding, getMinContentHeight())
        val scaleRatio = if (initialScaleWidth > 0) getContentWidth() / initialScaleWidth else 1f

        // Scale the text size by the width ratio, clamped to the allowed range
        val currentTextSize = if (initialScaleTextSize > 0f) initialScaleTextSize else textSize
        val targetTextSize = (currentTextSize * scaleRatio).coerceIn(minScale, maxScale)
        val normalizedScaleRatio = targetTextSize / currentTextSize
        val normalizedWidth = initialScaleWidth * normalizedScaleRatio

        textLineCount = layout.lineCount
        setContentWidth(maxOf(newWidth, normalizedWidth))
        setContentHeight(newHeight)
    }

    /**
     * textAlpha replaces the alpha byte of textColor: 0.5 gives 127, so black becomes 0x7F000000.
     */
    private fun updateTextColor() {
        val textAlpha = (textAlpha * 255).toInt()
        textPaint.color = (textAlpha shl 24) or (textColor and 0x00FFFFFF)
    }

    /**
     * Maps a target width to a text size by its ratio to the snapshot width, clamped to
     * minScale..maxScale, then applies that size and rescales paddings and corner radius from
     * their snapshots. It returns the width and height the box should take but does not set them.
     * The initial* snapshot fields must be filled when the scale starts.
     */
    fun fitTextToWidth(targetWidth: Float): Pair<Float, Float> {
        val scaleRatio = if (initialScaleWidth > 0) {
            targetWidth / initialScaleWidth
        } else {
            1.0f
        }

        // Scale the text size by the width ratio, clamped to the allowed range
        val currentTextSize = if (initialScaleTextSize > 0f) initialScaleTextSize else textSize
        val targetTextSize = (currentTextSize * scaleRatio).coerceIn(minScale, maxScale)
        val normalizedScaleRatio = targetTextSize / currentTextSize
        val normalizedWidth = initialScaleWidth * normalizedScaleRatio

        // Spacing is rebuilt from its snapshot with autoAdjustHeight off, so the setter does not
        // resize in the middle of the calculation.
        if (scaling && initialLineExtraSpacing != 0f) {
            val oldAutoAdjustHeight = autoAdjustHeight
            autoAdjustHeight = false
            lineExtraSpacing = initialLineExtraSpacing * normalizedScaleRatio
            autoAdjustHeight = oldAutoAdjustHeight
        }

        // During a scale the height follows the snapshot layout height in proportion; otherwise it
        // is measured with a temporary paint at the target size, leaving the shared paint
        // untouched until textSize is set below.
        val newHeight = if (scaling && initialScaleLayoutHeight > 0) {
            initialScaleLayoutHeight * normalizedScaleRatio
        } else {
            if (text.isEmpty()) {
                getMinContentHeight()
            } else {
                val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = textColor
                    textSize = targetTextSize
                    textAlign = Paint.Align.LEFT
                    typeface = this@TemplateTextView.typeface
                    letterSpacing = this@TemplateTextView.letterSpacing
                    isSubpixelText = true
                    isLinearText = true
                    flags = flags or Paint.SUBPIXEL_TEXT_FLAG or Paint.LINEAR_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

                    if (underline) flags = flags or Paint.UNDERLINE_TEXT_FLAG
                    if (strikethrough) flags = flags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                val lineHeight = textPaint.fontSpacing
                val spacingAdd = targetTextSize + lineExtraSpacing - lineHeight

                val layoutWidth = (normalizedWidth - (textLeftPadding + textRightPadding)).coerceAtLeast(getMinContentWidth())

                val alignment = when (textAlign) {
                    Paint.Align.LEFT -> Layout.Alignment.ALIGN_NORMAL
                    Paint.Align.CENTER -> Layout.Alignment.ALIGN_CENTER
                    Paint.Align.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
                    else -> Layout.Alignment.ALIGN_NORMAL
                }

                val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, layoutWidth.toInt())
                    .setAlignment(alignment)
                    .setIncludePad(false)
                    .setLineSpacing(spacingAdd, 1.0f)
                    .build()

                val textHeight = layout.height.toFloat()
                val extraPadding = if (layout.lineCount > 1) maxOf(lineExtraSpacing, 0f) else 0.5f
                maxOf(
                    textTopPadding + textBottomPadding + textHeight + extraPadding,
                    getMinContentHeight()
                )
            }
        }

        // Update text size without adjusting the height
        val oldAutoAdjustHeight = autoAdjustHeight
        // Auto adjust is off here, so setting textSize only updates the paint, cache and listener;
        // the returned height is the one to apply.
        autoAdjustHeight = false
        textSize = targetTextSize
        autoAdjustHeight = oldAutoAdjustHeight

        // Scale top, left, right, bottom padding along with text scaling
        textLeftPadding = initialTextLeftPadding * normalizedScaleRatio
        textTopPadding = initialTextTopPadding * normalizedScaleRatio
        textRightPadding = initialTextRightPadding * normalizedScaleRatio
        textBottomPadding = initialTextBottomPadding * normalizedScaleRatio
        textStrokeRadius = initialTextStrokeRadius * normalizedScaleRatio

        return Pair(normalizedWidth, newHeight)
    }

    private fun updatePaintFlags() {
        // Both decoration bits are cleared first, then set again from the two properties, so
        // turning one off removes it.
        textPaint.flags = textPaint.flags and (Paint.UNDERLINE_TEXT_FLAG or Paint.STRIKE_THRU_TEXT_FLAG).inv()

        if (underline) {
            textPaint.flags = textPaint.flags or Paint.UNDERLINE_TEXT_FLAG
        }

        if (strikethrough) {
            textPaint.flags = textPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
