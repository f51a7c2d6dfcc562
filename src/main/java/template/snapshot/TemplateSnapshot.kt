/*
 * Captures the editable state of template item views into immutable snapshot values and writes
 * such values back onto views. captureSnapshot picks one of three snapshot subclasses by the
 * view's runtime type and copies its properties field by field. applySnapshot reverses this only
 * when the snapshot kind and view type match, then asks the view and its parent to lay out and
 * redraw again. Numbers, flags and strings are held as values, but objects such as the bitmap and
 * typeface are held by reference, so a snapshot is only as fixed as those objects are.
 */
package template.snapshot

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateImageView
import android.lib.templatelib.editor.TemplateLineView
import android.lib.templatelib.editor.TemplateTextView
import android.view.ViewGroup
import app.fendaren.FontInfo

/**
 * 模板项视图快照
 * 用于保存和恢复模板项视图的状态
 */
sealed class TemplateSnapshot {

    /**
     * Read from the view at capture time; applySnapshot never writes it back, so a restored view
     * keeps its own id whatever snapshot is applied to it.
     */
    abstract val viewId: String

    /**
     * Text item state. Opacity is kept as textAlpha rather than the view alpha the other two kinds
     * save, and fontStyle holds the view's typefaceStyle. As a data class, two captures compare
     * equal only when every field matches, with Typeface and FontInfo compared by their own
     * equals.
     */
    data class TextViewSnapshot(
        override val viewId: String,
        val viewFrom: Int,
        val viewX: Float,
        val viewY: Float,
        val contentWidth: Float,
        val contentHeight: Float,
        val copyDirection: Int,
        val rotation: Float,
        val scaleX: Float,
        val scaleY: Float,
        val textAlpha: Float,
        val text: String,
        val textSize: Float,
        val textColor: Int,
        val textAlign: Paint.Align,
        val textLineCount: Int,
        val fontFamilyName: String,
        val fontStyle: Int,
        val typeface: Typeface,
        val fontInfo: FontInfo?,
        val textBackgroundColor: Int,
        val textStrokeWidth: Float,
        val textStrokeColor: Int,
        val textStrokeRadius: Float,
        val letterSpacing: Float,
        val lineExtraSpacing: Float,
        val textTopPadding: Float,
        val textBottomPadding: Float,
        val textLeftPadding: Float,
        val textRightPadding: Float,
        val underline: Boolean,
        val strikethrough: Boolean
    ) : TemplateSnapshot()

    /**
     * Image item state: position, the last crop's parameters, displayed and original image sizes,
     * styling and mirroring. bitmap and imagePathOrigin may be null and are restored as null,
     * replacing whatever the view currently holds.
     */
    data class ImageViewSnapshot(
        override val viewId: String,
        val viewFrom: Int,
        val viewX: Float,
        val viewY: Float,
        val originalWidth: Float,
        val originalHeight: Float,
        val contentWidth: Float,
        val contentHeight: Float,
        val copyDirection: Int,
        val beforeCropWidth: Float,
        val beforeCropHeight: Float,
        val lastCropWidth: Float,
        val lastCropHeight: Float,
        val lastCropSelectedViewX: Float,
        val lastCropSelectedViewY: Float,
        val lastCropSelectedViewOffsetX: Float,
        val lastCropSelectedViewOffsetY: Float,
        val lastCropSelectedViewRotation: Float,
        val lastCropImageWidth: Float,
        val lastCropImageHeight: Float,
        val lastCropImageOriginalWidth: Float,
        val lastCropImageOriginalHeight: Float,
        val imageWidth: Float,
        val imageHeight: Float,
        val originalImageWidth: Float,
        val originalImageHeight: Float,
        val rotation: Float,
        val scaleX: Float,
        val scaleY: Float,
        val alpha: Float,
        val bitmap: Bitmap?,
        val imagePathOrigin: String?,
        val imageScaleType: TemplateImageView.ScaleType,
        val borderWidth: Float,
        val borderColor: Int,
        val cornerRadius: Float,
        val backgroundImageColor: Int,
        val isHorizontalMirrored: Boolean,
        val isVerticalMirrored: Boolean
    ) : TemplateSnapshot()

    /**
     * Line item state, the smallest of the three: position, size, transform, opacity, fill color
     * and corner radius.
     */
    data class LineViewSnapshot(
        override val viewId: String,
        val viewFrom: Int,
        val viewX: Float,
        val viewY: Float,
        val contentWidth: Float,
        val contentHeight: Float,
        val copyDirection: Int,
        val rotation: Float,
        val scaleX: Float,
        val scaleY: Float,
        val alpha: Float,
        val itemSolidColor: Int,
        val cornerRadius: Float
    ) : TemplateSnapshot()

    /**
     * Stateless helpers; both functions work only on the view passed in and keep nothing between
     * calls.
     */
    object SnapshotUtils {

        /**
         * 捕获元素快照
         */
        fun captureSnapshot(view: BaseTemplateItemView): TemplateSnapshot {
            // The view's runtime type picks the snapshot kind. Each value is read once through the
            // view's getter and stored as returned. Reference values such as bitmap, typeface and
            // fontInfo are held, not copied, so a later change to that object also changes what a
            // restore puts back. Any other BaseTemplateItemView subclass reaches else and throws
            // IllegalArgumentException naming the class.
            return when (view) {
                is TemplateTextView -> TextViewSnapshot(
                    viewId = view.viewId,
                    viewFrom = view.viewFrom,
                    viewX = view.viewX,
                    viewY = view.viewY,
                    contentWidth = view.contentWidth,
                    contentHeight = view.contentHeight,
                    copyDirection = view.copyDirection,
                    rotation = view.rotation,
                    scaleX = view.scaleX,
                    scaleY = view.scaleY,
                    textAlpha = view.textAlpha,
                    text = view.text,
                    textSize = view.textSize,
                    textColor = view.textColor,
                    textAlign = view.textAlign,
                    textLineCount = view.textLineCount,
                    fontFamilyName = view.fontFamilyName,
                    fontStyle = view.typefaceStyle,
                    typeface = view.typeface,
                    fontInfo = view.fontInfo,
                    textBackgroundColor = view.textBackgroundColor,
                    textStrokeColor = view.textStrokeColor,
                    textStrokeWidth = view.textStrokeWidth,
                    textStrokeRadius = view.textStrokeRadius,
                    letterSpacing = view.letterSpacing,
                    lineExtraSpacing = view.lineExtraSpacing,
                    underline = view.underline,
                    strikethrough = view.strikethrough,
                    textTopPadding = view.textTopPadding,
                    textBottomPadding = view.textBottomPadding,
                    textLeftPadding = view.textLeftPadding,
                    textRightPadding = view.textRightPadding,
                )

                is TemplateImageView -> ImageViewSnapshot(
                    viewId = view.viewId,
                    viewFrom = view.viewFrom,
                    viewX = view.viewX,
                    viewY = view.viewY,
                    originalWidth = view.originalWidth,
                    originalHeight = view.originalHeight,
                    contentWidth = view.contentWidth,
                    contentHeight = view.contentHeight,
                    copyDirection = view.copyDirection,
                    beforeCropWidth = view.beforeCropWidth,
                    beforeCropHeight = view.beforeCropHeight,
                    lastCropWidth = view.lastCropWidth,
                    lastCropHeight = view.lastCropHeight,
                    lastCropSelectedViewX = view.lastCropSelectedViewX,
                    lastCropSelectedViewY = view.lastCropSelectedViewY,
                    lastCropSelectedViewOffsetX = view.lastCropSelectedViewOffsetX,
                    lastCropSelectedViewOffsetY = view.lastCropSelectedViewOffsetY,
                    lastCropSelectedViewRotation = view.lastCropSelectedViewRotation,
                    lastCropImageWidth = view.lastCropImageWidth,
                    lastCropImageHeight = view.lastCropImageHeight,
                    lastCropImageOriginalWidth = view.lastCropImageOriginalWidth,
                    lastCropImageOriginalHeight = view.lastCropImageOriginalHeight,
                    imageWidth = view.imageWidth,
                    imageHeight = view.imageHeight,
                    originalImageWidth = view.originalImageWidth,
                    originalImageHeight = view.originalImageHeight,
                    rotation = view.rotation,
                    scaleX = view.scaleX,
                    scaleY = view.scaleY,
                    alpha = view.alpha,
                    bitmap = view.bitmap,
                    imagePathOrigin = view.imagePathOrigin,
                    imageScaleType = view.imageScaleType,
                    borderWidth = view.borderWidth,
                    borderColor = view.borderColor,
                    cornerRadius = view.cornerRadius,
                    backgroundImageColor = view.backgroundImageColor,
                    isHorizontalMirrored = view.isHorizontalMirrored,
                    isVerticalMirrored = view.isVerticalMirrored,
                )

                is TemplateLineView -> LineViewSnapshot(
                    viewId = view.viewId,
                    viewFrom = view.viewFrom,
                    viewX = view.viewX,
                    viewY = view.viewY,
                    contentWidth = view.contentWidth,
                    contentHeight = view.contentHeight,
                    copyDirection = view.copyDirection,
                    rotation = view.rotation,
                    scaleX = view.scaleX,
                    scaleY = view.scaleY,
                    alpha = view.alpha,
                    itemSolidColor = view.itemSolidColor,
                    cornerRadius = view.cornerRadius,
                )

                else -> throw IllegalArgumentException("Unknown view type: ${view.javaClass.simpleName}")
            }
        }

        /**
         * 应用快照到元素
         */
        fun applySnapshot(snapshot: TemplateSnapshot, view: BaseTemplateItemView) {
            // The when covers the sealed type, so each new snapshot subclass needs its own branch
            // here. On a mismatch, for example a TextViewSnapshot passed with a TemplateImageView,
            // the view is left unchanged.
            when (snapshot) {
                is TextViewSnapshot -> {
                    // This return leaves the whole function, not just the branch, so a mismatched
                    // view also gets no requestLayout or invalidate below.
                    if (view !is TemplateTextView) {
                        return
                    }

                    // Source and position come first, then size, then transform.
                    view.viewFrom = snapshot.viewFrom
                    view.viewX = snapshot.viewX
                    view.viewY = snapshot.viewY

                    // Content size is written before rotation and scale, in the same order as in
                    // the other two branches.
                    view.contentWidth = snapshot.contentWidth
                    view.contentHeight = snapshot.contentHeight

                    view.rotation = snapshot.rotation
                    view.scaleX = snapshot.scaleX
                    view.scaleY = snapshot.scaleY

                    // Appearance values are set here: copy direction, text opacity, background,
                    // stroke, spacing, padding and decoration.
                    view.copyDirection = snapshot.copyDirection
                    view.textAlpha = snapshot.textAlpha
                    view.textBackgroundColor = snapshot.textBackgroundColor

                    view.textStrokeWidth = snapshot.textStrokeWidth
                    view.textStrokeColor = snapshot.textStrokeColor
                    view.textStrokeRadius = snapshot.textStrokeRadius

                    view.letterSpacing = snapshot.letterSpacing
                    view.lineExtraSpacing = snapshot.lineExtraSpacing

                    view.textTopPadding = snapshot.textTopPadding
                    view.textBottomPadding = snapshot.textBottomPadding
                    view.textLeftPadding = snapshot.textLeftPadding
                    view.textRightPadding = snapshot.textRightPadding

                    view.underline = snapshot.underline
                    view.strikethrough = snapshot.strikethrough

                    // Text content and metrics come after the spacing and padding values they are
                    // drawn with.
                    view.text = snapshot.text
                    view.textSize = snapshot.textSize
                    view.textColor = snapshot.textColor
                    view.textAlign = snapshot.textAlign
                    view.textLineCount = snapshot.textLineCount

                    view.fontFamilyName = snapshot.fontFamilyName
                    view.typefaceStyle = snapshot.fontStyle
                    // typeface is written after fontFamilyName and typefaceStyle, so it is the
                    // last font value set. Keep this order if a setter rebuilds the typeface from
                    // the other two, or the captured Typeface would be overwritten.
                    view.typeface = snapshot.typeface
                    view.fontInfo = snapshot.fontInfo
                }

                is ImageViewSnapshot -> {
                    // Same early return as the text branch: a view that is not an image view is
                    // left untouched and is not laid out again.
                    if (view !is TemplateImageView) {
                        return
                    }
                    // Shared position fields come first, then the original size and then the
                    // content size.
                    view.viewFrom = snapshot.viewFrom
                    view.viewX = snapshot.viewX
                    view.viewY = snapshot.viewY

                    view.originalWidth = snapshot.originalWidth
                    view.originalHeight = snapshot.originalHeight

                    view.contentWidth = snapshot.contentWidth
                    view.contentHeight = snapshot.contentHeight

                    view.copyDirection = snapshot.copyDirection
                    // The pre-crop size and every last-crop field are restored together, so the
                    // view's record of its last crop matches the captured one rather than mixing
                    // old and new crops.
                    view.beforeCropWidth = snapshot.beforeCropWidth
                    view.beforeCropHeight = snapshot.beforeCropHeight

                    view.lastCropWidth = snapshot.lastCropWidth
                    view.lastCropHeight = snapshot.lastCropHeight
                    view.lastCropSelectedViewX = snapshot.lastCropSelectedViewX
                    view.lastCropSelectedViewY = snapshot.lastCropSelectedViewY
                    view.lastCropSelectedViewOffsetX = snapshot.lastCropSelectedViewOffsetX
                    view.lastCropSelectedViewOffsetY = snapshot.lastCropSelectedViewOffsetY
                    view.lastCropSelectedViewRotation = snapshot.lastCropSelectedViewRotation
                    view.lastCropImageWidth = snapshot.lastCropImageWidth
                    view.lastCropImageHeight = snapshot.lastCropImageHeight
                    view.lastCropImageOriginalWidth = snapshot.lastCropImageOriginalWidth
                    view.lastCropImageOriginalHeight = snapshot.lastCropImageOriginalHeight

                    // Displayed and original image sizes are kept apart from the content size, and
                    // each pair goes back to its own property.
                    view.imageWidth = snapshot.imageWidth
                    view.imageHeight = snapshot.imageHeight
                    view.originalImageWidth = snapshot.originalImageWidth
                    view.originalImageHeight = snapshot.originalImageHeight

                    // The alpha here is the view-level opacity, unlike the textAlpha the text
                    // branch restores.
                    view.rotation = snapshot.rotation
                    view.scaleX = snapshot.scaleX
                    view.scaleY = snapshot.scaleY
                    view.alpha = snapshot.alpha

                    // The bitmap reference itself is put back. If it was null at capture, the
                    // view's current bitmap is replaced with null.
                    view.bitmap = snapshot.bitmap
                    view.imagePathOrigin = snapshot.imagePathOrigin
                    view.imageScaleType = snapshot.imageScaleType

                    // Border, corner, background color and both mirror flags are restored last.
                    view.borderWidth = snapshot.borderWidth
                    view.borderColor = snapshot.borderColor
                    view.cornerRadius = snapshot.cornerRadius
                    view.backgroundImageColor = snapshot.backgroundImageColor
                    view.isHorizontalMirrored = snapshot.isHorizontalMirrored
                    view.isVerticalMirrored = snapshot.isVerticalMirrored
                }

                is LineViewSnapshot -> {
                    // Line views also return early on a type mismatch, which skips the layout and
                    // redraw at the end.
                    if (view !is TemplateLineView) {
                        return
                    }
                    // Shared position, size and transform fields are written first; the line's own
                    // fill color and corner radius come last.
                    view.viewFrom = snapshot.viewFrom
                    view.viewX = snapshot.viewX
                    view.viewY = snapshot.viewY

                    view.contentWidth = snapshot.contentWidth
                    view.contentHeight = snapshot.contentHeight

                    view.rotation = snapshot.rotation
                    view.scaleX = snapshot.scaleX
                    view.scaleY = snapshot.scaleY

                    view.alpha = snapshot.alpha

                    view.copyDirection = snapshot.copyDirection
                    view.itemSolidColor = snapshot.itemSolidColor
                    view.cornerRadius = snapshot.cornerRadius
                }
            }

            // 重新布局和绘制
            view.requestLayout()
            (view.parent as? ViewGroup)?.requestLayout()
            // Reached only after a matching branch has written its fields. Layout is requested on
            // the view and on its parent before both are invalidated. When the parent is null or
            // not a ViewGroup, the as? cast gives null and the parent calls are skipped.
            view.invalidate()
            (view.parent as? ViewGroup)?.invalidate()
        }
    }
}
