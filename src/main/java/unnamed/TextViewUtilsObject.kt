package unnamed

import android.view.View
import java.io.File

/** The view helpers of TextViewUtils.kt, as callers name them through `TextViewUtils.`. */
object TextViewUtils {
    @JvmStatic
    fun saveViewAsPng(view: View, targetFile: File) = view.saveViewAsPng(targetFile)
}
