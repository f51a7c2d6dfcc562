package gradient

import android.graphics.Color
import lib.android.wps.fc.dom4j.Element

/** A gradient fill of an office shape: its colours and where each colour stops (0..1 along the gradient). */
abstract class GradientFill(val colors: IntArray, val positions: FloatArray) {
    companion object {
        /** The colour of a DrawingML colour holder: an srgbClr hex value, or a schemeClr looked up in the theme's colours; black when neither is there. */
        @JvmStatic
        fun parseColor(themeColors: MutableMap<String, Any?>?, element: Element): Int {
            element.element("srgbClr")?.attributeValue("val")?.let { hex ->
                return Color.BLACK or hex.toInt(16)
            }
            element.element("schemeClr")?.attributeValue("val")?.let { name ->
                (themeColors?.get(name) as? Int)?.let { return it }
            }
            return Color.BLACK
        }
    }
}
