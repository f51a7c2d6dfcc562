/*
 * Describes a template page's items as read-only values of four kinds: text, image, background and
 * line. All four share an id, a box, rotation, alpha and scale, so code can place any item through
 * the base class and switch on the subclass for the rest. As data classes, they compare by all
 * their properties and change through copy().
 */
package android.lib.templatelib.editor

/**
 * One item of a template page as the editor lays it out ([TemplateLayoutBuilder]); colours are
 * strings that [TemplateLayoutBuilder.ColorParser] reads ("#RRGGBB", "#AARRGGBB" or a name).
 */
sealed class EditorItem {
    abstract val id: String
    abstract val x: Float
    abstract val y: Float
    abstract val width: Float
    abstract val height: Float
    abstract val itemRotation: Float
    abstract val itemAlpha: Float
    /**
     * Scale defaults to 1 in every kind, so an item built without it is unscaled.
     */
    abstract val itemScaleX: Float
    abstract val itemScaleY: Float

    /**
     * Every property must be given except the scale.
     */
    data class TextItem(
        override val id: String,
        override val x: Float,
        override val y: Float,
        override val width: Float,
        override val height: Float,
        override val itemRotation: Float,
        override val itemAlpha: Float,
        val text: String,
        val textSize: Float,
        val textColor: String,
        val textAlign: String,
        val fontFamily: String,
        val fontStyle: String,
        val textBackgroundColor: String,
        val letterSpacing: Float,
        val lineExtraSpacing: Float,
        val topPadding: Float,
        val bottomPadding: Float,
        val leftPadding: Float,
        val rightPadding: Float,
        val strokeColor: String,
        val strokeWidth: Float,
        val strokeRadius: Float,
        override val itemScaleX: Float = 1f,
        override val itemScaleY: Float = 1f,
    ) : EditorItem()

    /**
     * Only id, box, rotation, alpha and imagePath are required; scaleType is kept as a string,
     * "FIT_CENTER" unless given.
     */
    data class ImageItem(
        override val id: String,
        override val x: Float,
        override val y: Float,
        override val width: Float,
        override val height: Float,
        override val itemRotation: Float,
        override val itemAlpha: Float,
        val imagePath: String,
        val scaleType: String = "FIT_CENTER",
        val borderColor: String = "transparent",
        val imageBackgroundColor: String = "transparent",
        override val itemScaleX: Float = 1f,
        override val itemScaleY: Float = 1f,
    ) : EditorItem()

    /**
     * imagePath is nullable here, unlike ImageItem's, and imageAlpha is an Int separate from the
     * Float itemAlpha. The gradient and border colours default to the string "transparent".
     */
    data class BackgroundItem(
        override val id: String,
        override val x: Float,
        override val y: Float,
        override val width: Float,
        override val height: Float,
        override val itemRotation: Float,
        override val itemAlpha: Float,
        val backgroundType: String,
        val solidColor: String,
        val imagePath: String?,
        val imageAlpha: Int,
        val cornerRadius: Float,
        val gradientStartColor: String = "transparent",
        val gradientEndColor: String = "transparent",
        val borderColor: String = "transparent",
        override val itemScaleX: Float = 1f,
        override val itemScaleY: Float = 1f,
    ) : EditorItem()

    /**
     * fillOpacity is an Int alongside the Float itemAlpha; the fill and stroke colours have no
     * default.
     */
    data class LineItem(
        override val id: String,
        override val x: Float,
        override val y: Float,
        override val width: Float,
        override val height: Float,
        override val itemRotation: Float,
        override val itemAlpha: Float,
        val solidColor: String,
        val fillOpacity: Int,
        val cornerRadius: Float,
        val strokeWidth: Float,
        val strokeColor: String,
        override val itemScaleX: Float = 1f,
        override val itemScaleY: Float = 1f,
    ) : EditorItem()
}
